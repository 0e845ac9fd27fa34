/*
 * Fetches JSON configuration (workflow, UI colours, text strings, remote SDK settings, country
 * list) from fixed HTTPS endpoints and parses it with Gson, and posts a finished review
 * transaction. Every method switches to Dispatchers.IO because the OkHttp calls underneath block.
 * The fetchers with an optional JSON parameter share one path: parse the supplied JSON once to
 * fail early, use the network unless debug mode is on and JSON was given, then parse the body.
 * Fetcher failures are logged and rethrown through getOrThrow. customApiCall and
 * performReviewFinish instead hand back a Result.
 */
package co.belrabex.hyperkyc.data.network

import co.belrabex.hyperkyc.core.hv.models.HSRemoteConfig
import co.belrabex.hyperkyc.data.models.FinishReview
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hyperkyc.data.models.KycCountry
import co.belrabex.hyperkyc.data.models.WorkflowConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import g2.UiColorConfig
import java.io.File
import java.net.URL
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray

object NetworkRepo {
    /**
     * Builds a new OkHttpClient on every call, with the connect and read timeouts both set to
     * timeoutSeconds. Any exception, including a malformed URL or a rejected header, ends up in
     * the returned Result instead of being thrown.
     */
    internal suspend fun customApiCall(
        url: String,
        method: String,
        headers: Map<String, String> = emptyMap(),
        body: RequestBody? = null,
        timeoutSeconds: Long = 60,
        socketFactory: SocketFactory = SocketFactory.getDefault()
    ): Result<Response> =
        withContext(Dispatchers.IO) {
            // Only the header keys are logged, so header values such as tokens stay out of the
            // log.
            logger(
                "customApiCall() called with: url = [$url], method = [$method], headers = [${headers.keys}], body = [$body]"
            )
            return@withContext runCatching {
                val client =
                    OkHttpClient.Builder()
                        .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                        .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                        .socketFactory(socketFactory)
                        .build()

                val request =
                    Request.Builder()
                        .url(url)
                        .headers(headers.toHeaders())
                        .method(method.uppercase(Locale.ROOT), body)
                        .build()

                // execute() blocks, which is why this runs on the IO dispatcher. An HTTP error
                // status still counts as success here, since OkHttp only throws on transport
                // errors. The caller owns the Response and must close it.
                return@runCatching client.newCall(request).execute()
            }
                .onFailure { logger("customApiCall onFailure() called with $it", LogLevel.E) }
        }

    internal suspend fun fetchWorkflowConfig(
        appId: String,
        workflowId: String,
        cacheDir: java.io.File,
        workflowConfigJson: String? = null
    ): WorkflowConfig =
        withContext(Dispatchers.IO) {
            logger(
                "fetchWorkflowConfig() called with: appId = [$appId], workflowId = [$workflowId], cacheDir = [$cacheDir], workflowConfigJson = [$workflowConfigJson]"
            )
            return@withContext runCatching {
                // Fails early when the supplied JSON is malformed
                workflowConfigJson?.let { Gson().fromJson(it, WorkflowConfig::class.java) }
                // Injected JSON is used only when DebugFlags.isDebug is true. Example: JSON
                // supplied with isDebug false is still parsed above, so malformed input throws,
                // but it is then ignored and the network copy is fetched.
                if (workflowConfigJson == null || !DebugFlags.isDebug) {
                    val workflowFile = "$workflowId.json"
                    // Wrapping in URL and calling toString() checks the URL syntax, so a bad appId
                    // or workflowId can throw MalformedURLException inside runCatching.
                    val url =
                        URL(buildString {
                                append("https://config.vendor.example/audit-portal/prod/workflow-builder/workflows/appIds/")
                                append(appId)
                                append("/")
                                append(workflowFile)
                            })
                            .toString()

                    // getOrNull()!! turns a failed apiGet into a NullPointerException, and a null
                    // body does the same. use closes the response after the body is read.
                    apiGet(url = url, cacheDir = cacheDir)
                        .getOrNull()!!
                        .use { it.body?.string() }!!
                        .let { Gson().fromJson(it, WorkflowConfig::class.java) }
                } else {
                    // With debug JSON, the method waits two seconds and then parses the caller's
                    // string without any network access.
                    delay(2000L)
                    workflowConfigJson.let { Gson().fromJson(it, WorkflowConfig::class.java) }
                }
            }
                .onFailure { logger("fetchWorkflowConfig: failed ${it.localizedMessage?.let { message -> "\n$message" }.orEmpty()}", LogLevel.E) }
                .getOrThrow()
        }

    internal suspend fun fetchUIColorConfig(appId: String,
                                   cacheDir: java.io.File,
                                   uiColorConfigJson: String? = null,
                                   workflowId: String): UiColorConfig = withContext(Dispatchers.IO){
        // Follows the same network-or-injected rule as fetchWorkflowConfig, but failures are
        // logged at warning level before being rethrown.
        return@withContext runCatching {
            // The TypeToken supplies the generic target type for both parse branches below.
            val type = object : TypeToken<UiColorConfig>() {}.type
            // Fails early when the supplied JSON is malformed
            uiColorConfigJson?.let { Gson().fromJson(it, UiColorConfig::class.java) }

            if (uiColorConfigJson == null || !DebugFlags.isDebug) {
                val fileName = "${workflowId}_ui_config.json"

                val url = buildString {
                        append("https://config.vendor.example/audit-portal/prod/workflow-builder/text_ui_configs/appIds/")
                        append(appId)
                        append("/")
                        append(fileName)
                    }
                apiGet(url = url, cacheDir = cacheDir)
                    .getOrNull()!!
                    .use { it.body?.string() }!!
                    .let { Gson().fromJson<UiColorConfig>(it, type) }
            } else {
                delay(2000L)
                uiColorConfigJson.let { Gson().fromJson<UiColorConfig>(it, type) }
            }
        }
            .onFailure { logger("fetchUIConfig: failed ${it.localizedMessage?.let { message -> "\n$message" }.orEmpty()}", LogLevel.W) }
            .getOrThrow()
    }

    internal suspend fun fetchTextConfig(
        appId: String,
        languageCode: String,
        source: String,
        cacheDir: java.io.File,
        textConfigJson: String? = null
    ): Map<String, Map<String, Any>> = withContext(Dispatchers.IO) {
        return@withContext runCatching {

            logger("fetchTextConfig() called with: languageCode = [$languageCode], source = [$source], cacheDir = [$cacheDir], textConfigJson = [$textConfigJson]")
            val type = object : TypeToken<Map<String, Map<String, Any>>>() {}.type
            // Parses the supplied JSON against the token's runtime class; throws when it is malformed
            textConfigJson?.let { Gson().fromJson(it, type.javaClass) }

            (if (textConfigJson == null || !DebugFlags.isDebug) {
                // Example: source "onboard" and languageCode "en" give
                // "onboard_en_text_config.json". Any source containing "default", such as
                // "default_v2", is fetched from the shared default folder, and appId is left out
                // of the URL.
                val fileName = "${source}_${languageCode}_text_config.json"
                val url =
                    if (!source.contains("default")) {
                        buildString {
                            append("https://config.vendor.example/audit-portal/prod/workflow-builder/text_ui_configs/appIds/")
                            append(appId)
                            append("/")
                            append(fileName)
                        }
                    } else buildString {
                        append("https://config.vendor.example/audit-portal/prod/workflow-builder/text_ui_configs/default/")
                        append(fileName)
                    }

                apiGet(url = url, cacheDir = cacheDir)
                    .getOrNull()!!
                    .use { it.body?.string() }!!
            } else {
                delay(2000L)
                textConfigJson
            })
                .also { logger("fetchTextConfig() body : $it", LogLevel.I) }
                .let { Gson().fromJson<Map<String, Map<String, Any>>>(it, type) }
        }.onFailure {
            logger("fetchTextConfig: failed ${it.localizedMessage?.let { message -> "\n$message" }.orEmpty()}", LogLevel.W)
        }
            .getOrThrow()
    }

    internal suspend fun fetchRemoteConfig(
        appId: String,
        cacheDir: File
    ): HSRemoteConfig = withContext(Dispatchers.IO) {
        // Has no injected-JSON branch, so it always goes to the network.
        runCatching {
            val url = buildString {
                append("https://config.vendor.example/sdk-client-config/v1/")
                append(appId)
                append(".json")
            }

            // Gson returns null for a null string, so a missing body reaches the trailing !! and
            // fails as a NullPointerException.
            apiGet(url = url, cacheDir = cacheDir)
                .getOrNull()!!
                .use { Gson().fromJson(it.body?.string(), HSRemoteConfig::class.java) }!!
        }.onFailure {
            logger("fetchRemoteConfig: failed ${it.localizedMessage?.let { message -> "\n$message" }.orEmpty()}", LogLevel.E)
        }
            .getOrThrow()
    }

    internal suspend fun fetchCountries(
        cacheDir: java.io.File,
        countriesJson: String? = null
    ): List<KycCountry>? = withContext(Dispatchers.IO) {
        runCatching {
            return@runCatching (if (countriesJson == null || !DebugFlags.isDebug) {
                val countriesFile =
                    buildString {
                        append("countries")
                        // Example: in debug builds that reach the network, this requests
                        // "countries_debug.json". Otherwise it requests "countries.json".
                        if (DebugFlags.isDebug) append("_debug")
                        append(".json")
                    }
                val url = "https://config.vendor.example/gsdk-country-doc-list/" + countriesFile
                apiGet(url = url, cacheDir = cacheDir)
                    .getOrNull()!!
                    .use { it.body?.string() }!!
            } else {
                delay(2000L)
                countriesJson
            })
                .let(::JSONArray)
                .toString()
                .let { Gson().fromJson(it, Array<KycCountry>::class.java) }
                ?.toList()
                ?.sortedBy(KycCountry::name)
        }.onFailure {
            logger("fetchCountries: failed ${it.localizedMessage?.let { message -> "\n$message" }.orEmpty()}", LogLevel.E)
        }.getOrThrow()
    }

    internal suspend fun performReviewFinish(
        review: FinishReview,
        config: HyperKycConfig,
        headers: Map<String, String>
    ): Result<Response> = withContext(Dispatchers.IO) {
        logger("performReviewFinish() called with: finishReview = [$review]")

        // The order of writes decides which value wins. The defaults go in first, caller headers
        // then overwrite them (for example a caller "Content-Type"), and appKey and Authorization
        // overwrite everything, but only when encode() returns non-null.
        val allHeaders: Map<String, String?> = mutableMapOf(
            "appId" to review.appId,
            "Content-Type" to "application/json"
        ).apply {
            putAll(headers)
            config.appKey.encode()?.let { set("appKey", it) }
            config.accessToken.encode()?.let { set("Authorization", it) }
        }

        // The apiPost result is returned unchanged, with the review serialised by Gson as the
        // body.
        apiPost(
            url = "https://api.vendor.example/v2/finishTransaction",
            headers = allHeaders,
            body = Gson().toJson(review)
        )
    }
}
