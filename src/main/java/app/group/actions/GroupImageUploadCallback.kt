package app.group.actions

import android.net.Uri
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.widget4.AppState
import app.widget4.FirestoreRepository
import com.sytenia.ui.group.InitGroupActivity

/**
 * Gets the uploaded group image's download Uri (null when the upload failed) for
 * [InitGroupActivity]'s save button. A Uri is stored as the user's "groupImage" (Firestore,
 * preference "group_user_image" and the user in memory); then the loading indicator closes and
 * [GroupFinishCallback] of the same mode runs.
 */
class GroupImageUploadCallback(
    private val activity: InitGroupActivity,
    private val mode: Int
) : (Any?) -> Any? {

    override fun invoke(result: Any?): Any? {
        val uri = result as Uri?
        if (uri != null) {
            val url = uri.toString()
            FirestoreRepository.saveUserData(mapOf("groupImage" to url))
            val prefs = activity.getSharedPreferences("widgetclubapp", 0)
            WidgetUtils.saveStringPreference(prefs, "group_user_image", url)
            AppState.currentUser.groupImage = url
        }
        MessageDialogHelper.hide()
        GroupFinishCallback(activity, mode).invoke()
        return Unit
    }
}
