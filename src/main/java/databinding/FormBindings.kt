/*
 * View bindings for the form screen, a file upload component, a picked file's card and the file
 * list's add button. Each class is built only through its bind function, takes the root view and
 * looks up every child view by id once when it is constructed. After that, each property reads a
 * stored reference without searching the view tree again.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import co.belrabex.hyperkyc.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

/** View binding of the form screen's layout (hk_fragment_form). */
class HkFragmentFormBinding private constructor(val root: View) {
    val ivBack: ImageView = root.findViewById(R.id.ivBack)
    val llContent: LinearLayout = root.findViewById(R.id.llContent)
    val clLegacyUI: View = root.findViewById(R.id.clLegacyUI)
    val titleText: MaterialTextView = root.findViewById(R.id.titleText)
    val descriptionText: MaterialTextView = root.findViewById(R.id.descriptionText)
    /**
     * The property names differ from the layout ids btnPositive and btnNegative that they are read
     * from.
     */
    val positiveButton: MaterialButton = root.findViewById(R.id.btnPositive)
    val negativeButton: MaterialButton = root.findViewById(R.id.btnNegative)
    /**
     * Only the branding row's root is kept; its children are not looked up.
     */
    val includeBranding = Branding(root.findViewById(R.id.llBrandingRoot))

    class Branding(val llBrandingRoot: LinearLayout)

    companion object {
        fun bind(view: View) = HkFragmentFormBinding(view)
    }
}

/** View binding of a file component (hk_file_upload). */
class FileUploadBinding private constructor(val root: ConstraintLayout) {
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val tvSubtitle: TextView = root.findViewById(R.id.tvSubtitle)
    val recycler: RecyclerView = root.findViewById(R.id.recycler)
    val tvError: TextView = root.findViewById(R.id.tvError)

    companion object {
        // The cast makes bind throw ClassCastException unless the layout's root is a
        // ConstraintLayout.
        fun bind(view: View) = FileUploadBinding(view as ConstraintLayout)
    }
}

/** View binding of a picked file's card (hk_picked_file). */
class PickedFileBinding private constructor(val root: MaterialCardView) {
    val ivPreview: ImageView = root.findViewById(R.id.ivPreview)
    val ivRemove: ImageView = root.findViewById(R.id.ivRemove)
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
    val tvFileName: TextView = root.findViewById(R.id.tvFileName)
    val tvFileSize: TextView = root.findViewById(R.id.tvFileSize)

    companion object {
        // Likewise, the root must be a MaterialCardView.
        fun bind(view: View) = PickedFileBinding(view as MaterialCardView)
    }
}

/** View binding of the file list's add button (hk_add_button). */
class AddButtonBinding private constructor(val root: View) {
    /**
     * Holds only the root; no child views are looked up.
     */
    companion object {
        fun bind(view: View) = AddButtonBinding(view)
    }
}
