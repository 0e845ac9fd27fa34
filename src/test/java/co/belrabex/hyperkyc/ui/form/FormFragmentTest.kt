/*
 * Exercises the form workflow's screens: text, date, dropdown, checkbox and file inputs, per-field
 * validation, the legacy yes/no question screens, and the file picker. The run launches lazily on
 * first use, so a test may rewrite the workflow file before anything reads it. Views are found by
 * tag or id after waiting for them to appear. Values are read from the activity's result data
 * while the flow is still running, under form1 with keys such as "<field>.value" and
 * "<field>.isValid".
 */
package co.belrabex.hyperkyc.ui.form

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.belrabex.hyperkyc.R
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.Flows

@RunWith(RobolectricTestRunner::class)
class FormFragmentTest {
    private val wf = File(Flows.serveCopy(), "config.vendor.example/audit-portal/prod/workflow-builder/workflows/appIds/demo_app/form_workflow.json")
    /**
     * Lazy: the first access of run launches the flow, after any edits the test has made.
     */
    private val run by lazy { Flows.launch(Flows.config("form_workflow")) }
    /**
     * A getter, so each read sees the current module data.
     */
    private val data get() = run.activity.resultData().moduleData

    private fun <T : View> view(tag: String): T {
        // Polls until a view with the tag exists, since form views are built after launch.
        Flows.waitUntil { run.activity.window.decorView.findViewWithTag<View>(tag) != null }
        return run.activity.window.decorView.findViewWithTag(tag)
    }

    /**
     * Text inputs carry their tag on the TextInputLayout; the EditText sits inside it.
     */
    private fun input(tag: String): EditText = view<TextInputLayout>(tag).editText!!

    private fun click(id: Int) {
        // Waits until the view is shown, not just present, before clicking.
        Flows.waitUntil { run.activity.findViewById<View>(id)?.isShown == true }
        run.activity.findViewById<View>(id).performClick()
    }

    @Test
    fun filledFormMovesToNextStepWithItsValues() {
        // The name field starts prefilled.
        assertEquals("Asha", input("name").text.toString())
        input("age").setText("30")
        input("city").setText("Pune")
        input("dob").performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // The month is zero-based, so 0 is January; the saved value is day-month-year,
            // 05-01-2000.
            updateDate(2000, 0, 5)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        val country = view<TextInputLayout>("country").editText as AutoCompleteTextView
        assertEquals("India", country.text.toString())
        // Position 1 in the list stores the value "us", while the field starts out showing India.
        country.onItemClickListener.onItemClick(null, null, 1, 0)
        val email = view<TextInputLayout>("email")
        // The email field stays hidden until the checkbox is ticked.
        assertEquals(View.GONE, email.visibility)
        view<CheckBox>("hasEmail").performClick()
        assertEquals(View.VISIBLE, email.visibility)
        email.editText!!.setText("asha@example.com")
        view<View>("submit").performClick()
        Flows.waitUntil { run.result != null }
        assertEquals("approved", run.result!!.status)
        // Only the .value keys are compared, including one for the file field that was left
        // unfilled.
        val values = run.result!!.data.moduleData["form1"]!!.filterKeys { it.endsWith(".value") }
        assertEquals(mapOf("name.value" to "Asha", "age.value" to "30", "city.value" to "Pune", "dob.value" to "05-01-2000",
            "country.value" to "us", "hasEmail.value" to "yes", "email.value" to "asha@example.com", "docs.value" to ""), values)
    }

    @Test
    fun invalidInputShowsTheErrorItsRuleNames() {
        fun check(tag: String, text: String, error: String?) {
            // Sets the text, then fires focus loss, which is when the field validates.
            val edit = input(tag).apply { setText(text) }
            edit.onFocusChangeListener.onFocusChange(edit, false)
            assertEquals(tag, error, view<TextInputLayout>(tag).error?.toString())
            // isValid is "no" whenever an error is shown and "yes" otherwise.
            assertEquals(if (error == null) "yes" else "no", data["form1"]!!["$tag.isValid"])
        }
        check("city", " ", "This field cannot be blank")
        check("name", "Asha 2", "Letters only, please")
        // 17 fails the age rule and 18 passes, so the bound includes 18.
        check("age", "17", "You must be 18 or older")
        check("age", "18", null)
    }

    @Test
    fun legacyFormsRecordTheButtonPressed() {
        // Opens the question screens from the form.
        view<View>("questions").performClick()
        Flows.waitUntil { run.activity.findViewById<View>(R.id.titleText)?.isShown == true }
        assertEquals("Is your Aadhaar linked with your phone?", run.activity.findViewById<TextView>(R.id.titleText).text.toString())
        assertEquals("Yes, take me to Digilocker flow", run.activity.findViewById<TextView>(R.id.btnPositive).text.toString())
        // The first screen's positive answer leads to a second screen with its own negative button
        // text.
        click(R.id.btnPositive)
        Flows.waitUntil { run.activity.findViewById<TextView>(R.id.btnNegative)?.text.toString() == "Not linked" }
        click(R.id.btnNegative)
        Flows.waitUntil { run.result != null }
        assertEquals("approved", run.result!!.status)
        // Each question screen saves which of its two buttons was pressed.
        assertEquals(mapOf("btnPositiveClicked" to "true", "btnNegativeClicked" to "false"), run.result!!.data.moduleData["digilocker_q"])
        assertEquals(mapOf("btnPositiveClicked" to "false", "btnNegativeClicked" to "true"), run.result!!.data.moduleData["aadhaar_q"])
    }

    private fun pickFileType(type: Int) {
        // Waits for the first row of the file field's list and clicks it, then picks the dialog
        // item at position type.
        val recycler = view<View>("docs").findViewById<RecyclerView>(R.id.recycler)
        Flows.waitUntil { recycler.getChildAt(0) != null }
        recycler.getChildAt(0).performClick()
        Flows.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { performItemClick(this, type, 0) }
    }

    @Test
    fun fileComponentValidatesItsValueOnly() {
        // Adds an onValidated step to the file component. Validating that component alone moves
        // the flow to the question screen before the form is submitted.
        wf.writeText(wf.readText().replace("\"helperTextIdle\"", "\"onValidated\": { \"nextStep\": \"digilocker_q\" }, \"helperTextIdle\""))
        Flows.waitUntil { run.result != null || run.activity.findViewById<View>(R.id.btnPositive)?.isShown == true }
        assertEquals(null, run.result)
        assertEquals("Yes, take me to Digilocker flow", run.activity.findViewById<TextView>(R.id.btnPositive).text.toString())
    }

    @Test
    fun aFormWhoseViewIsMadeAgainOpensOnePicker() {
        view<View>("docs")
        val fragments = run.activity.supportFragmentManager
        val form = fragments.findFragmentById(R.id.fragmentContainer)!!
        // Detaching and attaching rebuilds the form's view while the fragment itself is kept.
        fragments.beginTransaction().detach(form).commitNow()
        fragments.beginTransaction().attach(form).commitNow()
        pickFileType(0)
        Flows.waitUntil { shadowOf(run.activity).peekNextStartedActivity() != null }
        // Draining the started-activity queue counts exactly one picker launch.
        assertEquals(1, generateSequence { shadowOf(run.activity).nextStartedActivity }.count())
    }

    @Test
    fun pickedFilesAreCountedAndSizeChecked() {
        val dir = kotlin.io.path.createTempDirectory().toFile()
        // Files the picker returns: the plain key serves position 0 and the documents key serves
        // position 1, as the totals below show.
        System.setProperty("hyperkyc.presetFile", File(dir, "photo.png").apply { writeBytes(ByteArray(1500)) }.path)
        System.setProperty("hyperkyc.presetFile.documents", File(dir, "scan.pdf").apply { writeBytes(ByteArray(5000)) }.path)
        try {
            val error = view<View>("docs").findViewById<TextView>(R.id.tvError)
            // Before any file is picked, the field shows this message.
            assertEquals("Add an image or a PDF", error.text.toString())
            fun pick(type: Int, count: String) {
                pickFileType(type)
                Flows.waitUntil { data["form1"]!!["docs.numberOfFiles"] == count }
            }
            pick(0, "1")
            // One 1500-byte file gives a total size of 2.
            assertEquals("2", data["form1"]!!["docs.totalSize"])
            assertEquals("yes", data["form1"]!!["docs.isValid"])
            pick(1, "2")
            // Adding the 5000-byte PDF gives 7 and makes the field invalid, showing the size
            // error.
            assertEquals("7", data["form1"]!!["docs.totalSize"])
            assertEquals("no", data["form1"]!!["docs.isValid"])
            assertEquals("A file is over 2 KB", error.text.toString())
        } finally {
            // Cleared so the preset files do not carry into other tests.
            System.clearProperty("hyperkyc.presetFile")
            System.clearProperty("hyperkyc.presetFile.documents")
        }
    }
}
