package co.belrabex.hyperkyc.data.models

import java.io.Serializable

/** What the caller hands to the SDK's launch call; workflowConfig is fetched by the launch. */
data class HyperKycConfig(
    val appId: String,
    val appKey: String? = null,
    val accessToken: String? = null,
    val workflowId: String,
    val transactionId: String,
    val inputs: Map<String, String> = emptyMap(),
    val useLocation: Boolean = false,
) : Serializable {
    lateinit var workflowConfig: WorkflowConfig
}
