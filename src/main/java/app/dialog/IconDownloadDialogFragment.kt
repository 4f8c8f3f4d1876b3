/*
 * Builds the icon-download dialog from a layout inflated by resource ID, binding its required
 * child views and throwing if any is missing. onAttach takes the host as IconDialogCallback, which
 * IconDialogButtonListener later reads through listener. When AppState.showLabels is set, the
 * texts switch to the library-already-exists strings, the icon is hidden and the sample image is
 * resized. Both buttons get an IconDialogButtonListener, with 0 for the positive button and 1 for
 * the negative one, and binding is cleared in onDestroyView.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.binding.DialogIconDownloadBinding
import app.ui.WidgetUtils
import views.ViewFinder
import app.widget4.AppState
import com.csdn.roundview.RoundImageView
import com.google.android.material.card.MaterialCardView
import com.sytenia.R

class IconDownloadDialogFragment : DialogFragment() {

    /**
     * Set in onCreateDialog and cleared in onDestroyView; the !! uses below depend on it being set
     * just before them.
     */
    var binding: DialogIconDownloadBinding? = null

    var listener: IconDialogCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the host is not an IconDialogCallback, the cast throws, the exception is ignored
            // and listener stays null, so button taps only dismiss the dialog.
            listener = context as IconDialogCallback
        } catch (e: ClassCastException) {

        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val view = requireActivity().layoutInflater.inflate(2131558528, null, false)
        // Every child view is required; the last id looked up names the missing one
        var missingId = 2131362559
        // missingId is updated before each lookup, and a null result makes run return null. For
        // example, if the title view is absent, missingId already holds its ID, so the exception
        // names that resource. Four lookups only check that a view exists and do not keep it.
        binding = run {
            val positiveButton = ViewFinder.find<LinearLayout>(2131362559, view) ?: return@run null
            missingId = 2131362560
            val titleView = ViewFinder.find<TextView>(2131362560, view) ?: return@run null
            missingId = 2131362561
            val messageView = ViewFinder.find<TextView>(2131362561, view) ?: return@run null
            missingId = 2131362605
            ViewFinder.find<RoundImageView>(2131362605, view) ?: return@run null
            missingId = 2131363129
            val iconImage = ViewFinder.find<RoundImageView>(2131363129, view) ?: return@run null
            missingId = 2131363132
            val negativeButton = ViewFinder.find<LinearLayout>(2131363132, view) ?: return@run null
            missingId = 2131363133
            val positiveLabel = ViewFinder.find<TextView>(2131363133, view) ?: return@run null
            missingId = 2131363134
            val negativeLabel = ViewFinder.find<TextView>(2131363134, view) ?: return@run null
            missingId = 2131363146
            ViewFinder.find<MaterialCardView>(2131363146, view) ?: return@run null
            missingId = 2131363147
            val sampleImage = ViewFinder.find<ImageView>(2131363147, view) ?: return@run null
            missingId = 2131363222
            ViewFinder.find<LinearLayout>(2131363222, view) ?: return@run null
            missingId = 2131363239
            ViewFinder.find<LinearLayout>(2131363239, view) ?: return@run null
            // The root view must be a ConstraintLayout, or this cast throws.
            DialogIconDownloadBinding(
                view as ConstraintLayout,
                positiveButton,
                titleView,
                messageView,
                iconImage,
                negativeButton,
                positiveLabel,
                negativeLabel,
                sampleImage
            )
        } ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
        return Dialog(requireContext()).also { dialog ->
            dialog.setContentView(binding!!.root)
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the dialog spans the
            // window's width.
            dialog.window!!.setLayout(-1, -2)
            if (AppState.showLabels) {
                binding!!.titleView.text = WidgetUtils.getAppString(R.string.library_already_exists_title)
                binding!!.messageView.text =
                    WidgetUtils.getAppString(R.string.library_already_exists_description)
                binding!!.positiveLabel.text = WidgetUtils.getAppString(R.string.dialog_action_ok)
                binding!!.negativeLabel.text = WidgetUtils.getAppString(R.string.dialog_action_cancel)
                // 4 is View.INVISIBLE, so the icon is hidden but still takes up its space in the
                // layout.
                binding!!.iconImage.visibility = 4
                // The sample image is set to an 80 dp square, converted to pixels by
                // WidgetUtils.dpToPx.
                val layoutParams = binding!!.sampleImage.layoutParams
                layoutParams.width = WidgetUtils.dpToPx(80)
                layoutParams.height = WidgetUtils.dpToPx(80)
                binding!!.sampleImage.layoutParams = layoutParams
            }
            binding!!.positiveButton.setOnClickListener(
                IconDialogButtonListener(
                    this,
                    0
                )
            )
            binding!!.negativeButton.setOnClickListener(
                IconDialogButtonListener(
                    this,
                    1
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view, and onCreateDialog builds a new binding the
        // next time it runs.
        binding = null
    }
}
