package music

import android.content.ComponentName
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import app.ui.WidgetUtils
import com.sytenia.R
import com.sytenia.widget.music.MusicNotificationListenerService
import kotlin.jvm.internal.Ref
import text.StringUtils

/**
 * Lifecycle observer that detects when the user returns from settings
 * with notification listener access granted.
 */
class NotificationAccessObserver(
    val isShowingPromptInActivity: Ref.BooleanRef,
    val activity: AppCompatActivity
) : androidx.lifecycle.f_2 {

    /**
     * While the prompt flag is set, checks whether notification listener access
     * was granted and, if so, clears the flag and shows a toast.
     */
    override fun e(owner: LifecycleOwner) {
        // Nothing is checked unless the prompt flag is still set.
        if (isShowingPromptInActivity.element) {
            val componentName = ComponentName(activity, MusicNotificationListenerService::class.java)
            // This secure setting is a colon-separated list of flattened component names. It can
            // be null when no listener is enabled.
            val notificationClientEnabled = Settings.Secure.getString(
                activity.contentResolver,
                "enabled_notification_listeners"
            )

            // Matches this service's flattened component name as a substring of the list.
            if (notificationClientEnabled != null &&
                StringUtils.contains(notificationClientEnabled, componentName.flattenToString(), false)
            ) {
                // Clearing the flag first means later calls skip the check, so the toast appears
                // only once.
                isShowingPromptInActivity.element = false
                WidgetUtils.showToastOnMainThread(
                    activity,
                    WidgetUtils.getAppString(R.string.msg_permission_granted_return)
                )
            }
        }
    }
}
