package fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import workflow.WorkflowModule.TimedParam
import workflow.WorkflowModule.UploadParam

/** The form screen is the form module's fragment. */
internal typealias FormFragment = co.belrabex.hyperkyc.ui.form.FormFragment

/** Shows "loading_message" while a module works. */
class LoadingFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            text = arguments?.getString("loading_message")
        }
}

class TimedFragment(private val timedParam: TimedParam) : Fragment()

class UploadFragment(private val uploadParam: UploadParam) : Fragment()
