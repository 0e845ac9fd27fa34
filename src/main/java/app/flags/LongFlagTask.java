/*
 * Wraps one SharedPreferences long lookup in a raw Callable: call returns the value stored under
 * the key, or the default when the key is absent, boxed as an Object.
 */
package app.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class LongFlagTask implements Callable {

    private final SharedPreferences preferences;
    private final String key;
    private final Long defaultValue;

    LongFlagTask(SharedPreferences preferences, String key, Long defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public Object call() {
        return this.preferences.getLong(key, defaultValue);
    }
}
