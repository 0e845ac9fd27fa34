/*
 * Drives android.hardware.Camera behind a SurfaceView. resume opens the camera that faces the
 * requested way, works out the frame rotation and display orientation, and picks a preview size in
 * NV21. The preview starts once both the camera and the surface exist, whichever comes second.
 * Each frame then passes through onPreviewFrame to the callback, together with the size and
 * rotation that were stored when the camera opened. focusAt maps a view-relative touch point into
 * the camera's area coordinates and runs an auto-focus there.
 */
package camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import settings.CameraSettings;

/**
 * Shows the device camera's preview (android.hardware.Camera) and hands each preview frame, in
 * NV21, to the callback. start / resume open the camera, pause / stop release it; after stop,
 * resume no longer opens it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CameraPreview";

    private final CameraCallback callback;
    private final boolean frontFacing;
    private Camera camera;
    private int width, height, rotation, displayOrientation;
    private boolean stopped, surfaceReady, previewing;
    private SensorEventListener sensorListener;

    private CameraPreview(Context context, CameraCallback callback, boolean frontFacing) {
        super(context);
        this.callback = callback;
        this.frontFacing = frontFacing;
        getHolder().addCallback(this);
    }

    public static CameraPreview create(Context context, CameraCallback callback, boolean frontFacing) {
        return new CameraPreview(context, callback, frontFacing);
    }

    public void start() {
        // Clearing stopped undoes an earlier stop, which would otherwise make resume return at
        // once.
        stopped = false;
        resume();
    }

    public void resume() {
        // This guard stops repeated resume calls from opening a second camera.
        if (camera != null || stopped) return;
        int facing = frontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // When no camera faces the requested way, camera 0 is opened with orientation 0.
        int id = 0, orientation = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                orientation = info.orientation;
                break;
            }
        }
        camera = Camera.open(id);
        // getRotation gives 0..3 quarter turns, so degrees is 0, 90, 180 or 270.
        int degrees = getContext().getSystemService(WindowManager.class).getDefaultDisplay().getRotation() * 90;
        // For the back camera, a sensor orientation of 90 with the display at 90 gives (90 - 90 +
        // 360) % 360 = 0. For the front camera, a sensor orientation of 270 with the display at 0
        // gives 270.
        rotation = frontFacing ? (orientation + degrees) % 360 : (orientation - degrees + 360) % 360;
        // The front preview is mirrored, so it is turned the opposite way: a rotation of 270 gives
        // a display orientation of 90.
        displayOrientation = frontFacing ? (360 - rotation) % 360 : rotation;
        camera.setDisplayOrientation(displayOrientation);

        Camera.Parameters params = camera.getParameters();
        // The largest preview size within the callback's megapixels; the camera's own otherwise.
        long limit = (long) (callback.getPreviewMegapixels() * 1_000_000);
        // For example, 2.0 megapixels gives a limit of 2,000,000, so 1920x1080 (2,073,600) is
        // skipped and 1280x720 (921,600) can be chosen.
        Camera.Size best = null;
        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            long area = (long) size.width * size.height;
            if (area <= limit && (best == null || area > (long) best.width * best.height)) best = size;
        }
        if (best != null) params.setPreviewSize(best.width, best.height);
        // NV21 is the format reported with every frame, and the format whose Y plane
        // BarcodeDetector reads.
        params.setPreviewFormat(ImageFormat.NV21);
        // Continuous focus is used only when the settings allow it and the camera offers it;
        // otherwise the camera keeps its current focus mode.
        if (CameraSettings.isAutoFocusEnabled()
                && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(params);
        // The size is read back after setParameters, so the stored size is the one the camera
        // actually uses.
        width = params.getPreviewSize().width;
        height = params.getPreviewSize().height;
        camera.setPreviewCallback(this);
        // When the surface does not exist yet, surfaceCreated starts the preview later.
        if (surfaceReady) startPreview();
        // onReady runs after every open, including each resume that follows a pause.
        callback.onReady();
    }

    public void pause() {
        if (camera == null) return;
        // The frame callback is removed before release, so no frame arrives for a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        // With previewing false, focusAt returns until a preview runs again.
        previewing = false;
    }

    public void stop() {
        stopped = true;
        pause();
    }

    /** Listens to the accelerometer with the given listener; null stops listening. */
    public void setSensorCallback(SensorEventListener listener) {
        SensorManager sensors = getContext().getSystemService(SensorManager.class);
        // The earlier listener is unregistered first, so this view keeps at most one listener
        // registered.
        if (sensorListener != null) sensors.unregisterListener(sensorListener);
        sensorListener = listener;
        if (listener != null) {
            sensors.registerListener(listener, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Focuses (and meters, if enabled) on the point given relative to this view (0..1 each way),
     * then shows the crosshair there with the focus outcome.
     */
    public void focusAt(float x, float y, Camera.AutoFocusCallback done) {
        // Auto-focus needs a running preview.
        if (camera == null || !previewing) return;
        // The camera's areas are in -1000..1000 of the sensor, unrotated and unmirrored.
        Matrix toView = new Matrix();
        // toView maps camera area coordinates to view-relative ones: it mirrors for the front
        // camera, turns by the display orientation, scales 2000 units down to 1 and moves the
        // centre to 0.5.
        toView.setScale(frontFacing ? -1 : 1, 1);
        toView.postRotate(displayOrientation);
        toView.postScale(1 / 2000f, 1 / 2000f);
        toView.postTranslate(0.5f, 0.5f);
        Matrix toCamera = new Matrix();
        // The inverse takes the view point back to camera coordinates. For the back camera at
        // orientation 0, (0.5, 0.5) becomes (0, 0) and (1, 1) becomes (1000, 1000).
        toView.invert(toCamera);
        float[] point = {x, y};
        toCamera.mapPoints(point);
        // Clamping the centre to ±900 keeps the 200-wide square inside -1000..1000, so (1000,
        // 1000) gives Rect(800, 800, 1000, 1000).
        int cx = Math.max(-900, Math.min(900, Math.round(point[0])));
        int cy = Math.max(-900, Math.min(900, Math.round(point[1])));
        List<Camera.Area> areas = Collections.singletonList(new Camera.Area(new Rect(cx - 100, cy - 100, cx + 100, cy + 100), 1000));

        Camera.Parameters params = camera.getParameters();
        // Areas are set only where the camera supports at least one.
        if (params.getMaxNumFocusAreas() > 0) params.setFocusAreas(areas);
        if (CameraSettings.isMeteringEnabled() && params.getMaxNumMeteringAreas() > 0) params.setMeteringAreas(areas);
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(params);
        // This drops any focus run still in progress before the new one starts.
        camera.cancelAutoFocus();
        camera.autoFocus((focused, cam) -> {
            // The crosshair is drawn at the view-relative point first, and only then does the
            // outcome go on to done.
            callback.showCrossHair(x, y, focused);
            if (done != null) done.onAutoFocus(focused, cam);
        });
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            // When this fails, the preview is not started and previewing stays false.
            Log.e(TAG, "No preview display", e);
            return;
        }
        camera.startPreview();
        previewing = true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The size and rotation sent here are the values stored by the last resume.
        callback.onNewPreviewFrame(data, width, height, rotation, ImageFormat.NV21, data);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        callback.onViewDimensionChange(w, h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // The preview starts here only if resume has already opened the camera; otherwise resume
        // starts it.
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera stays open, so a new surface restarts its preview through surfaceCreated.
        if (camera != null) camera.stopPreview();
        previewing = false;
    }
}
