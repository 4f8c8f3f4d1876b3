package music

import android.content.Intent
import android.provider.Settings
import com.sytenia.widget.music.MusicControlFallbackActivity

/** What the music chooser does when the user asks for notification access. */
object FallbackActions {
    /**
     * Opens the notification-access settings from [activity], then runs [onDone] (which finishes
     * the activity). [defaults] is the callers' defaults mask; there is nothing else to choose.
     */
    @JvmStatic
    fun perform(activity: MusicControlFallbackActivity, onDone: Function0<*>, defaults: Int) {
        val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.tryStartActivity(intent)
        onDone.invoke()
    }
}
