package uiconfig

import g2.UiColorConfig

/** The workflow's UI configuration as the screens use it. */
data class UiConfigs(val uiColorConfig: UiColorConfig)
