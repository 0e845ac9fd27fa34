package co.belrabex.hypersnapsdk.utils

import android.content.Context
import java.io.File

/**
 * A preset file stands in for the system file picker when the setting `hyperkyc.presetFile` (a
 * system property) names one; `hyperkyc.presetFile.<type>` names one for a single file type.
 */
object FilePickerUtils {
    @JvmStatic
    fun shouldUsePresetFile(context: Context): Boolean = System.getProperty("hyperkyc.presetFile") != null

    @JvmStatic
    fun getPresetFile(type: String): File =
        File(System.getProperty("hyperkyc.presetFile.$type") ?: System.getProperty("hyperkyc.presetFile")!!)
}
