package co.belrabex.hypersnapsdk.objects;

/** An error a capture screen ends with: its code and message. */
public class SdkResult {

    private final int errorCode;
    private final String errorMessage;

    public SdkResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
