package bridge

import android.app.Activity
import android.content.Context
import android.util.Log
import co.belrabex.hvqrmodule.objects.HVQRConfig
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hypersnapsdk.activities.HVQRScannerActivityInternal
import co.belrabex.hypersnapsdk.objects.SdkResult
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import stubs.CaptureSdk
import workflow.WorkflowModule.BarcodeParam
import workflow.WorkflowModule.DocParam
import workflow.WorkflowModule.FaceParam

/** Runs the capture SDK's screens for the workflow's modules and hands back their results. */
object SdkRunner {
    @Volatile
    private var capturing = false

    /**
     * False while a capture is running: the SDK's screens are in use and can't be set up again, so a
     * start at that time only reports it ([showUnavailable]). True otherwise, so a start sets it up.
     */
    val isAvailable: Boolean
        get() = !capturing

    fun showUnavailable(config: HyperKycConfig) {
        Log.w("SdkRunner", "capture SDK busy: workflow ${config.workflowId} (${config.transactionId}) starts without setting it up")
    }

    /** Sets the SDK up for the app, with the access token when there is one, else the app key; its error result, or null. */
    suspend fun initialise(context: Context, config: HyperKycConfig, useLocation: Boolean): SdkResult? =
        CaptureSdk.init(config.appId, config.accessToken ?: config.appKey)

    suspend fun face(activity: Activity, transactionId: String, param: FaceParam): JSONObject = capture(CaptureSdk::face)

    suspend fun doc(activity: Activity, transactionId: String, param: DocParam): JSONObject = capture(CaptureSdk::doc)

    /** Runs one of the SDK's screens: its result JSON, or [SdkFailure] with the SDK's error result and JSON. */
    private suspend fun capture(screen: ((SdkResult?, JSONObject) -> Unit) -> Unit): JSONObject {
        capturing = true
        try {
            return suspendCoroutine { continuation ->
                screen { error, json ->
                    if (error == null) continuation.resume(json) else continuation.resumeWithException(SdkFailure(error, json))
                }
            }
        } finally {
            capturing = false
        }
    }

    /** Scans a code on the QR scanner screen; resumes with its JSON (status, qr) or throws its error. */
    suspend fun barcode(activity: Activity, param: BarcodeParam): JSONObject = suspendCancellableCoroutine { continuation ->
        val properties = param.module.properties
        val config = HVQRConfig().apply {
            properties?.barcodeType?.let { hvBarcodeType = HVQRConfig.HVBarcodeType.valueOf(it) }
            properties?.showInstructions?.let { setShouldShowInstructions(it) }
            properties?.skipDelay?.let { skipButtonDelay = it }
        }
        HVQRScannerActivityInternal.launch(activity, config) { error, result ->
            if (error == null && result != null) continuation.resume(result)
            else continuation.resumeWithException(SdkFailure(error ?: SdkResult(BARCODE_FAILED, "QR scan failed")))
        }
    }

    private const val BARCODE_FAILED = 104
}
