/*
 * Wraps one SharedPreferences string lookup in a raw Callable: call returns the value stored under
 * the key, or the default when it is absent, so a null default yields null.
 */
package app.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class StringFlagTask implements Callable {

    private final SharedPreferences preferences;
    private final String key;
    private final String defaultValue;

    StringFlagTask(SharedPreferences preferences, String key, String defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public Object call() {
        return this.preferences.getString(key, defaultValue);
    }

}
