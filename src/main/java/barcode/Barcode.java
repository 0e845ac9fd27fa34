/*
 * Holds the text that one decoded barcode carries; BarcodeDetector.detect creates it from the
 * reader's result.
 */
package barcode;

/** A decoded barcode. */
public class Barcode {

    public final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
