package app.flags;

import android.content.SharedPreferences;
import android.util.Log;

import tasks.TaskExecutor;

/**
 * Reads Integer flag values from SharedPreferences
 */
public final class IntegerFlagReader extends FlagReader<Integer> {

    /**
     * If the flag value was read successfully, returns the value.
     * If the flag value could not be read, logs a warning and returns {@code defValue}.
     */
    public static Integer readFlag(SharedPreferences prefs, String key,
                                   Integer defValue) {
        // Every exception from the task is swallowed here and replaced by defValue; the message is
        // only logged at warning level.
        try {
            // The task unboxes defValue for getInt, so a null default fails there and falls
            // through to the catch, which returns null.
            return TaskExecutor.execute(new IntegerFlagTask(prefs, key, defValue));
        } catch (Exception e) {
            Log.w("FlagDataUtils",
                    "Flag value not available, returning default: " + e.getMessage());
            return defValue;
        }
    }
}
