package hypersnap

import g2.UiColorConfig

/** Applies the workflow's UI configuration (colours, fonts) to the SDK's views. */
class FontManager {
    var uiConfig = UiColorConfig()
}

private val manager = FontManager()

fun fontManager(): FontManager = manager
