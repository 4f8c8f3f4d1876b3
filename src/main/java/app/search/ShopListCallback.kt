package app.search

import android.content.Intent
import android.provider.Settings
import app.dialog2.DialogAction
import com.sytenia.ui.home.ShopListActivity

/**
 * The dialog button of ShopListActivity that opens the system screen for choosing the default home
 * app, in a new task (as the home and shop fragments do).
 */
class ShopListCallback(private val activity: ShopListActivity) : (DialogAction) -> Any? {
    override fun invoke(action: DialogAction): Any? {
        val intent = Intent(Settings.ACTION_HOME_SETTINGS)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
        return Unit
    }
}
