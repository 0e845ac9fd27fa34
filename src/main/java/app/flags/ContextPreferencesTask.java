/*
 * Wraps opening one fixed MODE_PRIVATE SharedPreferences file from the given Context in a
 * Callable; call returns that instance.
 */
package app.flags;

import android.content.Context;

import java.util.concurrent.Callable;

final class ContextPreferencesTask implements Callable {

    private final Context context;

    ContextPreferencesTask(Context context) {
        this.context = context;
    }

    @Override
    public Object call() {
        return this.context.getSharedPreferences("google_sdk_flags", Context.MODE_PRIVATE);
    }

}
