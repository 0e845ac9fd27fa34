package co.belrabex.hyperkyc.ui.form.models

import android.net.Uri
import extensions.toSize

/** A file picked for a form's file component; the entry with no uri is the list's add button. */
data class PickedFile(
    val uri: Uri? = null,
    var state: State = State.Loading,
) {
    enum class State { Loading, Success, Error }

    var name: String? = null

    /** The supported-file type it matched, e.g. "images". */
    var type: String? = null
    var sizeKB: Long? = null
    var localPath: String? = null
    var minKB: Long? = null
    var maxKB: Long? = null

    val sizeLabel: String get() = (sizeKB ?: 0L).toSize()

    fun isLoading() = state == State.Loading
    fun isSuccess() = state == State.Success
    fun isError() = state == State.Error
    fun isSizeAboveMax() = maxKB != null && (sizeKB ?: 0L) > maxKB!!
    fun isSizeBelowMin() = minKB != null && (sizeKB ?: 0L) < minKB!!
    fun isSizeOutOfRange() = isSizeAboveMax() || isSizeBelowMin()
    fun hasError() = isError() || isSizeOutOfRange()
    fun getExtension(): String? = name?.substringAfterLast('.', "")?.lowercase()?.ifEmpty { null }
}
