package settings;

/** Camera options the preview applies when it opens the camera or focuses. */
public final class CameraSettings {

    private static boolean autoFocusEnabled;
    private static boolean meteringEnabled;

    private CameraSettings() {
    }

    public static boolean isAutoFocusEnabled() {
        return autoFocusEnabled;
    }

    public static void setAutoFocusEnabled(boolean enabled) {
        autoFocusEnabled = enabled;
    }

    public static boolean isMeteringEnabled() {
        return meteringEnabled;
    }

    public static void setMeteringEnabled(boolean enabled) {
        meteringEnabled = enabled;
    }
}
