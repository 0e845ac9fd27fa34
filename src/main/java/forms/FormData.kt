package forms

import co.belrabex.hyperkyc.data.models.WorkflowModule

/** What the form screen is started with: its module's id, texts and the style (type, subType, sections) it is drawn in. */
data class FormData(
    val id: String,
    val url: String?,
    val title: String?,
    val subtitle: String?,
    val style: WorkflowModule,
    val textConfigs: Map<String, Any>,
)
