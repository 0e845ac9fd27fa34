/*
 * Holds the colours, fonts and font weights views are styled with; each field has a default, so
 * UiColorConfig() is complete.
 */
package g2

import co.belrabex.hypersnapsdk.model.UIFont
import co.belrabex.hypersnapsdk.model.UIFontWeight
import java.io.Serializable

/** The workflow's UI configuration: colours, fonts and font weights. */
data class UiColorConfig(
    val colors: Colors = Colors(),
    val font: UIFont = UIFont(),
    val fontWeight: UIFontWeight = UIFontWeight(),
) : Serializable {
    /**
     * Hex colour strings, parsed by FontManager at styling time.
     */
    data class Colors(
        val primaryButtonBackgroundColor: String = "#1A73E8",
        val titleTextColor: String = "#000000",
        val descriptionTextColor: String = "#5F6368",
        val formPlaceHolderTextColor: String = "#9AA0A6",
    ) : Serializable
}
