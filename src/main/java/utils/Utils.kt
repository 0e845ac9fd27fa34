package utils

import android.content.Context
import android.graphics.drawable.Animatable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import co.belrabex.hyperkyc.R
import java.io.File
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Matches the `$1`, `$lambda$2` ... suffixes that anonymous classes add to a class name. */
fun anonymousClassPattern(): Pattern = Pattern.compile("(\\$\\w+)+$")

inline fun <T> applyEach(items: Array<T>, action: (T) -> Unit) = items.forEach(action)

/** Logging is off when the setting `hyperkyc.logging` is "off". */
fun isLoggingDisabled(): Boolean = System.getProperty("hyperkyc.logging") == "off"

fun loggingEnabled(): Boolean = !isLoggingDisabled()

/** True when a su binary is on the device, or the setting `hyperkyc.rooted` says so. */
fun isDeviceRooted(context: Context): Boolean =
    System.getProperty("hyperkyc.rooted").toBoolean() ||
        listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }

fun String?.nullIfBlank(): String? = if (isNullOrBlank()) null else this

suspend fun <T> runOnIO(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }

/** Shows [fragment] full screen in the activity, with [args] as its arguments when given. */
fun FragmentActivity.showFragment(fragment: Fragment, args: android.os.Bundle? = null) {
    args?.let { fragment.arguments = it }
    supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commitAllowingStateLoss()
}

fun ImageView.stopAnimation() {
    (drawable as? Animatable)?.stop()
}

/** The entry as text; an absent entry gives "". */
fun Map<String, Any>.stringValue(key: String): String = this[key]?.toString().orEmpty()
