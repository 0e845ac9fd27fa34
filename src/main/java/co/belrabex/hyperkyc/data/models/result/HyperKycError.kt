package co.belrabex.hyperkyc.data.models.result

/** Error codes that the SDK hands back to the caller. */
object HyperKycError {
    /** The capture SDK's user-cancel code. */
    private const val SDK_USER_CANCELLED = 3

    /** The caller's code for a flow that the user cancelled. */
    private const val USER_CANCELLED = 103

    /** Codes of the capture SDK that mean the same as one of the caller's codes are mapped to it. */
    fun mapIfRequired(error: Int?): Int? = if (error == SDK_USER_CANCELLED) USER_CANCELLED else error
}
