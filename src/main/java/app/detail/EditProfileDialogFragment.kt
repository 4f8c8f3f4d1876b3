/*
 * Builds the profile editor dialog. It inflates the layout, checks that each expected child view
 * exists, wraps the needed views in a CompactWidgetBinding, and fills the fields from
 * AppState.currentUser. The avatar, save and cancel views and the back layout get
 * ProfileClickListener in modes 0 to 3. The two launchers form a chain: the picked Uri goes to
 * CropResultHandler mode 0, which starts the crop, and the crop result goes to mode 1, which sets
 * selectedBitmap. The listeners and result handlers read selectedBitmap and binding as shared
 * state.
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
import androidx.fragment.app.W_2
import app.format.CompactWidgetBinding
import app.ui.WidgetUtils
import views.ViewFinder
import app.widget4.AppState
import com.csdn.roundview.RoundImageView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.sytenia.R

/**
 * Dialog for editing the user's avatar, name, biography and URL.
 */
class EditProfileDialogFragment : DialogFragment() {

    /**
     * Stays null until a crop succeeds. ProfileClickListener uploads an avatar only when this is
     * set; otherwise it saves only the text fields.
     */
    var selectedBitmap: Bitmap? = null

    /**
     * Assigned only in onCreateDialog. Reading it before then, or after creation threw, raises
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: CompactWidgetBinding

    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * fragment is created as registerForActivityResult requires. Results go to CropResultHandler
     * mode 0.
     */
    val pickImageLauncher = registerForActivityResult(W_2(2), CropResultHandler(this, 0))

    /**
     * Launched only by CropResultHandler mode 0 with the uCrop intent, and its result goes to
     * CropResultHandler mode 1.
     */
    val cropImageLauncher = registerForActivityResult(W_2(5), CropResultHandler(this, 1))

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The Dialog returned by super is discarded; a plain Dialog is built below and returned
        // instead.
        super.onCreateDialog(savedInstanceState)
        // Inflated with a null root, which is why the window size is set explicitly after
        // setContentView.
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_edit_profile, null, false)
        // id is reassigned before each lookup, so when the chain stops, id still holds the first
        // view that was not found. For example, if nameEditText is absent, id is R.id.nameEditText
        // when control reaches the throw.
        var id = R.id.avatarImageView
        val avatarImageView = ViewFinder.findChildView(id, view) as RoundImageView?
        if (avatarImageView != null) {
            id = R.id.biographyEditText
            val biographyEditText = ViewFinder.findChildView(id, view) as TextInputEditText?
            if (biographyEditText != null) {
                id = R.id.biographyInputLayout
                // Some views are only checked for presence and not kept. The layout must still
                // contain them, or creation fails.
                if (ViewFinder.findChildView(id, view) as TextInputLayout? != null) {
                    id = R.id.cancelButton
                    val cancelButton = ViewFinder.findChildView(id, view) as MaterialButton?
                    if (cancelButton != null) {
                        id = R.id.closeImageView
                        if (ViewFinder.findChildView(id, view) as ImageView? != null) {
                            id = R.id.linkEditText
                            val linkEditText = ViewFinder.findChildView(id, view) as TextInputEditText?
                            if (linkEditText != null) {
                                id = R.id.linkInputLayout
                                if (ViewFinder.findChildView(id, view) as TextInputLayout? != null) {
                                    id = R.id.menuImageView
                                    if (ViewFinder.findChildView(id, view) as ImageView? != null) {
                                        id = R.id.nameEditText
                                        val nameEditText = ViewFinder.findChildView(id, view) as TextInputEditText?
                                        if (nameEditText != null) {
                                            id = R.id.nameInputLayout
                                            if (ViewFinder.findChildView(id, view) as TextInputLayout? != null) {
                                                id = R.id.profileAvatarLayout
                                                if (ViewFinder.findChildView(id, view) as LinearLayout? != null) {
                                                    id = R.id.profileBackLayout
                                                    val profileBackLayout = ViewFinder.findChildView(id, view) as LinearLayout?
                                                    if (profileBackLayout != null) {
                                                        id = R.id.profileFieldsLayout
                                                        if (ViewFinder.findChildView(id, view) as LinearLayout? != null) {
                                                            id = R.id.profileTitleTextView
                                                            if (ViewFinder.findChildView(id, view) as TextView? != null) {
                                                                id = R.id.saveButton
                                                                val saveButton = ViewFinder.findChildView(id, view) as MaterialButton?
                                                                if (saveButton != null) {
                                                                    id = R.id.scrollContentLayout
                                                                    if (ViewFinder.findChildView(id, view) as LinearLayout? != null) {
                                                                        // The binding keeps the root and the seven views
                                                                        // used later by the listeners.
                                                                        binding = CompactWidgetBinding(view as ConstraintLayout, avatarImageView, biographyEditText, cancelButton, linkEditText, nameEditText, profileBackLayout, saveButton, 8)
                                                                        val s = Dialog(requireContext())
                                                                        s.setContentView(binding.rootLayout as ConstraintLayout)
                                                                        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT
                                                                        // height, so the dialog spans the screen width and
                                                                        // fits its content height.
                                                                        s.window!!.setLayout(-1, -2)
                                                                        val user = AppState.currentUser
                                                                        // An empty image string skips loading and leaves the
                                                                        // avatar view as it was inflated.
                                                                        if (user.image.length != 0) {
                                                                            val avatarView = binding.avatarImageView as RoundImageView
                                                                            WidgetUtils.loadImageIntoView(avatarView, (binding.avatarImageView as RoundImageView).context, user.image)
                                                                        }
                                                                        (binding.nameEditText as TextInputEditText).setText(user.name)
                                                                        (binding.biographyEditText as TextInputEditText).setText(user.biography)
                                                                        (binding.linkEditText as TextInputEditText).setText(user.url)
                                                                        (binding.avatarImageView as RoundImageView).setOnClickListener(ProfileClickListener(this, 0))
                                                                        (binding.saveButton as MaterialButton).setOnClickListener(ProfileClickListener(this, 1))
                                                                        (binding.cancelButton as MaterialButton).setOnClickListener(ProfileClickListener(this, 2))
                                                                        (binding.profileBackLayout as LinearLayout).setOnClickListener(ProfileClickListener(this, 3))
                                                                        // Reached only after all listeners are attached, so
                                                                        // each returned dialog already routes its clicks to
                                                                        // ProfileClickListener.
                                                                        return s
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
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the id of the missing
        // view into its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
