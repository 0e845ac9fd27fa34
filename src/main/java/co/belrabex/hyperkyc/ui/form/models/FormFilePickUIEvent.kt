package co.belrabex.hyperkyc.ui.form.models

import co.belrabex.hyperkyc.data.models.WorkflowModule.Properties.Section.Component.SupportedFile

/** The user chose a file type to pick in the file picker dialog. */
data class FormFilePickUIEvent(val supportedFile: SupportedFile)
