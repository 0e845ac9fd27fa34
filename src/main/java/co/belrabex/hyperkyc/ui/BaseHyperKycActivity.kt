package co.belrabex.hyperkyc.ui

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import co.belrabex.hyperkyc.HyperKyc
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hyperkyc.data.models.result.HyperKycData
import co.belrabex.hyperkyc.data.models.result.HyperKycResult
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import workflow.WorkflowViewModel

/** The SDK's screen: holds the flow's view model and config, and hands the result back when the flow ends. */
abstract class BaseHyperKycActivity : AppCompatActivity() {
    private val workflowViewModel: WorkflowViewModel by viewModels()

    private val config by lazy { intent.getSerializableExtra(HyperKyc.EXTRA_CONFIG) as HyperKycConfig }

    fun viewModel(): WorkflowViewModel = workflowViewModel

    fun hyperKycConfig(): HyperKycConfig = config

    fun resultData(): HyperKycData = viewModel().resultData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            viewModel().flowStatus.filterNotNull().collect { finishFlow(HyperKycResult(it, data = resultData())) }
        }
    }

    /**
     * Ends the flow with [status] and [errorCode]; the dialog shows [errorMessage] and closes the screen.
     * A flow that has already ended keeps its first result.
     */
    fun showFlowDialog(status: String, title: String? = null, errorCode: Int? = null, errorMessage: String? = null) {
        if (isFinishing || viewModel().isDone()) return
        viewModel().markDone()
        val result = HyperKycResult(status, errorCode, errorMessage, resultData())
        AlertDialog.Builder(this)
            .setTitle(title ?: status)
            .setMessage(errorMessage)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> finishFlow(result) }
            .show()
    }

    private fun finishFlow(result: HyperKycResult) {
        if (isFinishing) return
        HyperKyc.deliver(result)
        finish()
    }
}
