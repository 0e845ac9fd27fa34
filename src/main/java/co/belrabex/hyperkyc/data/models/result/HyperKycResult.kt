package co.belrabex.hyperkyc.data.models.result

import java.io.Serializable

/** What the flow hands back to the caller: its status, error code and message, and the data collected. */
data class HyperKycResult(
    val status: String,
    val errorCode: Int? = null,
    val errorMessage: String? = null,
    val data: HyperKycData,
) : Serializable
