package extensions

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import co.belrabex.hyperkyc.utils.extensions.Margin
import utils.loggingEnabled

inline fun Any.logDebug(message: () -> String) = log(Log.DEBUG, message)
inline fun Any.logInfo(message: () -> String) = log(Log.INFO, message)
inline fun Any.logWarn(message: () -> String) = log(Log.WARN, message)
inline fun Any.logError(message: () -> String) = log(Log.ERROR, message)

inline fun Any.log(priority: Int, message: () -> String) {
    if (loggingEnabled()) Log.println(priority, javaClass.simpleName.take(23).ifEmpty { "HyperKyc" }, message())
}

/** Density-independent pixels to pixels. */
val Int.dp: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/** The colour with [percent] of full opacity. */
fun Int.alpha(percent: Int): Int = ColorUtils.setAlphaComponent(this, percent * 255 / 100)

fun Int.asColorStateList(): ColorStateList = ColorStateList.valueOf(this)

fun Context.getColorCompat(resId: Int): Int = ContextCompat.getColor(this, resId)

/** The entry name of the view's id ("" for a view with none). */
fun View.idName(): String = if (id == View.NO_ID) "" else resources.getResourceEntryName(id)

/** Shows the image at [uri] (none when it cannot be decoded). */
fun ImageView.loadImage(uri: Uri) =
    setImageBitmap(context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream))

/** A size in KB as a label, e.g. 500 -> "500 KB", 1536 -> "1.5 MB". */
fun Long.toSize(): String = if (this < 1024) "$this KB" else String.format(java.util.Locale.US, "%.1f MB", this / 1024.0)

fun View.applyMargin(margin: Margin) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.setMargins(margin.left, margin.top, margin.right, margin.bottom)
        layoutParams = it
    }
}

fun RecyclerView.applyDefaultStyle() {
    overScrollMode = View.OVER_SCROLL_NEVER
    setHasFixedSize(false)
}
