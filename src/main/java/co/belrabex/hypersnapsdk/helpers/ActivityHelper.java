/*
 * Switches an activity's window between fullscreen and normal by adding or clearing the fullscreen
 * window flag, so callers pass the wanted state each time.
 */
package co.belrabex.hypersnapsdk.helpers;

import android.app.Activity;
import android.view.WindowManager;

public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static void setFullscreen(Activity activity, boolean fullscreen) {
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
