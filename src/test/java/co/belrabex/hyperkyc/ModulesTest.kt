/*
 * Runs the modules workflow, which calls an API, shows a timed screen and uploads files from a
 * directory, and checks each step and each failure code. Each test gets a fresh served copy and a
 * fresh, empty upload directory. That directory's path replaces the UPLOADS marker in the
 * workflow, so each test creates exactly the files it needs. Timed steps move on by advancing the
 * paused main looper's clock.
 */
package co.belrabex.hyperkyc

import android.os.Looper
import android.widget.TextView
import co.belrabex.hyperkyc.ui.TimedLegacyFragment
import fragments.LoadingFragment
import fragments.TimedFragment
import fragments.UploadFragment
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Flows

@RunWith(RobolectricTestRunner::class)
class ModulesTest {
    private val data = Flows.serveCopy()
    private val wf = File(data, "config.vendor.example/audit-portal/prod/workflow-builder/workflows/appIds/demo_app/modules_workflow.json")
    /**
     * Runs at construction, so the workflow names this directory before any launch.
     */
    private val uploads = Files.createTempDirectory("uploads").toFile().also { wf.writeText(wf.readText().replace("UPLOADS", it.path)) }
    /**
     * A getter, so each use fetches the shadow of the main looper afresh.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun launch() = Flows.launch(Flows.config("modules_workflow"))

    /**
     * The fragment currently in the activity's container, used to tell which step is showing.
     */
    private fun Flows.Run.screen() = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /**
     * Each call launches a fresh run, so it picks up whatever files the test has just changed.
     */
    private fun dialogEndCode(): Int? {
        val run = launch()
        run.end()!!
        return run.result!!.errorCode
    }

    @Test
    fun eachModuleKindRunsFromTheWorkflow() {
        mapOf("id.txt" to 5, "a.txt" to 3, "b.txt" to 7).forEach { (name, size) -> File(uploads, name).writeText("x".repeat(size)) }
        val run = launch()
        Flows.waitUntil { run.screen() is TimedFragment }
        // Three seconds of looper time run out the timed screen.
        looper.idleFor(Duration.ofSeconds(3))
        Flows.waitUntil { run.result != null }
        assertEquals(run.result.toString(), "approved", run.result!!.status)
        assertTrue(run.result!!.data.apiResults.single().apiData.responseBodyRaw!!.contains("Asha"))
        val saved = run.result!!.data.moduleData
        // Upload responses record each file's size: 5, 3 and 7, as written above.
        assertTrue(saved["id_upload"]!!["response"]!!.contains("\"size\":5"))
        assertTrue(saved["batch_upload"]!!["a.txt"]!!.contains("\"size\":3"))
        assertTrue(saved["batch_upload"]!!["b.txt"]!!.contains("\"size\":7"))
    }

    @Test
    fun failuresEndTheFlowWithTheirCodes() {
        val profile = File(data, "api.vendor.example/v1/profile.json")
        val signed = profile.readText()
        // Changing one word in the served profile makes the flow end with 112; deleting the file
        // makes it end with 404.
        profile.writeText(signed.replace("Asha", "Ravi"))
        assertEquals(112, dialogEndCode())
        profile.delete()
        assertEquals(404, dialogEndCode())
        profile.writeText(signed)
        File(uploads, "id.txt").writeText("x")
        // Skips the timer and points the upload at another host, which ends in 104 even with
        // id.txt present.
        wf.writeText(wf.readText().replace("\"next\": \"wait_timer\"", "\"next\": \"id_upload\"").replace("api.vendor.example/v1/uploads/id", "nowhere.vendor.example/id"))
        assertEquals(104, dialogEndCode())
    }

    @Test
    fun backOnATimedScreenKeepsTheCancelWhenTheTimeRunsOut() {
        wf.writeText(wf.readText().replace("\"next\": \"id_upload\"", "\"next\": \"passed\""))
        val run = launch()
        Flows.waitUntil { run.screen() is TimedFragment }
        // Back is pressed during the timed screen, and the four seconds that follow let its time
        // run out, yet the result stays user_cancelled.
        run.activity.onBackPressed()
        looper.idleFor(Duration.ofSeconds(4))
        run.end()!!
        assertEquals(listOf("user_cancelled", 103), listOf(run.result!!.status, run.result!!.errorCode))
    }

    @Test
    fun timedScreenMovesOnAfterItsTimeAndUploadWaitsForItsFile() {
        wf.writeText(wf.readText().replace("\"useNewScreen\": true", "\"useNewScreen\": false"))
        val run = launch()
        Flows.waitUntil { run.screen() is TimedLegacyFragment }
        // The screen is still showing after 2 s but is gone by 3.5 s.
        looper.idleFor(Duration.ofSeconds(2))
        assertTrue(run.screen() is TimedLegacyFragment)
        looper.idleFor(Duration.ofMillis(1500))
        Flows.waitUntil { run.screen() is LoadingFragment }
        // Real time, which the looper's clock does not supply, passes before the pending
        // main-thread work is run.
        Thread.sleep(500)
        looper.idle()
        // With no id.txt in the directory, the loading screen names the file it waits for and
        // nothing is saved for the upload.
        assertTrue((run.screen()!!.view as TextView).text.contains("id.txt"))
        assertNull(run.activity.resultData().moduleData["id_upload"])
        File(uploads, "id.txt").writeText("later")
        Flows.waitUntil { run.screen() is UploadFragment }
    }
}
