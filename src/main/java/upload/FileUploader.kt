package upload

import android.os.Handler
import android.os.Looper
import co.belrabex.hyperkyc.data.network.NetworkRepo
import java.io.File
import kotlin.concurrent.thread
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import utils.runOnIO

/** The upload module's file and where it goes, set by the view model when the flow reaches the module. */
class FileUploader {
    @Volatile
    private var uploadUrl: String? = null

    @Volatile
    private var filePath: String? = null

    fun prepare(uploadUrl: String?, filePath: String?) {
        this.uploadUrl = uploadUrl
        this.filePath = filePath
    }

    fun getUploadUrl(): String? = uploadUrl
    fun getFilePath(): String? = filePath
    fun isReady(): Boolean = filePath?.let { File(it).exists() } == true

    /** Calls [callback] on the main thread once the file exists; a background thread looks for it. */
    fun setOnFileReady(callback: () -> Unit) {
        val path = filePath ?: return
        thread(isDaemon = true) {
            while (!File(path).exists()) Thread.sleep(POLL_MILLIS)
            Handler(Looper.getMainLooper()).post(callback)
        }
    }

    /** Posts the file at [path] to [url] as the multipart part "file"; the answer's status and body. */
    suspend fun upload(url: String?, path: String): Result<Pair<Int, String>> = runOnIO {
        val file = File(path)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, file.asRequestBody("application/octet-stream".toMediaType()))
            .build()
        NetworkRepo.customApiCall(url.orEmpty(), "POST", body = body).mapCatching { response ->
            response.use {
                check(it.isSuccessful) { "upload of ${file.name} failed with HTTP ${it.code}" }
                it.code to it.body!!.string()
            }
        }
    }

    companion object {
        private const val POLL_MILLIS = 200L
        private val instance = FileUploader()
        fun getInstance() = instance
    }
}
