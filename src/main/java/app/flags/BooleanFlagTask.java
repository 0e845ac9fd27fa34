/*
 * Wraps one SharedPreferences boolean lookup in a raw Callable: call returns the value stored
 * under the key, or the default when the key is absent, boxed as an Object.
 */
package app.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class BooleanFlagTask implements Callable {

    private final SharedPreferences preferences;
    private final String key;
    private final Boolean defaultValue;

    BooleanFlagTask(SharedPreferences preferences, String key, Boolean defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public Object call() {
        return this.preferences.getBoolean(key, defaultValue);
    }
}
