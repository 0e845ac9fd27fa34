package app.flags;

import android.content.SharedPreferences;
import android.util.Log;

import tasks.TaskExecutor;

/**
 * Reads String flag values from SharedPreferences
 */
public final class StringFlagReader extends FlagReader<String> {

    /**
     * If the flag value was read successfully, returns the value.
     * If the flag value could not be read, logs a warning and returns {@code defValue}.
     */
    public static String readFlag(SharedPreferences prefs, String key, String defValue) {
        // Any exception during the read is caught and reported as a warning, and defValue is
        // returned in its place.
        try {
            // Unlike the numeric readers, a null defValue is accepted here, because getString
            // takes a String with no unboxing.
            return TaskExecutor.execute(new StringFlagTask(prefs, key, defValue));
        } catch (Exception e) {
            Log.w("FlagDataUtils",
                    "Flag value not available, returning default: " + e.getMessage());
            return defValue;
        }
    }
}
