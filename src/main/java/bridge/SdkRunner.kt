package bridge

import android.app.Activity
import android.content.Context
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hypersnapsdk.objects.SdkResult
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

    suspend fun barcode(activity: Activity, param: BarcodeParam): JSONObject = TODO()
}
