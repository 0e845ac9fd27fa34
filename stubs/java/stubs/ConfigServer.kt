/*
 * Stand-in for the SDK's configuration host (config.vendor.example) and API host
 * (api.vendor.example), which can't be had here. It is an OkHttp MockWebServer on port 443 that
 * speaks HTTPS with a certificate it makes for both names. A run points those names at this
 * machine with the JVM settings jdk.net.hosts.file (stubs/hosts) and javax.net.ssl.trustStore
 * (written here, before the first TLS connection, holding that certificate).
 *
 * GET  <host>/<path>            the file <root>/<host>/<path>, 404 when there is none; with the
 *                               "Name: value" lines of <path>.headers, if present, as headers
 * POST api host /v2/finishTransaction
 *                               checks the appId header and the JSON body; answers what it recorded
 * POST/PUT other paths          answers with the name and size of each file it received
 */
package stubs

import java.io.File
import java.io.FileOutputStream
import java.net.InetAddress
import java.security.KeyStore
import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONArray
import org.json.JSONObject

object ConfigServer {
    const val CONFIG_HOST = "config.vendor.example"
    const val API_HOST = "api.vendor.example"

    /** The folder the files are served from; stubs/data unless the setting `stubs.root` names another. */
    @Volatile
    var root = File(System.getProperty("stubs.root") ?: "stubs/data")

    /** Requests that reached the server, newest last. */
    val requests: MutableList<RecordedRequest> = java.util.Collections.synchronizedList(mutableListOf())

    private var server: MockWebServer? = null

    @Synchronized
    fun start() {
        if (server != null) return
        val certificate = HeldCertificate.Builder()
            .addSubjectAlternativeName(CONFIG_HOST)
            .addSubjectAlternativeName(API_HOST)
            .addSubjectAlternativeName("localhost")
            .build()
        writeTrustStore(certificate)
        server = MockWebServer().apply {
            protocols = listOf(Protocol.HTTP_1_1) // requests then carry the Host header that picks the host
            useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse =
                    answer(request.also { requests.add(it) })
            }
            start(InetAddress.getByName("127.0.0.1"), 443)
        }
    }

    private fun writeTrustStore(certificate: HeldCertificate) {
        val path = System.getProperty("javax.net.ssl.trustStore") ?: return
        val password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray()
        val store = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"))
        store.load(null, null)
        store.setCertificateEntry("stubs", certificate.certificate)
        File(path).parentFile?.mkdirs()
        FileOutputStream(path).use { store.store(it, password) }
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val host = request.getHeader("Host")?.substringBefore(':').orEmpty()
        val path = request.requestUrl?.encodedPath.orEmpty()
        return when {
            request.method == "GET" -> File(root, "$host$path").takeIf { it.isFile }
                ?.let { MockResponse().setBody(it.readText()).setHeader("Content-Type", contentType(it)).withHeaders(it) }
                ?: MockResponse().setResponseCode(404).setBody("""{"error":"not found: $host$path"}""")
            host == API_HOST && path == "/v2/finishTransaction" -> finishTransaction(request)
            else -> received(request)
        }
    }

    private fun MockResponse.withHeaders(file: File) = apply {
        File(file.path + ".headers").takeIf { it.isFile }?.readLines()?.filter { ':' in it }?.forEach { addHeader(it) }
    }

    private fun finishTransaction(request: RecordedRequest): MockResponse {
        val appId = request.getHeader("appId")
        val body = runCatching { JSONObject(request.body.readUtf8()) }.getOrNull()
        if (appId.isNullOrBlank() || body == null) {
            return json(400, JSONObject().put("status", "failure").put("error", "appId header and JSON body required"))
        }
        return json(
            200, JSONObject().put("status", "success").put("recorded", JSONObject()
                .put("appId", appId)
                .put("appKey", request.getHeader("appKey"))
                .put("authorization", request.getHeader("Authorization"))
                .put("body", body))
        )
    }

    /** Multipart uploads list each part's file name and size; any other body counts as one file. */
    private fun received(request: RecordedRequest): MockResponse {
        val bytes = request.body.readByteArray()
        val files = JSONArray()
        val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (!boundary.isNullOrEmpty()) {
            String(bytes, Charsets.ISO_8859_1).split("--$boundary").drop(1).dropLast(1).forEach { part ->
                val head = part.substringBefore("\r\n\r\n")
                val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
                files.put(JSONObject().put("name", name).put("size", content.length))
            }
        } else {
            files.put(JSONObject().put("name", request.requestUrl?.pathSegments?.lastOrNull()).put("size", bytes.size))
        }
        return json(200, JSONObject().put("status", "success").put("path", request.requestUrl?.encodedPath).put("files", files))
    }

    private fun json(code: Int, body: JSONObject) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun contentType(file: File) = if (file.extension == "json") "application/json" else "application/octet-stream"
}
