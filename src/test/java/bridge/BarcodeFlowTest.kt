/*
 * Runs the barcode workflow end to end. The host activity starts the QR scanner, and the test
 * builds that scanner from the started intent. It then hands the scanner's camera one preview
 * frame holding a QR code and expects the flow to finish approved, with the decoded text saved
 * under the scan module. Served files are copied and the camera permission granted before each
 * test.
 */
package bridge

import android.Manifest
import android.hardware.Camera
import co.belrabex.hypersnapsdk.activities.HVQRScannerActivityInternal
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Flows

@RunWith(RobolectricTestRunner::class)
class BarcodeFlowTest {
    init {
        Flows.serveCopy()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    /**
     * Reads a private field by reflection, so the test can reach the scanner's camera.
     */
    private fun Any.field(name: String): Any = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    @Test
    fun qrCodeInCameraFrameIsSavedAndFlowMovesOn() {
        val run = Flows.launch(Flows.config("barcode_workflow"))
        Flows.waitUntil { shadowOf(run.activity).peekNextStartedActivity() != null }
        val scanner = Robolectric.buildActivity(HVQRScannerActivityInternal::class.java,
            shadowOf(run.activity).nextStartedActivity).setup().get()
        val qr = QRCodeWriter().encode("ID-4711", BarcodeFormat.QR_CODE, 300, 300)
        // A 640x480 NV21 frame is 460800 bytes: 307200 luma bytes, then chroma. -1 is 0xFF, which
        // makes the frame white.
        val nv21 = ByteArray(640 * 480 * 3 / 2) { -1 }
        // Offsets 170 and 90 centre the 300x300 code, from (640-300)/2 and (480-300)/2. The last
        // index, 389*640+469, stays inside the luma plane.
        for (y in 0 until 300) for (x in 0 until 300) if (qr[x, y]) nv21[(y + 90) * 640 + x + 170] = 0
        shadowOf(scanner.field("cameraView").field("camera") as Camera).invokePreviewCallback(nv21)
        Flows.waitUntil { run.result != null }
        assertEquals("approved", run.result!!.status)
        assertEquals(mapOf("qr" to "ID-4711", "status" to "success"), run.result!!.data.moduleData["scan"])
    }
}
