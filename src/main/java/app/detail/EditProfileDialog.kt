/*
 * Hosts the profile editing dialog and owns the two result launchers that drive avatar picking and
 * cropping. The pick launcher's callback (type 0) turns a chosen image Uri into a crop request
 * sent through cropImageLauncher. The crop launcher's callback (type 1) decodes the cropped file
 * into avatarBitmap and the avatar view. onCreateDialog builds the view binding, prefills the
 * avatar and name from AppState.currentUser, and attaches four ActionClickListener2 handlers
 * numbered 0 to 3. Because binding is lateinit and assigned only in onCreateDialog, reading it
 * earlier throws UninitializedPropertyAccessException.
 */
package app.detail

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.binding.DialogEditProfileBinding
import app.ui.WidgetUtils
import views.ViewFinder as ViewLookup
import app.widget4.AppState
import com.csdn.roundview.RoundImageView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class EditProfileDialog : DialogFragment() {
    /**
     * Assigned only after every required view has been found in onCreateDialog.
     * AvatarPickResultCallback reads it to show the cropped avatar.
     */
    lateinit var binding: DialogEditProfileBinding
    /**
     * AvatarPickResultCallback sets this to each non-null decoded crop result.
     */
    var avatarBitmap: Bitmap? = null
    /**
     * Registered in a field initializer, so registration happens while the fragment is
     * constructed, which AndroidX requires before the fragment is started. Its callback expects a
     * Uri or null.
     */
    val pickImageLauncher = registerForActivityResult(androidx.fragment.app.W_2(2), AvatarPickResultCallback(this, 0))
    /**
     * Its callback receives the crop screen's ActivityResult. AvatarPickResultCallback type 0
     * launches it with the uCrop intent.
     */
    val cropImageLauncher = registerForActivityResult(androidx.fragment.app.W_2(5), AvatarPickResultCallback(this, 1))

    /**
     * Builds a new Dialog instead of using the one from super, sets the inflated layout as its
     * content, and prefills it from the current user.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val layoutInflater = requireActivity().layoutInflater
        // Inflated with a null parent and attachToRoot false, so the root comes back unattached
        // and later becomes the dialog's content view.
        val view = layoutInflater.inflate(2131558530, null, false)
        // Every view of the layout is required; missingId holds the one checked last
        var missingId = 2131361972
        val avatarImageView = ViewLookup.findChildViewById(2131361972, view) as RoundImageView?
        if (avatarImageView != null) {
            missingId = 2131362073
            val firstButton = ViewLookup.findChildViewById(2131362073, view) as MaterialButton?
            if (firstButton != null) {
                missingId = 2131362121
                // Several views are only checked for presence and not kept. The binding holds five
                // of the fourteen looked-up children plus the root.
                if ((ViewLookup.findChildViewById(2131362121, view) as ImageView?) != null) {
                    missingId = 2131362510
                    if ((ViewLookup.findChildViewById(2131362510, view) as TextView?) != null) {
                        missingId = 2131362856
                        if ((ViewLookup.findChildViewById(2131362856, view) as ImageView?) != null) {
                            missingId = 2131362857
                            if ((ViewLookup.findChildViewById(2131362857, view) as TextView?) != null) {
                                missingId = 2131362898
                                // For example, if the view 2131362898 is absent, the lookup
                                // returns null, every later check is skipped, and the throw below
                                // reports 2131362898.
                                val editText = ViewLookup.findChildViewById(2131362898, view) as TextInputEditText?
                                if (editText != null) {
                                    missingId = 2131362900
                                    if ((ViewLookup.findChildViewById(2131362900, view) as TextInputLayout?) != null) {
                                        missingId = 2131362908
                                        if ((ViewLookup.findChildViewById(2131362908, view) as LinearLayout?) != null) {
                                            missingId = 2131362909
                                            val actionLayout = ViewLookup.findChildViewById(2131362909, view) as LinearLayout?
                                            if (actionLayout != null) {
                                                missingId = 2131362910
                                                if ((ViewLookup.findChildViewById(2131362910, view) as LinearLayout?) != null) {
                                                    missingId = 2131362911
                                                    if ((ViewLookup.findChildViewById(2131362911, view) as TextView?) != null) {
                                                        missingId = 2131363231
                                                        val secondButton = ViewLookup.findChildViewById(2131363231, view) as MaterialButton?
                                                        if (secondButton != null) {
                                                            missingId = 2131363239
                                                            if ((ViewLookup.findChildViewById(2131363239, view) as LinearLayout?) != null) {
                                                                // The root is cast to ConstraintLayout, so a layout
                                                                // with a different root type throws
                                                                // ClassCastException here rather than the
                                                                // missing-view exception.
                                                                this.binding = DialogEditProfileBinding(view as ConstraintLayout, avatarImageView, firstButton, editText, actionLayout, secondButton)
                                                                val create = Dialog(requireContext())
                                                                create.setContentView(binding.root as ConstraintLayout)
                                                                // The !! turns a null window into a
                                                                // NullPointerException.
                                                                val window = create.window!!
                                                                // -1 and -2 are ViewGroup.LayoutParams MATCH_PARENT
                                                                // and WRAP_CONTENT, giving a full-width dialog whose
                                                                // height fits its content.
                                                                window.setLayout(-1, -2)
                                                                val user = AppState.currentUser
                                                                val imageView = binding.avatarImageView as RoundImageView
                                                                val context = (binding.avatarImageView as RoundImageView).context
                                                                // The group image is loaded first. When groupImage
                                                                // has length zero, the user's own image is loaded
                                                                // into the same view as a fallback.
                                                                WidgetUtils.loadImageIntoView(imageView, context, user.groupImage)
                                                                if (user.groupImage.length == 0) {
                                                                    val imageView2 = binding.avatarImageView as RoundImageView
                                                                    val context2 = (binding.avatarImageView as RoundImageView).context
                                                                    WidgetUtils.loadImageIntoView(imageView2, context2, user.image)
                                                                }
                                                                (binding.editText as TextInputEditText).setText(user.groupName)
                                                                (binding.avatarImageView as RoundImageView).setOnClickListener(ActionClickListener2(this, 0))
                                                                (binding.secondButton as MaterialButton).setOnClickListener(ActionClickListener2(this, 1))
                                                                (binding.firstButton as MaterialButton).setOnClickListener(ActionClickListener2(this, 2))
                                                                (binding.actionLayout as LinearLayout).setOnClickListener(ActionClickListener2(this, 3))
                                                                return create
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns missingId into its
        // resource name for the message, and throws Resources.NotFoundException for an unknown ID.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
