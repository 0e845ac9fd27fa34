package co.belrabex.hyperkyc.ui

import androidx.fragment.app.Fragment
import workflow.WorkflowModule.TimedParam

class TimedLegacyFragment(private val timedParam: TimedParam) : Fragment()
