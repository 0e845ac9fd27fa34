package testing

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.activity.ComponentActivity
import co.belrabex.hyperkyc.HyperKyc
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hyperkyc.data.models.result.HyperKycResult
import co.belrabex.hyperkyc.ui.MainActivity
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.ConfigServer

/** Runs flows from the SDK's launch call against the stand-in server, on Robolectric's main looper. */
object Flows {
    /** A fresh copy of the stand-in's data, served from now on; tests may change it. */
    fun serveCopy(): File {
        ConfigServer.start()
        val copy = Files.createTempDirectory("stubs").toFile()
        File("stubs/data").copyRecursively(copy)
        ConfigServer.root = copy
        return copy
    }

    fun config(workflowId: String = "demo_workflow", inputs: Map<String, String> = mapOf("name" to "Asha")) =
        HyperKycConfig(appId = "demo_app", appKey = "key-1", accessToken = "token-1", workflowId = workflowId,
            transactionId = "txn-1", inputs = inputs)

    class Run(val controller: ActivityController<MainActivity>?, private val results: List<HyperKycResult>) {
        val activity get() = controller!!.get()
        val result get() = results.singleOrNull()

        /** Waits for the flow to end; closes its dialog if it ends in one, and returns that dialog's message. */
        fun end(): String? {
            waitUntil { result != null || dialog() != null }
            val message = dialog()?.let {
                it.findViewById<TextView>(android.R.id.message)?.text?.toString()
                    .also { _ -> it.getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
            }
            waitUntil { result != null }
            return message
        }

        private fun dialog() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
    }

    /** Launches [config] and returns once the SDK's screen is up (or the launch has answered). */
    fun launch(config: HyperKycConfig): Run {
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val results = mutableListOf<HyperKycResult>()
        HyperKyc.launch(host, config) { results.add(it) }
        waitUntil { shadowOf(host).peekNextStartedActivity() != null || results.isNotEmpty() }
        val intent = shadowOf(host).nextStartedActivity ?: return Run(null, results)
        return Run(Robolectric.buildActivity(MainActivity::class.java, intent).setup(), results)
    }

    /** Lets the main looper and the IO threads run until [condition] holds (10 s at most). */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }
}
