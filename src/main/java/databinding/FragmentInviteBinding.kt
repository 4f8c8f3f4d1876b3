/*
 * Holds the views of the invite preview, found by id when the binding is created. inflate builds
 * the layout and hands it to bind, which fails at once if any required view is missing, so every
 * field is non-null once a binding exists.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.sytenia.R

/**
 * The views of fragment_invite, the full-screen invite image preview: title and subtitle, the
 * image, the icon hint, and the action and cancel buttons.
 */
class FragmentInviteBinding(
    val root: FrameLayout,
    val titleText: TextView,
    val subtitleText: TextView,
    val previewImage: ImageView,
    val iconHint: TextView,
    val actionButton: MaterialButton,
    val cancelButton: MaterialButton,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentInviteBinding {
            // The layout is inflated unattached and added by hand, so bind gets the layout's own
            // root rather than the parent that an attached inflate would return.
            val view = inflater.inflate(R.layout.fragment_invite, parent, false)
            // With attachToParent true and a null parent, nothing is added.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): FragmentInviteBinding {
            // A missing id throws at once, with the resource name of that id in the message.
            fun <T : View> child(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The root is cast to FrameLayout, so a layout with another root type throws
            // ClassCastException here.
            return FragmentInviteBinding(
                view as FrameLayout,
                child(R.id.invite_title_text),
                child(R.id.invite_subtitle_text),
                child(R.id.invite_preview_image),
                child(R.id.invite_icon_hint),
                child(R.id.invite_action_button),
                child(R.id.invite_cancel_button),
            )
        }
    }
}
