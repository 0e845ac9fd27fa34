package listeners;

/** The two answers of the permission dialog. */
public interface PermissionCallback {
    void onDenied();

    void onPermanentlyDenied();
}
