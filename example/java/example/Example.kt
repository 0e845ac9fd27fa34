package example

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hypersnapsdk.activities.HVQRScannerActivityInternal
import co.belrabex.hypersnapsdk.utils.DeviceUtils
import com.google.gson.Gson
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.CaptureSdk
import stubs.ConfigServer
import testing.Flows

/**
 * Runs a workflow from the SDK's launch call with Robolectric as the host, against the
 * configuration-server stand-in: `example.Example <config.json>` (a HyperKycConfig as JSON).
 * Prints what each screen shows, presses the screen's first button where it waits for one, and
 * prints the result. The device's camera sees nothing: the QR scanner gets blank preview frames.
 */
fun main(args: Array<String>) {
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    System.setProperty("example.config", args.firstOrNull() ?: "example/demo_config.json")
    val outcome = JUnitCore().run(ExampleRun::class.java)
    outcome.failures.forEach { println(it.trace) }
    exitProcess(if (outcome.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() {
        ConfigServer.start()
        // The device: the camera may be used, and the capture stand-in photographs a plain picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val picture = File.createTempFile("picture", ".png").apply {
            outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        for (setting in listOf(CaptureSdk.FACE_IMAGE, CaptureSdk.DOC_IMAGES)) {
            if (System.getProperty(setting) == null) System.setProperty(setting, picture.path)
        }
        val config = Gson().fromJson(File(System.getProperty("example.config")).readText(), HyperKycConfig::class.java)
        val run = Flows.launch(config)
        var screenActivity: Activity = run.activity
        var shown = ""
        var unchanged = 0
        while (run.result == null) {
            // A screen that the flow starts as an activity of its own (the QR scanner) is shown instead.
            shadowOf(run.activity).nextStartedActivity?.let { intent ->
                screenActivity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
            }
            if (screenActivity.isFinishing) screenActivity = run.activity
            val scanner = screenActivity as? HVQRScannerActivityInternal
            scanner?.let(::blankFrame)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(50)
            val dialog = ShadowDialog.getLatestDialog() as? AlertDialog
            if (dialog?.isShowing == true) {
                println("dialog: ${dialog.findViewById<TextView>(android.R.id.message)?.text}")
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                continue
            }
            val screen = screenActivity.takeIf { !it.isFinishing }?.window?.decorView?.let(::texts).orEmpty()
            if (screen != shown) {
                shown = screen
                unchanged = 0
                println("screen: ${screen.replace("\n", " | ")}")
            } else if (++unchanged == 4) {
                // The screen waits for the user: press its first button.
                // With a mock frame set, the scanner's own rule ends the scan: its Skip stays unpressed.
                val skip = scanner?.takeIf { System.getProperty(DeviceUtils.MOCK_FRAME) != null }?.field("skipButton")
                buttons(screenActivity.window.decorView).firstOrNull { it !== skip }?.let {
                    println("press: ${it.text}")
                    it.performClick()
                }
            }
            check(unchanged < 40) { "the flow stopped on: $screen" }
        }
        println("result: ${run.result}")
        println("data: ${Gson().toJson(run.result!!.data)}")
    }

    /** Hands the scanner's open camera a blank NV21 preview frame of the preview's size. */
    private fun blankFrame(scanner: HVQRScannerActivityInternal) {
        val camera = scanner.field("cameraView")?.field("camera") as? Camera ?: return
        val size = camera.parameters.previewSize
        shadowOf(camera).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2))
    }

    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    private fun visible(view: View): Sequence<View> = if (!view.isShown) emptySequence() else
        sequenceOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { visible(group.getChildAt(it)) } } ?: emptySequence())

    private fun texts(root: View) = visible(root).filterIsInstance<TextView>()
        .mapNotNull { it.text?.toString()?.takeIf(String::isNotBlank) }.joinToString("\n")

    private fun buttons(root: View) = visible(root).filterIsInstance<Button>().filter { it.isEnabled && it !is CompoundButton }
}
