/*
 * Shows a progress bar with a fixed bold message on a transparent window that the user cannot
 * dismiss.
 */
package app.dispatch

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.f_2
import views.ViewFinder

/**
 * message is fixed at construction and written into the view once in onCreate.
 */
class ProgressMessageDialog(private val ctx: Context,
                            private val message: String
    ) : Dialog(ctx) {
    lateinit var binding: f_2
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558832, null, false)
        val messageView = ViewFinder.findChildViewById(2131362830, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362830))
        // The progress bar is only checked for presence and is not kept in the binding.
        ViewFinder.findChildViewById(2131363061, view) as ProgressBar?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131363061))
        val layout = view as LinearLayout
        binding = f_2(layout, messageView)
        setContentView(layout)
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // Back presses and outside taps do nothing, so the dialog stays until code calls dismiss
        // or hide.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        (binding.b as TextView).text = message
        (binding.b as TextView).typeface = android.graphics.Typeface.DEFAULT_BOLD
    }
}
