package homeui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import logging.Logging

/**
 * The home tab's local receiver, registered between onResume and onPause for the actions the
 * fragment adds to its filter ("purchaseDidSuccessed"). It holds no fragment, so a delivery is only
 * logged.
 */
class ReloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Logging.logger.debug(intent?.action.toString())
    }
}
