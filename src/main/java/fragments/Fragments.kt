package fragments

import androidx.fragment.app.Fragment
import workflow.WorkflowModule.TimedParam
import workflow.WorkflowModule.UploadParam

/** The form screen is the form module's fragment. */
internal typealias FormFragment = co.belrabex.hyperkyc.ui.form.FormFragment

class LoadingFragment : Fragment()

class TimedFragment(private val timedParam: TimedParam) : Fragment()

class UploadFragment(private val uploadParam: UploadParam) : Fragment()
