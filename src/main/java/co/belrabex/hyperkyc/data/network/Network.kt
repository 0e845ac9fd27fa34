package co.belrabex.hyperkyc.data.network

import android.net.Uri
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Cache
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

private const val CACHE_SIZE = 10L * 1024 * 1024

private val client by lazy { OkHttpClient() }

/** One cached client per cache folder: OkHttp allows one Cache on a folder at a time. */
private val cachedClients = ConcurrentHashMap<File, OkHttpClient>()

/** GET through OkHttp, with an HTTP cache kept in [cacheDir]. */
internal fun apiGet(url: String, cacheDir: File): Result<Response> = runCatching {
    cachedClients.getOrPut(cacheDir) { client.newBuilder().cache(Cache(File(cacheDir, "http"), CACHE_SIZE)).build() }
        .newCall(Request.Builder().url(url).get().build())
        .execute()
        .also { check(it.isSuccessful) { it.use { r -> "GET $url failed: ${r.code}" } } }
}.onFailure { logger("apiGet failed: $it", LogLevel.W) }

/** JSON POST; a header whose value is null is left out. */
internal fun apiPost(url: String, headers: Map<String, String?>, body: String): Result<Response> =
    runCatching {
        val request = Request.Builder()
            .url(url)
            .headers(headers.mapNotNull { (k, v) -> v?.let { k to it } }.toMap().toHeaders())
            .post(body.toRequestBody("application/json".toMediaType()))
            .build()
        client.newCall(request).execute()
    }

/** The value percent-encoded so that it is safe in a header, or null when there is none. */
internal fun String?.encode(): String? = this?.takeIf { it.isNotBlank() }?.let(Uri::encode)
