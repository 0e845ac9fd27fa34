/*
 * Tests the QR scanner activity on its own. launch starts it from a plain host activity, passing a
 * callback that stores the error and JSON result in fields, and then builds the scanner from the
 * intent the host started. Frames go in through the shadow camera's preview callback, and the main
 * looper is idled so that posted results reach the callback. Cases cover decoding, barcode type
 * filtering, a mock frame from a file, the delayed skip view, back presses over instructions,
 * lifecycle restarts and a denied camera permission.
 */
package co.belrabex.hypersnapsdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import co.belrabex.hvqrmodule.objects.HVQRConfig;
import co.belrabex.hypersnapsdk.R;
import co.belrabex.hypersnapsdk.objects.SdkResult;
import co.belrabex.hypersnapsdk.utils.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
public class HVQRScannerActivityInternalTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the launch callback; stays null until the scanner reports.
     */
    private SdkResult error;
    private JSONObject result;
    /**
     * Kept so a test can drive lifecycle steps after launch.
     */
    private ActivityController<HVQRScannerActivityInternal> controller;

    private HVQRScannerActivityInternal launch(HVQRConfig config, boolean granted) {
        // When the permission is not granted, the activity has to request it itself.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity host = Robolectric.setupActivity(Activity.class);
        HVQRScannerActivityInternal.launch(host, config, (e, json) -> {
            error = e;
            result = json;
        });
        // The host only started an intent; Robolectric builds the scanner from it, and setup()
        // brings it to resumed.
        controller = Robolectric.buildActivity(HVQRScannerActivityInternal.class, shadowOf(host).getNextStartedActivity());
        return controller.setup().get();
    }

    /**
     * Reads private fields by reflection to reach the camera view and its camera.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static BitMatrix qr(String text) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
    }

    /** Hands the camera a 640x480 NV21 preview frame, white, with a QR code of text if given. */
    private static Camera feed(HVQRScannerActivityInternal activity, String text) throws Exception {
        // A 640x480 NV21 frame takes 460800 bytes: 307200 luma, then 153600 chroma. 255 in every
        // byte makes a white frame.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        if (text != null) {
            BitMatrix qr = qr(text);
            for (int y = 0; y < 300; y++) {
                // The code is centred at column 170 and row 90, from (640-300)/2 and (480-300)/2;
                // only luma bytes are changed.
                for (int x = 0; x < 300; x++) if (qr.get(x, y)) nv21[(y + 90) * 640 + x + 170] = 0;
            }
        }
        Camera camera = (Camera) field(field(activity, "cameraView"), "camera");
        shadowOf(camera).invokePreviewCallback(nv21);
        // Runs the work the frame posted to the main thread, so any result is delivered before
        // feed returns.
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    @Test
    public void qrCodeInCameraFrameEndsInSuccess() throws Exception {
        HVQRScannerActivityInternal activity = launch(new HVQRConfig(), true);
        // A blank frame yields nothing, and scanning goes on.
        feed(activity, null);
        assertNull(result);

        Camera camera = feed(activity, "ID-4711");
        assertNull(error);
        assertEquals("success", result.getString("status"));
        assertEquals("ID-4711", result.getString("qr"));
        // Success releases the camera and finishes the activity.
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qrCodeIsNotReportedWhenScanningForPdf417() throws Exception {
        HVQRConfig config = new HVQRConfig();
        config.setHVBarcodeType(HVQRConfig.HVBarcodeType.PDF417);
        feed(launch(config, true), "ID-4711");
        // When scanning for PDF417, a QR code in the frame is ignored.
        assertNull(result);
    }

    @Test
    public void mockFrameReplacesCameraFrameAfterSkipDelay() throws Exception {
        BitMatrix qr = qr("MOCK-1");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            // Draws the same code as black and white pixels into a PNG for the mock frame.
            for (int x = 0; x < 300; x++) bitmap.setPixel(x, y, qr.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        File file = File.createTempFile("mock", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(DeviceUtils.MOCK_FRAME, file.getPath());
        try {
            HVQRScannerActivityInternal activity = launch(new HVQRConfig(), true);
            feed(activity, null);
            assertNull(result);
            // After 7000 ms of looper time the mock image replaces the camera frame, so a blank
            // fed frame now decodes as the PNG's text.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
            feed(activity, null);
            assertEquals("MOCK-1", result.getString("qr"));
        } finally {
            System.clearProperty(DeviceUtils.MOCK_FRAME);
        }
    }

    @Test
    public void skipButtonShowsAfterDelayAndSkips() throws Exception {
        HVQRScannerActivityInternal activity = launch(new HVQRConfig(), true);
        View skip = activity.findViewById(R.id.g);
        assertEquals(View.GONE, skip.getVisibility());
        // The view held as skip is gone at first and visible after 5000 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(View.VISIBLE, skip.getVisibility());

        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("skipped", result.getString("status"));
        assertEquals("", result.getString("qr"));
    }

    @Test
    public void backShowsInstructionsThenCancels() throws Exception {
        HVQRConfig config = new HVQRConfig();
        config.setShouldShowInstructions(true);
        HVQRScannerActivityInternal activity = launch(config, true);
        // The view held as instructions is shown on launch because the config asks for it.
        View instructions = activity.findViewById(R.id.Q);
        assertEquals(View.VISIBLE, instructions.getVisibility());
        // The animation view has loaded its composition.
        assertNotNull(((LottieAnimationView) activity.findViewById(R.id.M)).getComposition());
        instructions.findViewById(R.id.e).performClick();
        assertEquals(View.GONE, instructions.getVisibility());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The first back press reopens the instructions and reports nothing.
        assertEquals(View.VISIBLE, instructions.getVisibility());
        assertNull(error);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The second back press ends with error code 3.
        assertEquals(3, error.getErrorCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void instructionsShownOnReturnCloseOverTheRunningScan() throws Exception {
        HVQRConfig config = new HVQRConfig();
        config.setShouldShowInstructions(true);
        HVQRScannerActivityInternal activity = launch(config, true);
        View instructions = activity.findViewById(R.id.Q);
        instructions.findViewById(R.id.e).performClick();
        Object camera = field(activity, "cameraView");

        // Pausing, stopping, restarting and resuming brings the instructions back.
        controller.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, instructions.getVisibility());
        instructions.findViewById(R.id.e).performClick();
        assertEquals(View.GONE, instructions.getVisibility());
        // Closing them again keeps the same camera view object rather than a new one.
        assertSame(camera, field(activity, "cameraView"));
    }

    @Test
    public void deniedCameraPermissionEndsWithCode4() {
        HVQRScannerActivityInternal activity = launch(new HVQRConfig(), false);
        // Launched without the grant, the activity asks for CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button on the dialog shown after denial ends with code 4, with a message
        // that names the permission.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, error.getErrorCode());
        assertTrue(error.getErrorMessage().endsWith(Manifest.permission.CAMERA));
        assertNull(result);
    }
}
