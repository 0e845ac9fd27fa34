package app.flags;

import android.content.SharedPreferences;
import android.util.Log;

import tasks.TaskExecutor;

/**
 * Reads Long flag values from SharedPreferences
 */
public final class LongFlagReader extends FlagReader<Long> {

    /**
     * If the flag value was read successfully, returns the value.
     * If the flag value could not be read, logs a warning and returns {@code defValue}.
     */
    public static Long readFlag(SharedPreferences prefs, String key, Long defValue) {
        // Failures while reading, including a value of another type under key, are turned into a
        // logged warning and defValue.
        try {
            // defValue is unboxed inside the task, so passing null leads to the catch branch and
            // null is returned.
            return TaskExecutor.execute(new LongFlagTask(prefs, key, defValue));
        } catch (Exception e) {
            Log.w("FlagDataUtils",
                    "Flag value not available, returning default: " + e.getMessage());
            return defValue;
        }
    }
}
