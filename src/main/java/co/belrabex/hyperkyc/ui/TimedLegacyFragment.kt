package co.belrabex.hyperkyc.ui

import fragments.TimerScreen
import workflow.WorkflowModule.TimedParam

/** The timed module's older screen: the time left in whole seconds. */
class TimedLegacyFragment(timedParam: TimedParam) : TimerScreen(timedParam, { it.toString() })
