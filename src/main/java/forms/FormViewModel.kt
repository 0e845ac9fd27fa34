package forms

import android.content.ContentResolver
import android.provider.OpenableColumns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.belrabex.hyperkyc.data.models.WorkflowModule.Properties.Section.Component
import co.belrabex.hyperkyc.ui.form.models.FormFilePickUIEvent
import co.belrabex.hyperkyc.ui.form.models.PickedFile
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import java.io.File

/** A value handed to observers once, readable again with [peekContent]. */
class Event<T>(private val content: T) {
    fun peekContent(): T = content
}

/** The form screen's file picking: which type to pick next, picked files' processing and review. */
class FormViewModel : ViewModel() {
    private val pickEvents = MutableSharedFlow<FormFilePickUIEvent>(extraBufferCapacity = 1)

    /** A file type chosen in the picker dialog. */
    val filePickEvents: SharedFlow<FormFilePickUIEvent> = pickEvents

    /** A file the user chose to remove in the preview. */
    val fileReviewLD = MutableLiveData<Event<PickedFile>?>()

    fun pick(supportedFile: Component.SupportedFile) {
        pickEvents.tryEmit(FormFilePickUIEvent(supportedFile))
    }

    /**
     * Copies each file into [folder] and records its name, size (KB, rounded up), type (the
     * [component]'s supported file listing its extension) and the size limits; marks it Success,
     * or Error when it cannot be read. The files are updated in place.
     */
    fun processPickedFiles(resolver: ContentResolver, component: Component, files: List<PickedFile>, folder: File) {
        files.forEach { file ->
            file.minKB = component.minSizeKB
            file.maxKB = component.maxSizeKB
            file.state = runCatching {
                val uri = file.uri!!
                val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                    ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment!!
                val copy = File(folder, name)
                resolver.openInputStream(uri)!!.use { input -> copy.outputStream().use { input.copyTo(it) } }
                file.name = name
                file.localPath = copy.path
                file.sizeKB = (copy.length() + 1023) / 1024
                file.type = component.supportedFiles?.firstOrNull { file.getExtension() in it.extensions }?.type
                PickedFile.State.Success
            }.getOrDefault(PickedFile.State.Error)
        }
    }
}
