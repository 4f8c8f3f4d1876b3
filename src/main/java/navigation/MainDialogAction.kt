package navigation

import app.detail.handlers.DialogClickHandler
import app.dialog2.DialogAction
import com.sytenia.MainActivity

/**
 * The buttons of MainActivity's prompt after the first widget is set (ActionBroadcastReceiver
 * kind 21): kind 8 opens the app's store page, kind 9 ("later") only closes the prompt.
 */
class MainDialogAction(private val activity: MainActivity, private val kind: Int) : (DialogAction) -> Unit {
    override fun invoke(action: DialogAction) {
        when (kind) {
            8 -> DialogClickHandler(activity, 7).onClick(null, 0)
            else -> {}
        }
    }
}
