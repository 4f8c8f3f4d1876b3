/*
 * Builds a colour-chooser alert dialog from the arguments that newInstance stores and sends the
 * user's answer to the parent fragment manager. onCreateDialog reads those arguments through
 * requireArguments, so a fragment made without newInstance throws when its dialog is built.
 */
package app.color

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.detail.handlers.DialogClickHandler
import net.jaltavia.color.chooser.ColorChooserView

/**
 * A dialog with a ColorChooserView. OK sends the chosen colour (DialogClickHandler) and Cancel
 * sends a cancel, both as the fragment result under the request key.
 */
class ColorChooserFragment : DialogFragment() {
    /**
     * Assigned only in onCreateDialog; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var colorChooserView: ColorChooserView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        colorChooserView = ColorChooserView(requireContext())
        colorChooserView.setColorAndTabs(args.getInt(KEY_COLOR), intArrayOf(0, 1, 2, 3))
        colorChooserView.setWithAlpha(args.getBoolean(KEY_WITH_ALPHA))
        return AlertDialog.Builder(requireContext())
            .setView(colorChooserView)
            .setPositiveButton(android.R.string.ok, DialogClickHandler(this, 8))
            .setNegativeButton(android.R.string.cancel) { _, _ -> sendCancel() }
            .create()
    }

    private fun sendCancel() {
        // Without a stored request key nothing is sent, so no listener hears the cancel.
        val key = requireArguments().getString(KEY_REQUEST_KEY) ?: return
        parentFragmentManager.setFragmentResult(key, bundleOf(RESULT_KEY_CANCEL to true))
    }

    companion object {
        const val KEY_REQUEST_KEY = "KEY_REQUEST_KEY"
        const val KEY_COLOR = "KEY_COLOR"
        const val KEY_WITH_ALPHA = "KEY_WITH_ALPHA"
        const val RESULT_KEY_CANCEL = "RESULT_KEY_CANCEL"
        const val RESULT_KEY_COLOR = "RESULT_KEY_COLOR"

        /**
         * The result only arrives if requestKey equals the key the caller listens on with
         * setFragmentResultListener.
         */
        fun newInstance(requestKey: String, color: Int, withAlpha: Boolean): ColorChooserFragment =
            ColorChooserFragment().apply {
                arguments = bundleOf(KEY_REQUEST_KEY to requestKey, KEY_COLOR to color, KEY_WITH_ALPHA to withAlpha)
            }
    }
}
