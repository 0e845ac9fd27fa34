/*
 * Calls NetworkRepo directly against the served copy. Each config fetch returns the parsed
 * workflow, colors, texts, remote config or countries, and a missing workflow file makes the call
 * throw. customApiCall keeps a 404 as a successful Result. The headers performReviewFinish sends
 * are read back from the recorded request that the served reply holds. Suspend calls run inside
 * runBlocking.
 */
package co.belrabex.hyperkyc.data.network

import co.belrabex.hyperkyc.data.models.FinishReview
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.Flows

@RunWith(RobolectricTestRunner::class)
class NetworkRepoTest {
    private val data = Flows.serveCopy()
    /**
     * Cache directory passed to every fetch.
     */
    private val cache = RuntimeEnvironment.getApplication().cacheDir

    @Test
    fun fetchesEachConfigurationFromTheServer() = runBlocking {
        val workflow = NetworkRepo.fetchWorkflowConfig("demo_app", "demo_workflow", cache)
        assertEquals("profile_api", workflow.modules!!.first().id)
        assertEquals("0.10.0", workflow.properties!!.sdkVersions!!["mobile"]!!.minimum)
        assertEquals("#0B57D0", NetworkRepo.fetchUIColorConfig("demo_app", cache, workflowId = "demo_workflow").colors.primaryButtonBackgroundColor)
        assertEquals("Checking your profile…", NetworkRepo.fetchTextConfig("demo_app", "en", "demo_workflow", cache)["commons"]!!["hk_api_loading_text"])
        // "default" as the workflow id still yields text with a commons section.
        assertTrue(NetworkRepo.fetchTextConfig("demo_app", "en", "default", cache).containsKey("commons"))
        assertNotNull(NetworkRepo.fetchRemoteConfig("demo_app", cache))
        assertEquals(listOf("Brazil", "India", "United Arab Emirates"), NetworkRepo.fetchCountries(cache)!!.map { it.name })
    }

    @Test
    fun missingWorkflowFileFailsWithAnException() {
        // runCatching around runBlocking turns the thrown exception into a failed Result.
        val failure = runCatching { runBlocking { NetworkRepo.fetchWorkflowConfig("demo_app", "no_such_workflow", cache) } }
        assertTrue(failure.isFailure)
    }

    @Test
    fun customApiCallKeepsNonSuccessStatusAsSuccess() = runBlocking {
        val response = NetworkRepo.customApiCall("https://api.vendor.example/v1/missing.json", "get").getOrThrow()
        // The Result holds the response even for a 404; the response is closed to free the
        // connection.
        assertEquals(404, response.code)
        response.close()
    }

    @Test
    fun reviewFinishSendsTheHeadersAsTheCodeSetsThem() = runBlocking {
        val config = Flows.config().copy(appKey = "key 1", accessToken = null)
        // The caller's appId and Authorization are sent, but appKey comes from the config, not
        // from the caller's map.
        val answer = NetworkRepo.performReviewFinish(
            FinishReview("demo_app", "txn-1"), config,
            mapOf("appId" to "caller_app", "Authorization" to "Bearer caller", "appKey" to "caller-key")
        ).getOrThrow().use { JSONObject(it.body!!.string()).getJSONObject("recorded") }
        assertEquals("caller_app", answer.getString("appId"))
        // The space in "key 1" arrives percent-encoded as %20.
        assertEquals("key%201", answer.getString("appKey"))
        assertEquals("Bearer caller", answer.getString("authorization"))
        assertEquals("txn-1", answer.getJSONObject("body").getString("transactionId"))
        // An empty appId in the request is refused with 400, which still comes back as a response.
        val refused = NetworkRepo.performReviewFinish(FinishReview("", "txn-1"), config, emptyMap()).getOrThrow()
        assertEquals(400, refused.code)
        refused.close()
    }
}
