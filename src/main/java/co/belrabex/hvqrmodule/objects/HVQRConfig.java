package co.belrabex.hvqrmodule.objects;

import java.io.Serializable;

import co.belrabex.hypersnapsdk.model.CustomUIStrings;

/** Settings of one QR scan; it travels to the scanner activity in its Intent. */
public class HVQRConfig implements Serializable {

    /** Barcode kinds to look for; the aspect ratio is the scan box's height / width. */
    public enum HVBarcodeType {
        QR(1f), PDF417(0.5f), AZTEC(1f), DATA_MATRIX(1f), ALL(1f);

        private final float aspectRatio;

        HVBarcodeType(float aspectRatio) {
            this.aspectRatio = aspectRatio;
        }

        public float getAspectRatio() {
            return aspectRatio;
        }
    }

    private CustomUIStrings customUIStrings;
    private HVBarcodeType hvBarcodeType = HVBarcodeType.ALL;
    private long skipButtonDelay = 5000;
    private boolean showInstructions = false;

    public CustomUIStrings getCustomUIStrings() {
        return customUIStrings;
    }

    public void setCustomUIStrings(CustomUIStrings customUIStrings) {
        this.customUIStrings = customUIStrings;
    }

    public HVBarcodeType getHVBarcodeType() {
        return hvBarcodeType;
    }

    public void setHVBarcodeType(HVBarcodeType hvBarcodeType) {
        this.hvBarcodeType = hvBarcodeType;
    }

    /** Milliseconds from the start of scanning until the skip button shows. */
    public long getSkipButtonDelay() {
        return skipButtonDelay;
    }

    public void setSkipButtonDelay(long skipButtonDelay) {
        this.skipButtonDelay = skipButtonDelay;
    }

    public boolean shouldShowInstructions() {
        return showInstructions;
    }

    public void setShouldShowInstructions(boolean showInstructions) {
        this.showInstructions = showInstructions;
    }
}
