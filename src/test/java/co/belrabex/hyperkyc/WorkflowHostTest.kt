/*
 * Checks the workflow host from launch to result, using the demo workflow cut down to its first
 * module: an API call that goes straight to approved. Start-up checks are driven by a system
 * property and by rewriting the workflow file. Each such run ends in a dialog whose message
 * run.end() returns. Other cases delete or empty served files to show the retry row and then
 * retry, or swap the module type so that back press is what ends the flow.
 */
package co.belrabex.hyperkyc

import android.view.View
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Flows

@RunWith(RobolectricTestRunner::class)
class WorkflowHostTest {
    private val data = Flows.serveCopy()
    private val wf = File(data, "config.vendor.example/audit-portal/prod/workflow-builder/workflows/appIds/demo_app/demo_workflow.json")
    /**
     * Four levels above the workflow file is the root that holds the text configs.
     */
    private val textConfig = File(wf.parentFile.parentFile.parentFile.parentFile, "text_ui_configs/appIds/demo_app/demo_workflow_en_text_config.json")

    init {
        // These tests need the workflow's first module only: the API call, then the end.
        val workflow = org.json.JSONObject(wf.readText())
        // Keeps the first module and points its next at the approved end.
        val first = workflow.getJSONArray("modules").getJSONObject(0).put("next", "approved")
        wf.writeText(workflow.put("modules", org.json.JSONArray().put(first)).toString(2))
    }

    /**
     * Returns the run together with the dialog text, so callers can check both the code and the
     * message.
     */
    private fun dialogEnd(config: HyperKycConfig): Pair<Flows.Run, String> {
        val run = Flows.launch(config)
        return run to run.end()!!
    }

    @Test
    fun flowRunsFromLaunchToResult() {
        val run = Flows.launch(Flows.config())
        Flows.waitUntil { run.result != null }
        assertEquals(run.result.toString(), "approved", run.result!!.status)
        val api = run.result!!.data.apiResults.single()
        assertEquals("profile_api", api.moduleId)
        assertTrue(api.apiData.responseBodyRaw!!.contains("Asha"))
    }

    @Test
    fun startChecksEndTheFlowWithTheirCodes() {
        // Cleared in finally, so a failed assertion does not leave the property set for later
        // tests.
        System.setProperty("hyperkyc.rooted", "true")
        try {
            assertEquals(114, dialogEnd(Flows.config()).first.result!!.errorCode)
        } finally {
            System.clearProperty("hyperkyc.rooted")
        }
        // Rewriting this version string ends the flow with 105.
        wf.writeText(wf.readText().replace("\"0.20.0\"", "\"0.12.0\""))
        assertEquals(105, dialogEnd(Flows.config()).first.result!!.errorCode)
        // Restores the version and declares an "age" input of type boolean that the config does
        // not pass, which gives 102.
        wf.writeText(wf.readText().replace("\"0.12.0\"", "\"0.20.0\"").replace("\"name\": \"string\"", "\"name\": \"string\", \"age\": \"boolean\""))
        val (missing, message) = dialogEnd(Flows.config())
        assertEquals(102, missing.result!!.errorCode)
        assertEquals("age not found in inputs", message)
        // Passing "maybe" for a boolean input is a type error, also 102.
        val (mistyped, typeMessage) = dialogEnd(Flows.config(inputs = mapOf("name" to "Asha", "age" to "maybe")))
        assertEquals(102, mistyped.result!!.errorCode)
        assertTrue(typeMessage, typeMessage.contains("\"age\" is not of the expected type \"boolean\""))
    }

    @Test
    fun failedLoadShowsRetryRowAndRetryGoesOn() {
        val saved = textConfig.readText()
        // The text config is deleted before launch so that loading fails; the saved text is
        // written back before retry.
        textConfig.delete()
        val run = Flows.launch(Flows.config())
        val retry = run.activity.findViewById<View>(R.id.btnRetry)
        Flows.waitUntil { retry.visibility == View.VISIBLE }
        val title = run.activity.findViewById<android.widget.TextView>(R.id.tvRetryTitle).text.toString()
        // The title is the retry title, a newline, then further text.
        assertTrue(title, title.startsWith(run.activity.getString(R.string.hk_retry_title) + "\n"))
        textConfig.writeText(saved)
        retry.performClick()
        Flows.waitUntil { run.result != null }
        assertEquals("approved", run.result!!.status)
    }

    @Test
    fun emptyCountryListShowsRetryRow() {
        // An empty country list shows the retry row with its own message, and no result is
        // produced.
        File(data, "config.vendor.example/gsdk-country-doc-list/countries.json").writeText("[]")
        val run = Flows.launch(Flows.config())
        val title = run.activity.findViewById<android.widget.TextView>(R.id.tvRetryTitle)
        Flows.waitUntil { title.visibility == View.VISIBLE }
        assertEquals(run.activity.getString(resources.R.string.hk_error_no_countries), title.text.toString())
        assertEquals(null, run.result)
    }

    @Test
    fun backPressCancelsTheFlow() {
        // With an unknown module type the flow stops after loading, so back press is what ends it.
        wf.writeText(wf.readText().replace("\"type\": \"api\"", "\"type\": \"unknown\""))
        val run = Flows.launch(Flows.config())
        Flows.waitUntil { run.activity.findViewById<View>(R.id.progressSpinnerImageView).visibility == View.GONE }
        run.activity.onBackPressed()
        run.end()!!
        assertEquals("user_cancelled", run.result!!.status)
        assertEquals(103, run.result!!.errorCode)
    }
}
