package co.belrabex.hypersnapsdk.model

import java.io.Serializable

/** Font family names per text role, from the UI configuration. */
data class UIFont(
    val titleTextFont: String = "",
    val descriptionTextFont: String = "",
    val primaryButtonTextFont: String = "",
) : Serializable

/** Font weights per text role, from the UI configuration. */
data class UIFontWeight(
    val titleTextWeight: String = "bold",
    val descriptionTextWeight: String = "regular",
    val primaryButtonTextWeight: String = "medium",
) : Serializable
