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

    /** What the capture SDK answered for a face or a document: the image it took and the vendor's check of it. */
    abstract class Capture : Serializable {
        val imageUri: String? = null
        val responseBody: ResponseBody? = null

        /** A module of kind "capture" needs only the picture; any other kind needs the check to have passed. */
        fun isSuccess(kind: String?): Boolean =
            if (kind == "capture") imageUri != null else responseBody?.status == "success"
    }

    class FaceData : Capture() {
        fun errorMessage(fallback: String? = null): String? = responseBody?.errorMessage() ?: fallback

        companion object {
            fun from(gson: Gson, sdkResult: JSONObject): FaceData = gson.fromJson(sdkResult.toString(), FaceData::class.java)
        }
    }

    class DocData : Capture() {
        /** The document type that the module asked for. */
        var type: String? = null
            private set

        companion object {
            fun from(gson: Gson, type: String?, sdkResult: JSONObject): DocData =
                gson.fromJson(sdkResult.toString(), DocData::class.java).also { it.type = type }
        }
    }

    /** The vendor's check: its status, its error on failure, and one detail per image. */
    class ResponseBody : Serializable {
        val status: String? = null
        private val error: String? = null
        val result: Result? = null

        fun errorMessage(): String? = error

        class Result : Serializable {
            val details: List<Map<String, Any?>>? = null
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
