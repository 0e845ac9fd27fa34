package co.belrabex.hyperkyc.data.models.result

import com.google.gson.Gson
import java.io.Serializable
import okhttp3.Response
import org.json.JSONObject

/** The data that the workflow's modules saved, handed back to the caller with the result. */
class HyperKycData : Serializable {
    var faceResult: FaceResult? = null
    val docResults = mutableListOf<DocResult>()
    val apiResults = mutableListOf<APIResult>()

    /** Values that modules saved, per module id, e.g. ("form1", "email.value") -> "a@b.c". */
    val moduleData = linkedMapOf<String, MutableMap<String, String?>>()

    data class FaceResult(val moduleId: String, val faceData: FaceData) : Serializable

    data class DocResult(val moduleId: String, val docData: DocData) : Serializable

    data class APIResult(val moduleId: String, val apiData: APIData) : Serializable

    class FaceData : Serializable {
        fun isSuccess(kind: String?): Boolean = TODO()

        fun errorMessage(fallback: String? = null): String? = TODO()

        companion object {
            fun from(gson: Gson, sdkResult: JSONObject): FaceData = TODO()
        }
    }

    class DocData : Serializable {
        val responseBody: ResponseBody? = null

        fun isSuccess(kind: String?): Boolean = TODO()

        class ResponseBody : Serializable {
            val result: Result? = null

            fun errorMessage(): String? = TODO()

            class Result : Serializable {
                val details: List<Map<String, Any?>>? = null
            }
        }

        companion object {
            fun from(gson: Gson, type: String?, sdkResult: JSONObject): DocData = TODO()
        }
    }

    /** An API module's response: its status, headers (names in lower case) and raw body. */
    data class APIData(
        val statusCode: Int,
        val responseHeaders: Map<String, List<String>>?,
        val responseBodyRaw: String?,
    ) : Serializable {
        fun isSuccess(codes: List<Int>): Boolean = statusCode in codes

        companion object {
            fun from(response: Response): APIData = response.use {
                APIData(it.code, it.headers.toMultimap(), it.body?.string())
            }
        }
    }
}
