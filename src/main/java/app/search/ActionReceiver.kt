/*
 * Handles broadcasts for a DownloadActivity, choosing the branch from the receiver's type. Type 0
 * logs the action and calls selectAllIcons on a purchase-success action, but only while the
 * activity is not finishing. Any other type turns a pinned-widget action into addIconWidget and a
 * create-shortcut action into createShortcut, each for the last pending labeled icon.
 */
package app.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.sytenia.ui.home.DownloadActivity

import logging.LoggerHolder

class ActionReceiver(val activity: DownloadActivity, val type: Int) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        when (type) {
            0 -> {
                LoggerHolder.logger.debug(intent!!.action.toString())
                if (!activity.isFinishing) {
                    if (intent.action == "purchaseDidSuccessed") {
                        activity.selectAllIcons()
                    }
                }
            }

            else -> {
                when (intent?.action) {
                    "com.widget-club.widget.pinned" -> {
                        // removeLastOrNull takes the newest queued icon off the list; when the
                        // list is empty the broadcast is ignored and nothing is logged.
                        val icon = activity.labeledIcons.removeLastOrNull()
                        if (icon != null) {
                            activity.addIconWidget(icon)
                            LoggerHolder.logger.debug(intent?.action.toString())
                        }
                    }

                    "android.intent.action.CREATE_SHORTCUT" -> {
                        val icon = activity.labeledIcons.removeLastOrNull()
                        if (icon != null) {
                            activity.createShortcut(icon)
                            LoggerHolder.logger.debug(intent?.action.toString())
                        }
                    }
                }
            }
        }
    }
}
