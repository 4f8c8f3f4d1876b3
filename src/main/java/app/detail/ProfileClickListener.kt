/*
 * Handles the profile editor's clicks by mode: 0 starts the image picker, 1 saves, and any other
 * mode dismisses the dialog. Saving copies the three text fields into AppState.currentUser, passes
 * them to c_2.V and FirestoreRepository.saveUserData, then branches on selectedBitmap. With a
 * bitmap it shrinks, PNG-encodes and uploads the image under the user's profile path, chaining a
 * download-URL step and a completion. Without one it shows a timed message whose completion is
 * DismissAndBroadcastAction.
 */
package app.detail

import android.graphics.Bitmap
import android.util.Size
import android.view.View
import app.launch.TaskResultHandler
import app.picker.ActionHolder
import app.events.ClickEventFactory
import app.startup.ActionEvent
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.ui.mixed.DownloadUrlContinuation
import app.widget4.AppState
import app.widget4.FirestoreRepository
import app.widget4.StorageUtils
import com.bumptech.glide.c_2
import com.google.android.material.textfield.TextInputEditText
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.n_2
import com.sytenia.MyApp
import java.io.ByteArrayOutputStream
import java.util.UUID

/**
 * OnClickListener for EditProfileDialogFragment clickable views.
 *
 * Mode values:
 *  0 = avatar image (pick a new image)
 *  1 = save button
 *  2 = cancel button
 *  other = back layout
 */
class ProfileClickListener(
    private val dialog: EditProfileDialogFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> dialog.pickImageLauncher.launch(ClickEventFactory.create(ActionHolder.value))
            1 -> {
                val user = AppState.currentUser

                // Null text becomes an empty string, so a cleared field overwrites the stored
                // value with "" instead of being skipped.
                user.name = ((dialog.binding.nameEditText as TextInputEditText).text ?: "").toString()
                user.biography = ((dialog.binding.biographyEditText as TextInputEditText).text ?: "").toString()
                user.url = ((dialog.binding.linkEditText as TextInputEditText).text ?: "").toString()

                c_2.V("user_name", user.name)
                c_2.V("user_url", user.url)
                c_2.V("user_biography", user.biography)

                // displayImage changes only when a crop succeeded; the text save below runs either
                // way.
                dialog.selectedBitmap?.let { user.displayImage = it }

                val profileData = mapOf(
                    "name" to user.name,
                    "url" to user.url,
                    "biography" to user.biography
                )
                // The text fields are sent before the upload starts and whatever its outcome.
                FirestoreRepository.saveUserData(profileData)

                // If a new image was selected, upload it; otherwise just confirm the saved text fields
                val bitmap = dialog.selectedBitmap
                if (bitmap != null) {
                    MessageDialogHelper.showTimedDialog(dialog.requireContext())
                    // completion is invoked directly with false when the bytes or the user id are
                    // missing. Otherwise it is handed to TaskResultHandler at the end of the
                    // upload chain.
                    val completion = n_2(dialog, 26)
                    val storageRef = StorageUtils.storage.reference
                    // The bitmap is scaled to 200x200 before encoding. PNG is lossless, so the
                    // quality value 100 does not change the output.
                    val resized = WidgetUtils.resizeBitmap(bitmap, Size(200, 200))
                    val stream = ByteArrayOutputStream()
                    resized.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    val bytes = stream.toByteArray()
                    val userId = MyApp.userId
                    if (bytes != null && userId != null) {
                        // A random UUID in the file name gives each upload its own object, for
                        // example users/<userId>/profile/<uuid>.png, so a new save does not
                        // overwrite an earlier avatar file.
                        val imageRef = storageRef.child("users/" + userId + "/profile/" + UUID.randomUUID() + ".png")
                        imageRef.putBytes(bytes, c_2.storageMetadata(ActionEvent(19)))
                            .continueWithTask(DownloadUrlContinuation(imageRef, 6))
                            .addOnCompleteListener(TaskResultHandler(completion, 9))
                    } else {
                        completion.invoke(false)
                    }
                } else {
                    // Text-only save: the message is shown with seconds set to 2.0, then
                    // DismissAndBroadcastAction broadcasts the update and closes the dialog.
                    MessageDialogHelper.showWithDelay(
                        dialog.requireContext(),
                        seconds = 2.0f, completion = DismissAndBroadcastAction(dialog, 0)
                    )
                }
            }
            // Cancel and the back layout act the same: the dialog closes without saving, and edits
            // in the fields are not written to the user.
            2 -> dialog.dismiss()
            else -> dialog.dismiss()
        }
    }
}
