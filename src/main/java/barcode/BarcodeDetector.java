/*
 * Decodes at most one barcode per frame with ZXing's MultiFormatReader, limited to the formats
 * whose bits are set in the flags that the Builder passes in. detect turns the frame into a
 * luminance source, then binarizes and decodes it. The source comes from the frame's bitmap when
 * it has one, and otherwise from the Y plane of NV21 data. A frame with no readable code, or with
 * neither a bitmap nor NV21 data, gives an empty array.
 */
package barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.util.SparseArray;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import vision.Frame;

/** Finds a barcode of the chosen formats in a frame, with ZXing. */
public class BarcodeDetector {

    /**
     * Each flag is a single bit that the constructor tests with &, so flags combine by OR: QR_CODE
     * | PDF417 turns on both formats.
     */
    private static final int DATA_MATRIX = 16;
    private static final int QR_CODE = 256;
    private static final int PDF417 = 2048;
    private static final int AZTEC = 4096;

    private final Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
    private final MultiFormatReader reader = new MultiFormatReader();

    private BarcodeDetector(int formatFlags) {
        // Any set bit other than these four adds no format.
        if ((formatFlags & DATA_MATRIX) != 0) formats.add(BarcodeFormat.DATA_MATRIX);
        if ((formatFlags & QR_CODE) != 0) formats.add(BarcodeFormat.QR_CODE);
        if ((formatFlags & PDF417) != 0) formats.add(BarcodeFormat.PDF_417);
        if ((formatFlags & AZTEC) != 0) formats.add(BarcodeFormat.AZTEC);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // The hint limits decodeWithState to the collected formats and is set only once, for the
        // whole life of the reader.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    /** False when the flags name no format this detector reads. */
    public boolean isOperational() {
        return !formats.isEmpty();
    }

    /** The barcode found in the frame at key 0, or an empty array. */
    public synchronized SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        LuminanceSource source = luminance(frame);
        if (source == null) return found;
        try {
            // Only the single code that the reader returns is kept, always at key 0.
            found.put(0, new Barcode(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText()));
        } catch (ReaderException e) {
            // no barcode of these formats in this frame
        } finally {
            // The reset runs after a success and after a failure alike, so no state from this
            // frame carries over to the next one.
            reader.reset();
        }
        return found;
    }

    private static LuminanceSource luminance(Frame frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        Bitmap bitmap = frame.getBitmap();
        if (bitmap != null) {
            // The bitmap path reads width*height ARGB pixels with a row stride of width; for
            // example, a 640x480 bitmap gives 307,200 ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            return new RGBLuminanceSource(width, height, pixels);
        }
        // NV21 starts with the full-size luminance (Y) plane that ZXing reads.
        if (frame.getFormat() != ImageFormat.NV21 || frame.getImageData() == null) return null;
        // duplicate lets the bytes be copied without moving the position of the frame's own
        // buffer.
        ByteBuffer buffer = frame.getImageData().duplicate();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        // Only the first width*height bytes, the Y plane, are read as luminance, and the chroma
        // bytes after them are ignored: 640x480 NV21 is 460,800 bytes, of which 307,200 are used.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    public static class Builder {

        /**
         * This stays zero until it is set, and zero builds a detector with no formats.
         */
        private int formats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
