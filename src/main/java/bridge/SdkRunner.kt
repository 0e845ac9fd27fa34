package bridge

import android.app.Activity
import android.content.Context
import co.belrabex.hvqrmodule.objects.HVQRConfig
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hypersnapsdk.activities.HVQRScannerActivityInternal
import co.belrabex.hypersnapsdk.objects.SdkResult
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import workflow.WorkflowModule.BarcodeParam
import workflow.WorkflowModule.DocParam
import workflow.WorkflowModule.FaceParam

/** Runs the capture SDK's screens for the workflow's modules and hands back their results. */
object SdkRunner {
    val isAvailable: Boolean
        get() = false

    fun showUnavailable(config: HyperKycConfig) = Unit

    suspend fun initialise(context: Context, config: HyperKycConfig, useLocation: Boolean): SdkResult? = null

    suspend fun face(activity: Activity, transactionId: String, param: FaceParam): JSONObject = TODO()

    suspend fun doc(activity: Activity, transactionId: String, param: DocParam): JSONObject = TODO()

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
