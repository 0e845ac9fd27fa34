package app.flags;

import android.content.SharedPreferences;
import android.util.Log;

import tasks.TaskExecutor;

/**
 * Reads Boolean flag values from SharedPreferences
 */
public final class BooleanFlagReader extends FlagReader<Boolean> {

    /**
     * If the flag value was read successfully, returns the value.
     * If the flag value could not be read, logs a warning and returns {@code defValue}.
     */
    public static Boolean readFlag(SharedPreferences prefs, String key, Boolean defValue) {
        // Any exception thrown while the task runs is caught here, so callers get defValue instead
        // of an error, such as a value stored under this key with another type.
        try {
            // A null defValue would throw inside the task when unboxed for getBoolean, so it also
            // ends in the fallback below.
            return TaskExecutor.execute(new BooleanFlagTask(prefs, key, defValue));
        } catch (Exception e) {
            Log.w("FlagDataUtils", "Flag value not available, returning default: " + e.getMessage());
            return defValue;
        }
    }
}
