/*
 * Gives the scanner screens a shared permission dialog that cannot be dismissed with back or an
 * outside tap, so the user must choose one of its two buttons.
 */
package co.belrabex.hypersnapsdk.activities;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import co.belrabex.hypersnapsdk.R;
import co.belrabex.hypersnapsdk.model.CustomUIStrings;
import co.belrabex.hypersnapsdk.utils.UIStringResolver;
import listeners.PermissionCallback;

/** Base of the scanner screens. */
public abstract class BaseScannerActivity extends AppCompatActivity {

    /** Tells that a permission is missing; "deny" calls onDenied, "allow" onPermanentlyDenied. */
    protected void showPermissionDialog(CustomUIStrings customUIStrings, PermissionCallback callback) {
        // Each text is looked up in the custom strings by its bare key, since the prefix is empty.
        // It falls back to the app's string resource and is rendered as HTML.
        new AlertDialog.Builder(this)
                .setMessage(UIStringResolver.resolve(customUIStrings, "", "permission_desc", getString(R.string.hv_permission_desc)))
                .setCancelable(false)
                .setNegativeButton(UIStringResolver.resolve(customUIStrings, "", "permission_deny", getString(R.string.hv_permission_deny)),
                        (dialog, which) -> callback.onDenied())
                .setPositiveButton(UIStringResolver.resolve(customUIStrings, "", "permission_allow", getString(R.string.hv_permission_allow)),
                        (dialog, which) -> callback.onPermanentlyDenied())
                .show();
    }
}
