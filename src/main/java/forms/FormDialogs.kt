package forms

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import co.belrabex.hyperkyc.R
import co.belrabex.hyperkyc.data.models.WorkflowModule.Properties.Section.Component.SupportedFile
import co.belrabex.hyperkyc.ui.form.models.PickedFile

/** Lists the enabled file types; choosing one asks the form to pick a file of that type. */
class FilePickerDialog(private val title: String?, private val files: List<SupportedFile>) : DialogFragment() {
    private val formViewModel: FormViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val enabled = files.filter { it.enabled }
        return AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setItems(enabled.map { "${it.type} (${it.extensions.joinToString()})" }.toTypedArray()) { _, which ->
                formViewModel.pick(enabled[which])
            }
            .create()
    }
}

/** Shows the picked file at [position] of [files]; removing it hands it back through the review event. */
class FilePreviewDialog(private val position: Int, private val files: List<PickedFile>) : DialogFragment() {
    private val formViewModel: FormViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val file = files[position]
        return AlertDialog.Builder(requireContext())
            .setTitle(file.name)
            .setMessage(file.sizeLabel)
            .setPositiveButton(R.string.hk_form_keep, null)
            .setNegativeButton(R.string.hk_form_remove) { _, _ -> formViewModel.fileReviewLD.value = Event(file) }
            .create()
    }
}
