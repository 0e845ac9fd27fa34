/*
 * Runs a barcode scanning screen that shows optional instructions, asks for camera permission,
 * opens a camera preview and passes each preview frame to a barcode detector set to the format
 * chosen in HVQRConfig. launch puts the config in the intent and stores the callback in
 * CallbackRegistry; onCreate reads both back. The instructions button or requestCameraPermission
 * then leads to startScanning and initScanner. cameraCallback feeds frames to the detector, and
 * returnResult hands the first decoded value, a skip or an error to finishWithResult on the UI
 * thread. viewWidth and viewHeight come from the preview surface and drive layout, crosshair
 * placement and tap-to-focus.
 */
package co.belrabex.hypersnapsdk.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import co.belrabex.hvqrmodule.objects.HVQRConfig;
import co.belrabex.hypersnapsdk.R;
import co.belrabex.hypersnapsdk.helpers.ActivityHelper;
import co.belrabex.hypersnapsdk.helpers.AnimationHelper;
import co.belrabex.hypersnapsdk.model.CustomUIStrings;
import co.belrabex.hypersnapsdk.objects.SdkResult;
import co.belrabex.hypersnapsdk.utils.DeviceUtils;
import co.belrabex.hypersnapsdk.utils.DisplayUtils;
import co.belrabex.hypersnapsdk.utils.FontManager;
import co.belrabex.hypersnapsdk.utils.PermissionHelper;
import co.belrabex.hypersnapsdk.utils.UIStringResolver;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import listeners.PermissionCallback;
import listeners.ResultCallback;
import registry.CallbackRegistry;
import views.CrossHairView;
import views.ScanOverlayView;
import views.ViewfinderView;
import camera.CameraCallback;
import camera.CameraPreview;
import vision.Frame;
import barcode.Barcode;
import barcode.BarcodeDetector;
import settings.CameraSettings;

public class HVQRScannerActivityInternal extends BaseScannerActivity {

    private static final String TAG = HVQRScannerActivityInternal.class.getName();

    /**
     * Null until initScanner builds it, which is why onNewPreviewFrame checks it before each
     * frame.
     */
    private BarcodeDetector barcodeDetector;

    /**
     * Read from the intent in onCreate before any other use; launch substitutes a default
     * HVQRConfig for null, so the cast there sees a config when started through launch.
     */
    private HVQRConfig config;

    private ScanOverlayView overlayView;
    private ViewfinderView viewfinder;
    private TextView subText;
    private FrameLayout rootLayout;
    private ConstraintLayout instructionsLayout;
    private CrossHairView crossHair;
    private PermissionHelper permissionHelper;

    private CameraPreview cameraView;

    private MaterialButton skipButton;

    /**
     * Taken from CallbackRegistry in onCreate and may be null, so finishWithResult checks it
     * before calling.
     */
    private ResultCallback resultCallback;

    /**
     * Position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    private float touchDownX, touchDownY;

    /**
     * Preview surface size from onViewDimensionChange; both stay 0 until the first call, and both
     * scale crosshair positions and focus points.
     */
    private int viewHeight, viewWidth;

    /**
     * Latch set on the first detection so later frames return at once and only one success result
     * is sent.
     */
    private boolean qrFound = false;

    /**
     * Becomes true only on mock-frame devices once the skip timer ends; frames are then replaced
     * by the mock bitmap. finishWithResult clears it.
     */
    private boolean skipEnabled = false;

    private void playInstructionAnimation() {
        LottieAnimationView animationView = findViewById(R.id.M);
        AnimationHelper.play(animationView, "qr_instruction.lottie", AnimationHelper.Position.START, null);
    }

    /**
     * Styles and custom texts are applied only when showing; hiding just sets GONE.
     */
    private void setInstructionsVisible(boolean visible) {
        instructionsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            TextView titleView = instructionsLayout.findViewById(R.id.f0);
            FontManager.getInstance().applyTitleStyle(titleView);
            TextView descView = instructionsLayout.findViewById(R.id.e0);
            FontManager.getInstance().applyDescriptionStyle(descView);
            Button instructionsButton = instructionsLayout.findViewById(R.id.e);
            FontManager.getInstance().applyButtonStyle(instructionsButton);

            CustomUIStrings customUIStrings = config.getCustomUIStrings();
            // Without custom strings the layout's own texts stay; each key falls back to a string
            // resource, and only a non-null result replaces the text.
            if (customUIStrings != null) {
                Spanned title = UIStringResolver.resolve(customUIStrings, "", "qrInstructions_title", getString(R.string.h0));
                if (title != null) titleView.setText(title);
                Spanned desc = UIStringResolver.resolve(customUIStrings, "", "qrInstructions_desc", getString(R.string.g0));
                if (desc != null) descView.setText(desc);
                Spanned button = UIStringResolver.resolve(customUIStrings, "", "qrInstructions_button", getString(R.string.Y));
                if (button != null) instructionsButton.setText(button);
            }

            playInstructionAnimation();
        }
    }

    /**
     * The callback goes through CallbackRegistry rather than the intent; it is stored before
     * startActivity so that onCreate's retrieve finds it.
     */
    public static void launch(Context context, HVQRConfig config, ResultCallback callback) {
        Intent intent = new Intent(context, HVQRScannerActivityInternal.class);
        intent.putExtra("hv_qr_config", (config == null) ? new HVQRConfig() : config);
        CallbackRegistry.getInstance().store(callback);
        context.startActivity(intent);
    }

    private void addCrossHairOverlay(FrameLayout previewLayout) {
        crossHair = new CrossHairView(this);
        previewLayout.addView(crossHair);

        // Touches anywhere on the root layout go to handleTouch for tap-to-focus.
        previewLayout.setOnTouchListener((view, motionEvent) -> handleTouch(view, motionEvent));
    }

    /**
     * Moves the sub text into rootLayout as a centered wrap-content child so
     * updateViewfinderLayout can place it with setY. removeView detaches it first when rootLayout
     * is its parent, because addView rejects a view that still has a parent.
     */
    private void setupSubText() {
        subText = findViewById(R.id.b0);
        if (config.getCustomUIStrings() != null) {
            Spanned text = UIStringResolver.resolve(config.getCustomUIStrings(), "", "qrCapture_subText", getString(R.string.c0));
            subText.setText(text);
        }
        subText.setBackgroundResource(R.drawable.g);
        int horizontalPadding = DisplayUtils.dpToPx(this, 12);
        int verticalPadding = DisplayUtils.dpToPx(this, 4);
        subText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        subText.setTextColor(ContextCompat.getColor(this, R.color.o));
        subText.setTextSize(12);
        subText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        subText.setVisibility(View.VISIBLE);
        rootLayout.removeView(subText);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL
        );
        rootLayout.addView(subText, params);
    }

    /**
     * Sizes the crosshair to the preview surface and aligns it with cameraView, so showAt
     * coordinates in surface pixels land on the preview. The parent check skips this while the
     * crosshair is not attached.
     */
    private void updateCrossHairLayout() {
        if (crossHair.getParent() != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) crossHair.getLayoutParams();
            params.height = this.viewHeight;
            params.width = this.viewWidth;
            crossHair.setX(this.cameraView.getX());
            crossHair.setY(this.cameraView.getY());
            crossHair.requestLayout();
        }
        rootLayout.requestLayout();
    }

    /**
     * Places the crop box, overlay and sub text inside the viewfinder box. Example: viewWidth 1080
     * gives margin 162; with a box height of 540 the crop rect is (162, 162, 918, 378), the
     * overlay gets a top margin of 162 and a height of 216, and the text top is 378 minus 1.5 text
     * heights.
     */
    private void updateViewfinderLayout() {
        if (viewfinder.getParent() != null) {
            int width = viewWidth;
            int boxHeight = getViewfinderBottom() - getViewfinderTop();
            int margin = (int) (0.15 * viewWidth);
            // Only the box height from computeViewfinderRect is used, so the crop rect is measured
            // from the top of the viewfinder and the box's vertical centering offset is dropped.
            viewfinder.setY(0);
            RectF validRegion = new RectF(
                    margin,
                    margin,
                    width - margin,
                    boxHeight - margin);
            viewfinder.setCropRect(validRegion, 0.1f);
            viewfinder.requestLayout();

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) overlayView.getLayoutParams();
            layoutParams.setMargins(0, margin, 0, 0);
            overlayView.setLayoutParams(layoutParams);
            overlayView.setmHeight(boxHeight - margin * 2);
            FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) subText.getLayoutParams();
            // Puts the text's bottom half a text height above the crop bottom; before measurement
            // the height is 0 and the text top sits on the crop edge.
            subText.setY((boxHeight - margin) - 1.5f * subText.getMeasuredHeight());
            subText.setLayoutParams(textParams);
        }
        rootLayout.requestLayout();
        overlayView.refresh();
    }

    /**
     * Builds the scanning UI after permission is granted. The camera starts before the detector is
     * built. If the detector is not operational, error 60 is returned and no views are added.
     * Otherwise views are stacked in order: preview, crosshair, overlay, viewfinder, then the sub
     * text, which is added last so it sits on top.
     */
    private void initScanner() {
        ActivityHelper.setFullscreen(this, true);

        CameraSettings.setAutoFocusEnabled(true);
        CameraSettings.setMeteringEnabled(true);

        viewfinder = new ViewfinderView(this);
        // viewHeight is still 0 here unless the surface has reported its size, so
        // computeViewfinderRect may give a small height; updateViewfinderLayout resets it through
        // setmHeight.
        overlayView = new ScanOverlayView(this, getViewfinderBottom() - getViewfinderTop());
        cameraView = CameraPreview.create(this, cameraCallback, false);
        cameraView.setContentDescription("qrCaptureCameraPreview");
        cameraView.start();
        int type;
        // Maps the configured barcode type to the format value given to the detector builder.
        switch (config.getHVBarcodeType()) {
            case PDF417:
                type = 2048;
                break;
            case QR:
                type = 256;
                break;
            case AZTEC:
                type = 4096;
                break;
            case DATA_MATRIX:
                type = 16;
                break;
            // 6416 equals 2048 + 256 + 4096 + 16, the four single-type values above.
            default:
                // QR, AZTEC, DATA_MATRIX and PDF417 together
                type = 6416;
        }
        barcodeDetector = new BarcodeDetector.Builder(getApplicationContext())
                .setBarcodeFormats(type)
                .build();

        // The camera has already started, so the error path relies on finishWithResult calling
        // stopCamera.
        if (!barcodeDetector.isOperational()) {
            returnResult(null, new SdkResult(60, "QR Scanner detector not available. Please try again after sometime "));
        } else {

            rootLayout.addView(cameraView);
            addCrossHairOverlay(rootLayout);
            updateCrossHairLayout();
            // Starting size: 70% of the screen width by 15dp, for example 756 px on a 1080 px
            // screen; updateViewfinderLayout later sets its top margin and height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int) (DisplayUtils.getScreenWidth() * 0.7),
                    DisplayUtils.dpToPx(this, 15)
            );
            params.gravity = Gravity.CENTER_HORIZONTAL;
            overlayView.setLayoutParams(params);
            overlayView.setImageResource(R.drawable.e);
            rootLayout.addView(overlayView);


            FrameLayout.LayoutParams viewfinderParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            viewfinder.setLayoutParams(viewfinderParams);
            rootLayout.addView(viewfinder);
            setupSubText();
            updateViewfinderLayout();

            if (cameraView != null) cameraView.resume();
            TextView qrSubText = findViewById(R.id.b0);
            FontManager.getInstance().applySubTextStyle(qrSubText);
            // On mock-frame devices, frames switch to the mock bitmap after the skip delay plus
            // 2000 ms; a 3000 ms delay gives 5000 ms. Ticks every 1000 ms do nothing.
            if (DeviceUtils.shouldUseMockFrame(this)) {
                CountDownTimer skipTimer = new CountDownTimer(config.getSkipButtonDelay() + 2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Do Nothing
                    }

                    @Override
                    public void onFinish() {
                        skipEnabled = true;
                    }
                };
                skipTimer.start();
            }
        }
    }

    /**
     * Looks up views and wires clicks; must run before anything touches rootLayout,
     * instructionsLayout or skipButton.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.w);
        instructionsLayout = findViewById(R.id.Q);
        skipButton = findViewById(R.id.g);

        // The activity-wide lookup returns the first view with this id in the whole hierarchy,
        // which may be the same view found inside instructionsLayout; both get the help listener.
        ImageView instructionsIcon = this.findViewById(R.id.G);
        ImageView instructionsBackgroundIcon = instructionsLayout.findViewById(R.id.G);
        View.OnClickListener listener = view -> onHelpClick(view);
        instructionsIcon.setOnClickListener(listener);
        instructionsBackgroundIcon.setOnClickListener(listener);

        Button instructionsButton = instructionsLayout.findViewById(R.id.e);
        instructionsButton.setOnClickListener(view -> onSkipInstructionsClick(view));

        skipButton.setOnClickListener(v -> onSkipClick(v));
    }


    private int getViewfinderBottom() {
        return (int) computeViewfinderRect().bottom;
    }

    /**
     * The aspect ratio is box height over width. A ratio of 1 or less fixes the width; a larger
     * one fixes the height. Example: ratio 2, width 1080, height 1600 gives a 800x1600 box at left
     * 140, right 940, top 0, bottom 1600. getViewfinderTop and getViewfinderBottom each recompute
     * this.
     */
    private RectF computeViewfinderRect() {
        float boxAspectRatio = config.getHVBarcodeType().getAspectRatio();

        int screenWidth = rootLayout.getWidth();
        // Uses the smaller of the preview surface height and the root height, so the box fits
        // inside both.
        int screenHeight = Math.min(viewHeight, rootLayout.getHeight());

        int boxWidth, boxHeight;

        if (boxAspectRatio <= 1f) {
            //wider than tall, fix width
            boxWidth = screenWidth;
            boxHeight = (int) (boxWidth * boxAspectRatio);
        } else {
            boxHeight = screenHeight;
            boxWidth = (int) (boxHeight / boxAspectRatio);
        }

        int top = (screenHeight - boxHeight) / 2;
        int bottom = (screenHeight + boxHeight) / 2;
        int left = (screenWidth - boxWidth) / 2;
        int right = (screenWidth + boxWidth) / 2;

        return new RectF(left, top, right, bottom);
    }

    private int getViewfinderTop() {
        return (int) computeViewfinderRect().top;
    }

    /**
     * Returns true for every event, so the layout consumes ACTION_DOWN and goes on receiving the
     * matching ACTION_UP.
     */
    private boolean handleTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = motionEvent.getX();
                touchDownY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Movement under 20 px on both axes counts as a tap. Focus takes coordinates
                // relative to the surface: a tap at (540, 960) on 1080x1920 focuses at (0.5, 0.5).
                if (Math.abs(motionEvent.getX() - touchDownX) < 20f
                        && Math.abs(motionEvent.getY() - touchDownY) < 20f) {
                    crossHair.showAt(motionEvent.getX(), motionEvent.getY(), false);
                    cameraView.focusAt(
                            motionEvent.getX() / viewWidth,
                            motionEvent.getY() / viewHeight,
                            null);
                }
                break;
            default:
                return true;
        }
        return true;
    }

    /**
     * The help icons use the same path as the back button.
     */
    private void onHelpClick(View v) {
        onInstructionsRequested();
    }

    private void onSkipInstructionsClick(View v) {
        setInstructionsVisible(false);

        // Once scanning runs (its camera view exists), closing the instructions only hides them.
        if (cameraView == null) requestCameraPermission();
    }

    /**
     * Skipping succeeds with status "skipped" and an empty qr value, not an error.
     */
    private void onSkipClick(View v) {
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("status", "skipped");
            resultJson.put("qr", "");
            returnResult(resultJson, null);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Stops the camera before calling back so no more frames are handled. The callback gets the
     * error first and the JSON second, the reverse of returnResult; every caller shown passes
     * exactly one of them non-null.
     */
    private void finishWithResult(SdkResult result, JSONObject json) {
        stopCamera();
        skipEnabled = false;
        if (resultCallback != null) resultCallback.onResult(result, json);
        finish();
    }

    /**
     * Among the void callbacks, only showCrossHair, onNewPreviewFrame and onViewDimensionChange do
     * work; the getters give fixed settings and null file locations.
     */
    private final CameraCallback cameraCallback = new CameraCallback() {
        @Override
        public void showCrossHair(float relativeX, float relativeY, boolean focused) {
            if (crossHair != null) {
                // Posted to the main looper so crossHair is changed on the UI thread whichever
                // thread the camera calls from.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both coordinates at or below zero mean no point, so the crosshair goes
                        // to the center. Otherwise relative values are scaled: (0.25, 0.5) on
                        // 1080x1920 gives (270, 960).
                        if (relativeX <= 0 && relativeY <= 0) {
                            crossHair.showAt(viewWidth / 2, viewHeight / 2, focused);
                        } else {
                            crossHair.showAt(relativeX * viewWidth, relativeY * viewHeight, focused);
                        }
                    }
                });
            }
        }

        @Override
        public void onReady() {

        }

        @Override
        public void zoomMaxLevel(int zoomPercent) {
        }

        @Override
        public void onCamerasFound(int numCameras) {

        }

        @Override
        public void onFaceDetection(Camera.Face[] faces) {

        }

        @Override
        public void onNewPreviewFrame(byte[] data, int width, int height, int rotation,
                                      int format, byte[] previewData) {
            if (qrFound || barcodeDetector == null || !barcodeDetector.isOperational()) return;

            // ByteBuffer.wrap shares the preview array without copying, and the frame is described
            // as NV21 at the given width and height.
            Frame frame = new Frame.FrameBuilder()
                    .setImageData(ByteBuffer.wrap(data), width, height, ImageFormat.NV21)
                    .build();

            if (DeviceUtils.shouldUseMockFrame(HVQRScannerActivityInternal.this) && skipEnabled) {
                Bitmap qrCodeBitmap = DeviceUtils.getMockFrameBitmap();
                if (qrCodeBitmap != null) {
                    frame = new Frame.FrameBuilder().setBitmap(qrCodeBitmap).build();
                }
            }

            SparseArray<Barcode> barcodes = barcodeDetector.detect(frame);
            if (barcodes.size() != 0) {
                // Takes the entry at index 0 when several codes are found; qrFound is set before
                // returnResult so frames that arrive before the finish are skipped.
                Barcode code = barcodes.valueAt(0);
                qrFound = true;
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("status", "success");
                    resultJson.put("qr", code.rawValue);
                    returnResult(resultJson, null);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        @Override
        public void onFlashNull() {

        }

        @Override
        public void onFlashOn() {

        }

        @Override
        public void onFlashTorchOn() {

        }

        @Override
        public void onFlashOff() {

        }

        @Override
        public void onFlashAuto() {

        }

        @Override
        public void setScreenFlashOn() {

        }

        @Override
        public void setScreenFlashOff() {

        }

        @Override
        public void onViewDimensionChange(int surfaceWidth, int surfaceHeight) {
            // Stores the new surface size first, because both layout updates and later touch and
            // crosshair math read it.
            viewHeight = surfaceHeight;
            viewWidth = surfaceWidth;
            updateViewfinderLayout();
            updateCrossHairLayout();
        }

        @Override
        public void getCurrentVideoLength(long videoLength) {

        }

        @Override
        public void onFilterMode(int mode, String filter) {

        }

        @Override
        public void onCameraFlipCallback() {

        }

        @Override
        public void onLayoutChange() {

        }

        // The activity calls no capture method on cameraView, so these file locations return null.
        @Override
        public String getVideoFilename() {
            return null;
        }

        @Override
        public File getPhotoDirectory() {
            return null;
        }

        @Override
        public String getPhotoFilename() {
            return null;
        }

        @Override
        public float getPreviewMegapixels() {
            // Fixed values for the preview size, picture size, aspect ratio and high-resolution
            // flag, read through the callback.
            return 2;
        }

        @Override
        public float getPictureMegapixels() {
            return 1.3f;
        }

        @Override
        public int getAspectRatio() {
            return 1;
        }

        @Override
        public boolean isShouldCaptureHighResolutionImage() {
            return false;
        }

        @Override
        public void onPictureTaken() {
        }

        @Override
        public void onPictureFailed() {
        }

        @Override
        public void onPictureReady(byte[] output) {
        }

        @Override
        public void onPictureSaved(File file) {
        }

        @Override
        public void onVideoSaved(File file) {
        }

        @Override
        public void onPictureSizeSet(int width, int height) {
        }

    };

    private void showSkipButton() {
        skipButton.setVisibility(View.VISIBLE);
    }

    /**
     * Camera frames may arrive off the UI thread, so the finish is moved onto it with
     * runOnUiThread.
     */
    public void returnResult(JSONObject resultJson, SdkResult error) {
        runOnUiThread(() -> finishWithResult(error, resultJson));
    }

    /**
     * The skip button appears after the configured delay; the delay is posted before initScanner
     * runs.
     */
    public void startScanning() {
        new Handler().postDelayed(() -> showSkipButton(), config.getSkipButtonDelay());
        initScanner();
    }

    /**
     * Does nothing before scanning starts. It hides skip, detaches the sensor callback, then stops
     * and pauses the preview.
     */
    public void stopCamera() {
        if (cameraView != null) {
            skipButton.setVisibility(View.GONE);
            cameraView.setSensorCallback(null);
            cameraView.stop();
            cameraView.pause();
        }
    }

    /**
     * Requests the camera and checks at once; if it is already granted, scanning starts here, and
     * otherwise onRequestPermissionsResult handles the answer.
     */
    public void requestCameraPermission() {
        ArrayList<String> permissionsList = new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA));
        permissionHelper.request(this, permissionsList);
        PermissionHelper.PermissionResult result = permissionHelper.check(this, permissionsList);
        if (result.deniedPermissions.isEmpty()) {
            startScanning();
        }
    }

    /**
     * Shows the instructions when they are enabled and hidden; otherwise ends with error code 3,
     * so back pressed while instructions are showing closes the screen.
     */
    public void onInstructionsRequested() {
        if (config.shouldShowInstructions() && instructionsLayout.getVisibility() != View.VISIBLE) {
            setInstructionsVisible(true);
        } else {
            returnResult(null, new SdkResult(3, getResources().getString(R.string.n0)));
        }
    }

    @Override
    public void onBackPressed() {
        onInstructionsRequested();
    }

    /**
     * bindViews runs before the config is read, and the config and callback are read before
     * requestCameraPermission. When instructions are enabled, the permission request waits for
     * their button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f);
        getWindow().getDecorView().getRootView().setTag("qrCaptureCameraPreview");

        bindViews();

        if (savedInstanceState != null) {
            finish();
        }
        try {
            if (getIntent() != null && getIntent().getStringExtra("customUIStrings") != null) {
                new JSONObject(getIntent().getStringExtra("customUIStrings"));
            }
        } catch (JSONException e) {
            Log.e(TAG, Objects.requireNonNull(e.getMessage()));
        }
        config = (HVQRConfig) getIntent().getSerializableExtra("hv_qr_config");

        resultCallback = CallbackRegistry.getInstance().retrieve();
        permissionHelper = new PermissionHelper();

        // With instructions off, permission is requested here and scanning may start inside
        // onCreate.
        if (!config.shouldShowInstructions()) requestCameraPermission();

        TextView qrCaptureTitle = findViewById(R.id.f0);
        FontManager.getInstance().applyTitleStyle(qrCaptureTitle);
        TextView qrCaptureDesc = findViewById(R.id.e0);
        FontManager.getInstance().applyDescriptionStyle(qrCaptureDesc);
        // Custom texts for the title, description and skip button; the skip style is applied only
        // on this path.
        if (config.getCustomUIStrings() != null) {
            CustomUIStrings customUIStrings = config.getCustomUIStrings();
            Spanned text = UIStringResolver.resolve(customUIStrings, "", "qrCapture_title", getString(R.string.f0));
            if (text != null) qrCaptureTitle.setText(text);
            text = UIStringResolver.resolve(customUIStrings, "", "qrCapture_desc", getString(R.string.e0));
            if (text != null) qrCaptureDesc.setText(text);
            text = UIStringResolver.resolve(customUIStrings, "", "qrCapture_skipText", getString(R.string.d0));
            if (text != null) skipButton.setText(text);
            FontManager.getInstance().applySkipStyle(skipButton);
        }
    }

    /**
     * Errors from pausing are logged so the lifecycle call still finishes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (cameraView != null) cameraView.pause();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Checks the permission again through permissionHelper rather than grantResults. If it is
     * still denied, the dialog's callback either ends with error 4 listing the denied names, opens
     * the app settings when the system would show no rationale, or asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> permissionsList = new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA));
        PermissionHelper.PermissionResult result = permissionHelper.check(this, permissionsList);
        if (!result.deniedPermissions.isEmpty()) {
            PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onDenied() {
                    String deniedPerms = TextUtils.join(",", result.deniedPermissions);
                    returnResult(null, new SdkResult(4, "Following Permissions not granted by user: " + deniedPerms));
                    finish();
                }

                @Override
                public void onPermanentlyDenied() {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(HVQRScannerActivityInternal.this, Manifest.permission.CAMERA)) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getApplicationContext().getPackageName()));
                        startActivity(intent);
                    } else {
                        requestCameraPermission();
                    }
                }
            };
            showPermissionDialog(config.getCustomUIStrings(), callback);
        } else {
            startScanning();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Resumes the preview when returning to the foreground; errors are logged, not rethrown.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (cameraView != null) cameraView.resume();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Runs on every start, so coming back from the settings screen shows the instructions again
     * when they are enabled.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setInstructionsVisible(config.shouldShowInstructions());
    }
}
