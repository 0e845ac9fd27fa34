/*
 * Stand-in for the capture SDK's camera screens (face and document) and the vendor's image checks
 * behind them: a device with a camera and the vendor's server, which can't be had here. The
 * "camera" takes its picture from the image file(s) that a JVM setting names; the "check" passes
 * when a file decodes as an image (javax.imageio, as a server would read it; Robolectric's
 * BitmapFactory decodes any file). It answers through a callback with the SDK's error result (or
 * null) and its result JSON, computed from those files:
 *
 * capture.face.image    the face picture's file
 * capture.doc.images    the document pictures' files, comma-separated: one document detail each
 * capture.cancel=true   the user closes the screen: error 3 (the SDK's user-cancel code)
 * no such file          error 2, "No image captured"
 *
 * {"imageUri": first file, "responseBody": {"status": "success"|"failure", "statusCode": 200|422,
 *  "error": (on failure), "result": {"details": [{"imageUri", "imageSize", "width", "height"}]}}}
 */
package stubs

import co.belrabex.hypersnapsdk.objects.SdkResult
import java.io.File
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject

object CaptureSdk {
    const val FACE_IMAGE = "capture.face.image"
    const val DOC_IMAGES = "capture.doc.images"
    const val CANCEL = "capture.cancel"

    /** The set-up: it needs the app's id and a credential (the vendor's server would check them). */
    fun init(appId: String, credential: String?): SdkResult? =
        if (appId.isBlank() || credential.isNullOrBlank()) SdkResult(1, "appId and appKey or accessToken are required") else null

    fun face(callback: (SdkResult?, JSONObject) -> Unit) = capture(listOfNotNull(System.getProperty(FACE_IMAGE)), callback)

    fun doc(callback: (SdkResult?, JSONObject) -> Unit) =
        capture(System.getProperty(DOC_IMAGES)?.split(',').orEmpty(), callback)

    private fun capture(paths: List<String>, callback: (SdkResult?, JSONObject) -> Unit) {
        val files = paths.map { File(it.trim()) }
        if (System.getProperty(CANCEL) == "true") return callback(SdkResult(3, "User cancelled"), JSONObject())
        if (files.isEmpty() || !files.all { it.isFile }) return callback(SdkResult(2, "No image captured"), JSONObject())
        val details = files.map {
            val image = runCatching { ImageIO.read(it) }.getOrNull()
            JSONObject().put("imageUri", it.path).put("imageSize", it.length()).put("width", image?.width).put("height", image?.height)
        }
        val readable = details.all { it.has("width") }
        val body = JSONObject().put("status", if (readable) "success" else "failure").put("statusCode", if (readable) 200 else 422)
            .put("error", if (readable) null else "Image could not be read").put("result", JSONObject().put("details", JSONArray(details)))
        callback(null, JSONObject().put("imageUri", files[0].path).put("responseBody", body))
    }
}
