/*
 * Writes network log lines to Android's log under the tag "NetworkRepo", and reads a debug switch
 * from a system property.
 */
package co.belrabex.hyperkyc.data.network

import android.util.Log
import utils.isLoggingDisabled
import utils.loggingEnabled

enum class LogLevel(val priority: Int) { D(Log.DEBUG), I(Log.INFO), W(Log.WARN), E(Log.ERROR) }

/** Debug settings, read from system properties; off unless set. */
object DebugFlags {
    val isDebug: Boolean
        get() = System.getProperty("hyperkyc.debug").toBoolean()
}

internal fun logger(message: String, level: LogLevel = LogLevel.D) {
    // Writes only when both logging checks allow it.
    if (!isLoggingDisabled() && loggingEnabled()) Log.println(level.priority, "NetworkRepo", message)
}
