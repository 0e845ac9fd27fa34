/*
 * Inflates the SDK screen's layout and keeps its retry button, retry title and progress spinner.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.belrabex.hyperkyc.R
import com.google.android.material.button.MaterialButton

/** View binding of the SDK screen's layout (hk_activity_main). */
class MainBinding private constructor(val root: View) {
    val btnRetry: MaterialButton = root.findViewById(R.id.btnRetry)
    val tvRetryTitle: TextView = root.findViewById(R.id.tvRetryTitle)
    val progressSpinnerImageView: ImageView = root.findViewById(R.id.progressSpinnerImageView)

    companion object {
        // The layout is inflated with no parent, so layout attributes on its XML root are ignored
        // and the caller must set root as the content view.
        fun inflate(inflater: LayoutInflater) = MainBinding(inflater.inflate(R.layout.hk_activity_main, null, false))
    }
}
