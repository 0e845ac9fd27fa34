package co.belrabex.hyperkyc.utils.extensions

/** Margins in pixels. */
data class Margin(val left: Int = 0, val top: Int = 0, val right: Int = 0, val bottom: Int = 0)
