/*
 * Holds one image, filled by FrameBuilder: setImageData records bytes with size and format,
 * setBitmap a bitmap with its size.
 */
package vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/** One image to search: camera bytes (width, height, ImageFormat) or a bitmap. */
public class Frame {

    private ByteBuffer imageData;
    private int width;
    private int height;
    /**
     * Set only by setImageData.
     */
    private int format;
    private Bitmap bitmap;

    public ByteBuffer getImageData() {
        return imageData;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFormat() {
        return format;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class FrameBuilder {

        /**
         * build returns this same object each time, so setter calls after build change frames
         * already returned.
         */
        private final Frame frame = new Frame();

        /**
         * Calling both setters keeps both imageData and bitmap.
         */
        public FrameBuilder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.imageData = data;
            frame.width = width;
            frame.height = height;
            frame.format = format;
            return this;
        }

        public FrameBuilder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            // Overwrites any size setImageData set; format stays as it was, 0 if never set.
            frame.width = bitmap.getWidth();
            frame.height = bitmap.getHeight();
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
