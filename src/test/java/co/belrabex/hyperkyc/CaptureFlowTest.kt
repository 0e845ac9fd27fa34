/*
 * Drives the capture workflow through face and document capture, with CaptureSdk taking its inputs
 * from system properties: face and document image paths, and a cancel switch. Each case sets
 * properties, launches the flow, finishes it through run.end() and checks the status, error code
 * and saved results. @After clears the properties because they are global to the JVM and would
 * leak between tests. One case also edits the served workflow file to turn on skipping.
 */
package co.belrabex.hyperkyc

import android.graphics.Bitmap
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hyperkyc.data.models.result.HyperKycResult
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.CaptureSdk
import testing.Flows

@RunWith(RobolectricTestRunner::class)
class CaptureFlowTest {
    /**
     * Path into this test's served copy, so edits to it change only this test's flow.
     */
    private val wf = File(Flows.serveCopy(), "config.vendor.example/audit-portal/prod/workflow-builder/workflows/appIds/demo_app/capture_workflow.json")
    /**
     * A .png file that holds plain text, used to make image reading fail.
     */
    private val notImage = File.createTempFile("scan", ".png").apply { writeText("not an image") }.path

    /**
     * Writes a real 4x3 PNG; its height of 3 shows up in the saved document details.
     */
    private fun png(): String = File.createTempFile("shot", ".png").apply {
        outputStream().use { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    /** Runs the capture workflow with the stand-in's settings; clicks the dialog if the flow ends in one. */
    private fun end(face: String?, docs: String? = null, config: HyperKycConfig = Flows.config("capture_workflow")): HyperKycResult {
        // Only non-null arguments are set, so within one test a property set by an earlier call
        // stays in force until @After clears it.
        face?.let { System.setProperty(CaptureSdk.FACE_IMAGE, it) }
        docs?.let { System.setProperty(CaptureSdk.DOC_IMAGES, it) }
        val run = Flows.launch(config)
        run.end()
        return run.result!!
    }

    @After
    fun clear() = listOf(CaptureSdk.FACE_IMAGE, CaptureSdk.DOC_IMAGES, CaptureSdk.CANCEL).forEach { System.clearProperty(it) }

    @Test
    fun faceAndDocumentAreSavedAndFlowMovesOn() {
        val (face, doc) = png() to png()
        val result = end(face, doc)
        assertEquals(result.toString(), "approved", result.status)
        // The face result pairs the module id with the exact path that was given.
        assertEquals("selfie" to face, result.data.faceResult!!.let { it.moduleId to it.faceData.imageUri })
        val saved = result.data.docResults.single()
        // The last element is the document height from the response details: 3.0 for the 4x3 PNG.
        assertEquals(listOf("id_card", "id_card", doc, 3.0), listOf(saved.moduleId, saved.docData.type,
            saved.docData.imageUri, saved.docData.responseBody!!.result!!.details!!.single()["height"]))
    }

    @Test
    fun failedCaptureEndsInErrorUnlessSkipped() {
        // With no face property at all, the flow ends in error 2.
        val missing = end(null)
        assertEquals(listOf("error", 2, "No image captured"), listOf(missing.status, missing.errorCode, missing.errorMessage))
        val unreadable = end(notImage)
        // An unreadable image ends in 104 but still keeps its face result with the given path.
        assertEquals(listOf("error", 104, "Image could not be read", notImage),
            listOf(unreadable.status, unreadable.errorCode, unreadable.errorMessage, unreadable.data.faceResult!!.faceData.imageUri))
        // Turns skipping on where "check" closes an entry and changes the other "check" entry to
        // "capture". After this, unreadable images end approved.
        wf.writeText(wf.readText().replace("\"check\", \"skip\": false }", "\"check\", \"skip\": true }")
            .replace("\"check\", \"skip\": false,", "\"capture\", \"skip\": false,"))
        val skipped = end(notImage, notImage)
        assertEquals("approved", skipped.status)
        assertEquals(notImage, skipped.data.docResults.single().docData.imageUri)
    }

    @Test
    fun twoDocumentImagesAreRejected() {
        // Two comma-separated paths make two document images.
        val result = end(png(), listOf(png(), png()).joinToString(","))
        assertEquals(listOf("error", 104, "Multiple documents detected, please try again!"), listOf(result.status, result.errorCode, result.errorMessage))
        // Both images are kept in the details of the one saved document result, even though the
        // flow ends in error.
        assertEquals(2, result.data.docResults.single().docData.responseBody!!.result!!.details!!.size)
    }

    @Test
    fun userCancelEndsTheFlowWithoutTheFaceResult() {
        System.setProperty(CaptureSdk.CANCEL, "true")
        val result = end(png())
        assertEquals(listOf("user_cancelled", 103), listOf(result.status, result.errorCode))
        // Cancelling drops the face result.
        assertNull(result.data.faceResult)
    }

    @Test
    fun setUpErrorEndsTheFlowWith106() {
        // Clearing both appKey and accessToken fails set-up with 106.
        val result = end(png(), png(), Flows.config("capture_workflow").copy(appKey = null, accessToken = null))
        assertEquals(listOf("error", 106, "appId and appKey or accessToken are required"),
            listOf(result.status, result.errorCode, result.errorMessage))
    }
}
