/*
 * Handles a tap on a settings row. It does nothing while disabled; otherwise it reports the row's
 * action to the host's optional listener, then runs the action itself. Actions are matched by enum
 * ordinal, so reordering the enum changes which branch runs, and ordinals with no branch only
 * reach the listener. Dialogs go through the activity's support fragment manager, so the activity
 * must be an AppCompatActivity or the cast throws.
 */
package app.ui.adapters

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.dialogs.HelpDialogFragment
import app.text.StringFormatter
import app.ui.WidgetUtils
import app.widget.VideoDialogFragment
import app.widget.dialog.IconInfoFragment
import app.widget4.NavigationHelper
import app.widget4.WidgetHelper
import app.widget4.WidgetMode
import com.sytenia.R
import com.sytenia.entity.SettingEntity

class SettingClickListener(
    private val disabled: Boolean,
    private val host: SettingsAdapter,
    private val setting: SettingEntity
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (disabled) return
        val listener = host.listener
        val activity = host.activity
        // Runs before the built-in action and is skipped when no listener is set.
        listener?.invoke(setting.action)
        // Dispatch on the position of the action within its enum
        when (setting.action.ordinal) {
            1 -> NavigationHelper.openUrl(null, setting.url)
            2 -> NavigationHelper.requestReview()
            3 -> {
                // The localized message plus the app link is sent as plain text through the system
                // chooser, which has no title.
                val string = StringFormatter.concat(
                    WidgetUtils.getAppString(R.string.settings_share_message),
                    " https://app.example"
                )
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, string)
                    type = "text/plain"
                }
                activity.startActivity(Intent.createChooser(intent, null))
            }
            // Three actions share the payment screen, opened with the application context.
            10, 11, 12 -> NavigationHelper.openPayment(activity.applicationContext)
            14 -> {
                // Launcher mode A gets the help dialog targeted at the widget sample; other modes
                // get the video dialog. Every dialog uses the adapter's class name as its tag.
                if (WidgetHelper.getLauncherType(activity) != WidgetMode.A) {
                    VideoDialogFragment().apply {
                        show(
                            (activity as AppCompatActivity).supportFragmentManager,
                            SettingsAdapter::class.java.name
                        )
                    }
                } else {
                    HelpDialogFragment().apply {
                        arguments = Bundle().apply {
                            putString("targetKey", "widgetInfoSampleView1")
                        }
                        show(
                            (activity as AppCompatActivity).supportFragmentManager,
                            SettingsAdapter::class.java.name
                        )
                    }
                }
            }
            15 -> {
                if (WidgetHelper.getLauncherType(activity) != WidgetMode.A) {
                    IconInfoFragment().apply {
                        show(
                            (activity as AppCompatActivity).supportFragmentManager,
                            SettingsAdapter::class.java.name
                        )
                    }
                } else {
                    HelpDialogFragment().apply {
                        arguments = Bundle().apply {
                            putString("targetKey", "iconInfoSampleView1")
                        }
                        show(
                            (activity as AppCompatActivity).supportFragmentManager,
                            SettingsAdapter::class.java.name
                        )
                    }
                }
            }
            16 -> WidgetHelper.reportDeviceInfo()
        }
    }
}
