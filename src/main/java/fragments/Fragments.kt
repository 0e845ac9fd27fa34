package fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import co.belrabex.hyperkyc.R
import co.belrabex.hyperkyc.ui.BaseHyperKycActivity
import java.io.File
import kotlinx.coroutines.launch
import upload.FileUploader
import workflow.WorkflowViewModel
import workflow.WorkflowModule.TimedParam
import workflow.WorkflowModule.UploadParam

/** Shows "loading_message" while a module works. */
class LoadingFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            text = arguments?.getString("loading_message")
        }
}

/** The timed module's new screen: the time left as m:ss. */
class TimedFragment(timedParam: TimedParam) : TimerScreen(timedParam, { "%d:%02d".format(it / 60, it % 60) })

/**
 * A timed module's screen: its texts ("textConfigs") and the seconds left, counted from
 * "startTimestamp" and written by [format]; moves the flow on when the time is up.
 */
abstract class TimerScreen(private val timedParam: TimedParam, private val format: (Long) -> String) : Fragment() {
    private val viewModel: WorkflowViewModel by activityViewModels()
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var left: TextView
    private var end = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        left = TextView(inflater.context)
        return column(left)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The module's start is on the wall clock; the count runs on the uptime clock, as the Handler does.
        val started = requireArguments().getLong("startTimestamp", System.currentTimeMillis())
        end = SystemClock.uptimeMillis() + timedParam.duration() - (System.currentTimeMillis() - started)
        tick()
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun tick() {
        val millis = end - SystemClock.uptimeMillis()
        if (millis <= 0) return viewModel.finishFlow()
        left.text = format((millis + 999) / 1000)
        handler.postDelayed(::tick, (millis - 1) % 1000 + 1)
    }
}

/** A batch upload: the comma-joined "filePath" files, posted one by one to "uploadUrl", then the flow moves on. */
class UploadFragment(private val uploadParam: UploadParam) : Fragment() {
    private val viewModel: WorkflowViewModel by activityViewModels()
    private lateinit var bar: ProgressBar
    private lateinit var status: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bar = ProgressBar(inflater.context, null, android.R.attr.progressBarStyleHorizontal)
        status = TextView(inflater.context)
        return column(bar, status)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val url = requireArguments().getString("uploadUrl")
        val paths = requireArguments().getString("filePath").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        bar.max = paths.size
        lifecycleScope.launch {
            paths.forEachIndexed { i, path ->
                status.text = getString(R.string.hk_upload_progress, i + 1, paths.size)
                val (_, answer) = FileUploader.getInstance().upload(url, path).getOrElse {
                    (activity as? BaseHyperKycActivity)?.showFlowDialog("error", errorCode = 104, errorMessage = it.message)
                    return@launch
                }
                viewModel.updateData(uploadParam.id(), mapOf(File(path).name to answer))
                bar.progress = i + 1
            }
            viewModel.finishFlow()
        }
    }
}

/** A centred column of the screen's texts ("textConfigs" argument) followed by [views]. */
private fun Fragment.column(vararg views: View): View = LinearLayout(requireContext()).apply {
    orientation = LinearLayout.VERTICAL
    gravity = Gravity.CENTER
    (arguments?.getSerializable("textConfigs") as? Map<*, *>)?.values?.forEach {
        addView(TextView(context).apply { text = it.toString() })
    }
    views.forEach { addView(it) }
}
