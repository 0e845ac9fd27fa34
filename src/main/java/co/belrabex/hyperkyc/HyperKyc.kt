package co.belrabex.hyperkyc

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hyperkyc.data.models.result.HyperKycData
import co.belrabex.hyperkyc.data.models.result.HyperKycResult
import co.belrabex.hyperkyc.data.network.NetworkRepo
import co.belrabex.hyperkyc.ui.MainActivity
import kotlinx.coroutines.launch

/** The SDK's start: runs a workflow and hands its result to the caller. */
object HyperKyc {
    internal const val EXTRA_CONFIG = "hyperKycConfig"

    /** Code of a flow whose workflow could not be fetched. */
    private const val WORKFLOW_FETCH_FAILED = 101

    private var callback: ((HyperKycResult) -> Unit)? = null

    /** Fetches the workflow of [config], runs it on the SDK's screen and calls [callback] with its result. */
    fun launch(activity: ComponentActivity, config: HyperKycConfig, callback: (HyperKycResult) -> Unit) {
        activity.lifecycleScope.launch {
            runCatching { NetworkRepo.fetchWorkflowConfig(config.appId, config.workflowId, activity.cacheDir) }
                .onSuccess {
                    config.workflowConfig = it
                    this@HyperKyc.callback = callback
                    activity.startActivity(Intent(activity, MainActivity::class.java).putExtra(EXTRA_CONFIG, config))
                }
                .onFailure { callback(HyperKycResult("error", WORKFLOW_FETCH_FAILED, it.message, HyperKycData())) }
        }
    }

    internal fun deliver(result: HyperKycResult) {
        callback?.also { callback = null }?.invoke(result)
    }
}
