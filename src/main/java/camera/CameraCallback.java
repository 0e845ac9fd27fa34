/*
 * Interface through which a camera view reports to its screen and asks the screen for file
 * locations, size limits and capture options. In CameraPreview, getPreviewMegapixels caps the
 * preview size and onReady follows each camera open. That class also sends each NV21 frame to
 * onNewPreviewFrame, reports focus results through showCrossHair and reports new view sizes
 * through onViewDimensionChange.
 */
package camera;

import android.hardware.Camera;

import java.io.File;

/** What a camera preview reports to its screen and asks of it. */
public interface CameraCallback {
    /**
     * The coordinates are relative to the view, 0..1 in each direction, as CameraPreview.focusAt
     * passes them.
     */
    void showCrossHair(float relativeX, float relativeY, boolean focused);

    void onReady();

    void zoomMaxLevel(int zoomPercent);

    void onCamerasFound(int numCameras);

    void onFaceDetection(Camera.Face[] faces);

    /** A preview frame: data in format (an ImageFormat), rotation in degrees clockwise. */
    void onNewPreviewFrame(byte[] data, int width, int height, int rotation, int format, byte[] previewData);

    void onFlashNull();

    void onFlashOn();

    void onFlashTorchOn();

    void onFlashOff();

    void onFlashAuto();

    void setScreenFlashOn();

    void setScreenFlashOff();

    void onViewDimensionChange(int surfaceWidth, int surfaceHeight);

    void getCurrentVideoLength(long videoLength);

    void onFilterMode(int mode, String filter);

    void onCameraFlipCallback();

    void onLayoutChange();

    String getVideoFilename();

    File getPhotoDirectory();

    String getPhotoFilename();

    /**
     * CameraPreview multiplies this value by 1,000,000 to get the largest preview area it accepts.
     */
    float getPreviewMegapixels();

    float getPictureMegapixels();

    int getAspectRatio();

    boolean isShouldCaptureHighResolutionImage();

    void onPictureTaken();

    void onPictureFailed();

    void onPictureReady(byte[] output);

    void onPictureSaved(File file);

    void onVideoSaved(File file);

    void onPictureSizeSet(int width, int height);
}
