/*
 * Handles broadcasts on behalf of a WidgetService, with behavior chosen by mode: mode 0 reacts to
 * screen off and screen on, and any other mode refreshes the widgets on every broadcast.
 */
package app.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sytenia.widget.WidgetService

class ScreenStateReceiver : BroadcastReceiver {
    val service: WidgetService
    val mode: Int

    constructor(service: WidgetService, mode: Int) {
        this.mode = mode
        this.service = service
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (mode == 0) {
            // Screen state changes: drop the time receiver on screen off, restore it on screen on
            val receiver = service.timeChangeReceiver
            L7.e_2.debug(arrayOf<Any?>())
            if (intent.action == "android.intent.action.SCREEN_OFF") {
                L7.e_2.debug()
                try {
                    L7.e_2.debug()
                    // Unregistering a receiver that is not registered throws
                    // IllegalArgumentException; the catch keeps a repeated screen-off from
                    // crashing.
                    service.unregisterReceiver(receiver)
                } catch (e: Exception) {
                    e.message
                    L7.e_2.debug(arrayOf<Any?>())
                }
            } else if (intent.action == "android.intent.action.SCREEN_ON") {
                // The time receiver is registered again before the refresh; actions other than
                // these two are ignored.
                service.registerTimeReceiver()
                service.refreshWidgets(context)
            }
        } else {
            L7.e_2.debug(arrayOf<Any?>())
            service.refreshWidgets(context)
        }
    }
}
