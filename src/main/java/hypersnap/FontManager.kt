/*
 * Styles views from one shared UiColorConfig: each style method parses a colour string from
 * uiConfig, sets it on the view, then sets a typeface built from the matching font family and
 * weight. The instance behind fontManager() is the one the workflow view model fills once the UI
 * configuration loads, so views styled earlier get the defaults.
 */
package hypersnap

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import extensions.asColorStateList
import g2.UiColorConfig

/** Applies the workflow's UI configuration (colours, fonts) to the SDK's views. */
class FontManager {
    var uiConfig = UiColorConfig()

    /** The typeface of the font family [font] ("" for the default) in [weight] ("bold", "medium", ...). */
    fun getTypeface(font: String, weight: String): Typeface {
        // Only "bold" and "semibold" give BOLD; "medium" and anything else give NORMAL.
        val bold = weight == "bold" || weight == "semibold"
        // An empty family becomes null, which Typeface.create takes as the default family.
        return Typeface.create(font.ifEmpty { null }, if (bold) Typeface.BOLD else Typeface.NORMAL)
    }

    fun applyFont(view: TextView, font: String, weight: String) {
        view.typeface = getTypeface(font, weight)
    }

    fun styleTitle(view: TextView) {
        view.setTextColor(Color.parseColor(uiConfig.colors.titleTextColor))
        applyFont(view, uiConfig.font.titleTextFont, uiConfig.fontWeight.titleTextWeight)
    }

    fun styleDescription(view: TextView) {
        view.setTextColor(Color.parseColor(uiConfig.colors.descriptionTextColor))
        applyFont(view, uiConfig.font.descriptionTextFont, uiConfig.fontWeight.descriptionTextWeight)
    }

    fun stylePrimaryButton(button: MaterialButton) {
        // A malformed colour string makes Color.parseColor throw IllegalArgumentException.
        button.backgroundTintList = Color.parseColor(uiConfig.colors.primaryButtonBackgroundColor).asColorStateList()
        button.setTextColor(Color.WHITE)
        applyFont(button, uiConfig.font.primaryButtonTextFont, uiConfig.fontWeight.primaryButtonTextWeight)
    }

    fun styleSecondaryButton(button: MaterialButton) {
        val primary = Color.parseColor(uiConfig.colors.primaryButtonBackgroundColor)
        button.backgroundTintList = Color.TRANSPARENT.asColorStateList()
        button.strokeColor = primary.asColorStateList()
        button.setTextColor(primary)
        // Uses the primary button's font and weight too.
        applyFont(button, uiConfig.font.primaryButtonTextFont, uiConfig.fontWeight.primaryButtonTextWeight)
    }
}

private val manager = FontManager()

fun fontManager(): FontManager = manager
