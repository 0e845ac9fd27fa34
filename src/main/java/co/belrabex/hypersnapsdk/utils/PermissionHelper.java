/*
 * Checks runtime permissions and requests only the missing ones: check collects every permission
 * that is not granted into a PermissionResult, and request uses that list to decide what to ask
 * for.
 */
package co.belrabex.hypersnapsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * The activity's permission result callback receives this code for every request made here.
     */
    private static final int REQUEST_CODE = 1001;

    /** Asks for those of the permissions that are not granted yet; asks nothing when all are. */
    public void request(Activity activity, List<String> permissions) {
        List<String> denied = check(activity, permissions).deniedPermissions;
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public PermissionResult check(Context context, List<String> permissions) {
        PermissionResult result = new PermissionResult();
        for (String permission : permissions) {
            // For example, with CAMERA granted and RECORD_AUDIO not, only RECORD_AUDIO ends up in
            // the list; an empty input gives an empty list.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                result.deniedPermissions.add(permission);
            }
        }
        return result;
    }

    public static class PermissionResult {
        public final List<String> deniedPermissions = new ArrayList<>();
    }
}
