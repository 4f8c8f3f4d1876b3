package app.group.actions

import android.support.v4.media.session.b_2
import android.view.View
import app.picker.ActionHolder
import app.widget4.AppState
import app.widget4.FirestoreRepository
import app.widget4.StorageUtils
import app.events.ClickEventFactory
import logging.LoggerHolder
import app.prefs.PrefsUtils
import app.strings.MessageDialogHelper as LoadingHelper
import app.ui.WidgetUtils as AppUtils
import com.sytenia.ui.group.InitGroupActivity

/**
 * [View.OnClickListener] for the buttons of [InitGroupActivity], selected by `mode`:
 *  - mode `0` → calls [InitGroupActivity.finishInit].
 *  - mode `1` → launches the image picker via [InitGroupActivity.galleryLauncher].
 *  - any other mode → stores the entered name and the chosen group image, updates the group in
 *    Firestore and uploads the image if there is one.
 *
 * @param activity The [InitGroupActivity] instance where the listener is attached.
 * @param mode Which button this listener belongs to.
 */
class GroupSaveClickListener(
    private val activity: InitGroupActivity,
    private val mode: Int
) : View.OnClickListener {

    /**
     * Processes clicks for the button selected by `mode`.
     * @param v The [View] that was clicked.
     */
    override fun onClick(v: View?) {
        // Mode 0 skips saving entirely.
        if (mode == 0) {
            activity.saveGroup()
            return
        }

        if (mode == 1) {
            // Add Group Image button: launch the photo picker
            activity.galleryLauncher.launch(
                android.content.Intent(android.content.Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*")
            )
            return
        }

        // Save button: store the entered name locally
        val user = AppState.currentUser
        val text = activity.binding.etGroupName.text
        // A null field text is stored as an empty name.
        user.name = (text ?: "").toString()
        val userName = AppState.currentUser.name
        val context = b_2.appContext()
        val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
        if (sharedPreferences != null) {
            app.utils.AppUtils.saveStringPreference(sharedPreferences, "user_name", userName)
        }

        // Store the chosen group image locally
        val image = activity.groupImage
        // The image goes into AppState and into shared preferences as an encoded string under
        // "group_display_image".
        if (image != null) {
            AppState.currentUser.groupDisplayImage = image
            val groupImage = activity.groupImage!!
            LoggerHolder.instance.relayFourth()
            val encodedImage = AppUtils.bitmapToString(6, groupImage, "group_display_image")
            val imagePrefs = com.mbridge.msdk.video.signal.communication.b_2.appContext(
                "group_display_image", "key", encodedImage, "value"
            ).getSharedPreferences("widgetclubapp", 0)
            if (imagePrefs != null) {
                app.utils.AppUtils.saveStringPreference(imagePrefs, "group_display_image", encodedImage)
            }
        }

        // An empty name is replaced so Firestore never receives an empty groupName.
        if (AppState.currentUser.name.isEmpty()) {
            AppState.currentUser.name = "No Name"
        }
        val map = mapOf("groupName" to AppState.currentUser.name)
        // Only groupName is updated here. The call does not wait for this update before the image
        // branch below.
        FirestoreRepository.updateGroup(map)

        val uploadImage = activity.groupImage
        // With an image, the loading indicator stays up until GroupImageUploadCallback runs.
        // Without one, GroupFinishCallback mode 0 runs once the indicator is hidden.
        if (uploadImage != null) {
            LoadingHelper.show(activity)
            StorageUtils.uploadGroupImage(uploadImage, GroupImageUploadCallback(activity, 0))
        } else {
            LoadingHelper.showMessageWithDelay(activity, null, 1.0f, GroupFinishCallback(activity, 0))
        }
    }
}
