package co.belrabex.hypersnapsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Mock camera frame: the system property {@value #MOCK_FRAME} names an image file that scanners
 * use in place of the camera's frame (for devices and runs without a usable camera); unset means
 * no mock frame.
 */
public final class DeviceUtils {

    public static final String MOCK_FRAME = "hypersnap.mockFrame";

    private DeviceUtils() {
    }

    public static boolean shouldUseMockFrame(Context context) {
        return System.getProperty(MOCK_FRAME) != null;
    }

    /** The mock frame's image, or null when the setting is unset or the file is no image. */
    public static Bitmap getMockFrameBitmap() {
        String path = System.getProperty(MOCK_FRAME);
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
