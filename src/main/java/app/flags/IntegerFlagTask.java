/*
 * Wraps one SharedPreferences int lookup in a raw Callable: call returns the value stored under
 * the key, or the default when the key is absent, boxed as an Object.
 */
package app.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class IntegerFlagTask implements Callable {

    private final SharedPreferences preferences;
    private final String key;
    private final Integer defaultValue;

    IntegerFlagTask(SharedPreferences preferences, String key, Integer defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public Object call() {
        return this.preferences.getInt(key, defaultValue);
    }
}
