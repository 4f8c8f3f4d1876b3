package app.dispatch3

import android.os.Handler
import android.os.Looper
import app.callbacks.TaskDispatcher
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import com.sytenia.R
import com.sytenia.ui.setting.SettingFragment

/**
 * Shows a message when [userConfig] is empty; otherwise posts a [TaskDispatcher]
 * on the main thread after 500 ms.
 */
fun settingEmptyCheckCoroutine(
    userConfig: List<*>,
    this_: SettingFragment
) {
    // An empty list only shows the message and nothing is posted.
    if (userConfig.isEmpty()) {
        MessageDialogHelper.instance.showMessage(
            this_.requireContext(),
            WidgetUtils.getAppString(R.string.no_user_config),
            WidgetUtils.getAppString(R.string.install_widget)
        )
    } else {
        // Runs on the main looper 500 ms later, from any calling thread. The fragment stays
        // referenced until then.
        Handler(Looper.getMainLooper()).postDelayed(
            TaskDispatcher(22, userConfig, this_),
            500
        )
    }
}
