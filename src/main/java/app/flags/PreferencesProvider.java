package app.flags;

import android.content.Context;
import android.content.SharedPreferences;

import tasks.TaskExecutor;

/**
 * Retrieve SharedPreferences
 */
public final class PreferencesProvider {

    /**
     * Cached after the first successful lookup and shared by all callers; guarded by the lock
     * taken in getPreferences.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * @return SharedPreferences instance ready to be read
     * @throws Exception if there is error during retrieving SharedPreferences
     */
    public static SharedPreferences getPreferences(final Context context) throws Exception {
        // Locking on the class object serializes first-time creation, so concurrent callers never
        // run the lookup twice.
        synchronized (SharedPreferences.class) {
            // Only the first successful call uses its context; later calls return the cached
            // instance whatever context they pass.
            if (sharedPreferences == null) {
                // If execute throws, the field stays null and the exception reaches the caller, so
                // the next call tries again.
                sharedPreferences = TaskExecutor.execute(
                        new ContextPreferencesTask(context));
            }
            return sharedPreferences;
        }
    }
}
