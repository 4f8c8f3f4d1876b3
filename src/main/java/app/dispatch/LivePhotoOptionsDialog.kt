/*
 * Builds a two-option dialog for the live-photo screen. It inflates a fixed layout, fails fast if
 * any required child view is missing, and wraps the views in a ConstraintRowBinding. It then shows
 * the message in bold on a transparent window. Each option click starts a launcher on the owning
 * activity and then closes the dialog.
 */
package app.dispatch

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.dispatch4.ConstraintRowBinding
import com.sytenia.libs.videoeditor.CreateLivePhotoActivity
import views.ViewFinder

class LivePhotoOptionsDialog(context: Context) : Dialog(context) {

    lateinit var binding: ConstraintRowBinding
    /**
     * Read only when an option is clicked, so it may be set after creation; while null, a click
     * just closes the dialog.
     */
    var activity: CreateLivePhotoActivity? = null
    /**
     * Copied into the message view once in onCreate, so changes made after that do not appear.
     */
    var message: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent, so the root's layout attributes are not applied against a
        // container.
        val view = layoutInflater.inflate(2131558520, null, false)
        val firstOptionView = ViewFinder.findChildViewById(2131362229, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362229))
        // The ImageView is only checked for presence and is not passed into the binding.
        ViewFinder.findChildViewById(2131362503, view) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362503))
        val messageView = ViewFinder.findChildViewById(2131362829, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362829))
        val labelView = ViewFinder.findChildViewById(2131363016, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131363016))
        val secondOptionView = ViewFinder.findChildViewById(2131363240, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131363240))
        // The cast assumes the layout's root is a LinearLayout and throws otherwise.
        val layout = view as LinearLayout
        binding = ConstraintRowBinding(layout, firstOptionView, messageView, labelView, secondOptionView, 14)
        setContentView(layout)
        // Clears the window background so only the layout's own drawing shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        (binding.messageView as TextView).text = message

        (binding.firstOptionView as TextView).setOnClickListener {
            // The safe calls skip the launch when activity or its launcher is null, and the dialog
            // still closes.
            this@LivePhotoOptionsDialog.activity?.selectVideoActivityStarter?.launch(
                null
            )
            dismiss()
        }
        (binding.secondOptionView as TextView).setOnClickListener {
            // Second option, handled the same way but with the image picker launcher.
            this@LivePhotoOptionsDialog.activity?.imagePickerActivity?.launch(
                null
            )
            dismiss()
        }
        (binding.labelView as TextView).typeface = android.graphics.Typeface.DEFAULT_BOLD
        (binding.messageView as TextView).typeface = android.graphics.Typeface.DEFAULT_BOLD
        (binding.firstOptionView as TextView).typeface = android.graphics.Typeface.DEFAULT_BOLD
        (binding.secondOptionView as TextView).typeface = android.graphics.Typeface.DEFAULT_BOLD
    }

}
