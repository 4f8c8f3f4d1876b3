/*
 * Handles the buttons of an EditProfileDialog, where the action code fixed at construction decides
 * what a click does. Code 0 opens the image picker. Code 1 saves the typed name to the current
 * user, to the "widgetclubapp" shared preferences and to Firestore. If an avatar was picked, it
 * also stores the avatar as a PNG whose path goes into preferences, then uploads it. Every other
 * code simply dismisses the dialog.
 */
package app.detail

import android.view.View

import com.google.android.material.textfield.TextInputEditText

import app.events.ClickEventFactory
import logging.LoggerHolder
import app.picker.ActionHolder
import app.prefs.PreferenceWriter
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import java.util.Collections as MapUtils
import app.widget4.AppState
import app.widget4.FirestoreRepository
import app.widget4.StorageUtils.uploadProfileImage

class ActionClickListener2(val owner: EditProfileDialog, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (this.action) {
            0 -> this.owner.pickImageLauncher.launch(ClickEventFactory.create(ActionHolder.pickImage))
            1 -> {
                // A null editor text becomes an empty string, so setGroupName always receives a
                // non-null value.
                val text = (owner.binding.nameEditText as TextInputEditText).text
                AppState.currentUser.setGroupName((text ?: "").toString())
                val userName = AppState.currentUser.name
                val context = android.support.v4.media.session.b_2.appContext()
                val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                if (sharedPreferences != null) {
                    // The value stored under "user_name" is read back from currentUser.name after
                    // setGroupName, not taken from the text field.
                    PreferenceWriter.putString(sharedPreferences, "user_name", userName)
                }

                // Runs only when the user picked a bitmap; the PNG's file path is saved under the
                // key "group_display_image".
                owner.avatarBitmap?.let { bitmap ->
                    AppState.currentUser.setGroupDisplayImage(bitmap)
                    val fileName = "group_display_image"
                    val finalBitmap = owner.avatarBitmap!!
                    LoggerHolder.logger.log()
                    val filePath = WidgetUtils.saveBitmapAsPng(6, finalBitmap, fileName)
                    val imagePreferences = com.mbridge.msdk.video.signal.communication.b_2
                        .appContext(fileName, "key", filePath, "value")
                        .getSharedPreferences("widgetclubapp", 0)
                    if (imagePreferences != null) {
                        PreferenceWriter.putString(imagePreferences, fileName, filePath)
                    }
                }

                // Firestore receives a one-entry map whose only key is "groupName".
                val jsonObject: Map<String, Any?> = MapUtils.singletonMap("groupName", AppState.currentUser.name)
                FirestoreRepository.saveUserData(jsonObject)

                val avatar = owner.avatarBitmap
                // With an avatar, the dialog closes only once the upload callback fires; without
                // one, it closes after the two-second message.
                if (avatar != null) {
                    MessageDialogHelper.showTimedDialog(owner.requireContext())
                    uploadProfileImage(avatar) {
                        owner.dismiss()
                    }
                } else {
                    MessageDialogHelper.showWithDelay(
                        context = owner.requireContext(),
                        seconds = 2.0f, completion = {
                            owner.dismiss()
                        })
                }
            }
            // Code 2 and any unknown code behave the same way.
            2 -> {
                owner.dismiss()
            }

            else -> owner.dismiss()
        }
    }


}
