package bridge

import co.belrabex.hypersnapsdk.objects.SdkResult
import org.json.JSONObject

/** A capture that ended in the SDK's error [result], with the SDK's own result JSON when it gave one. */
class SdkFailure(private val result: SdkResult?, private val sdkResult: JSONObject? = null) :
    Exception(result?.errorMessage) {
    fun result(): SdkResult? = result

    fun sdkResult(): JSONObject? = sdkResult
}
