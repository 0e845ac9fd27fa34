package co.belrabex.hyperkyc.data.models

/** Body of the finishTransaction call. */
data class FinishReview(val appId: String, val transactionId: String)
