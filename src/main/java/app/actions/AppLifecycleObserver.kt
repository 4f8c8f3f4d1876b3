/*
 * Reacts to app-wide foreground and background changes. Both logs; on stop, on SDK 36 or newer, it
 * asks WidgetStore to refresh the small and then the medium widgets. It then sets MyApp.isTestMode
 * when MyApp.isSplashShown is true.
 */
package app.actions

import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import logging.LoggerHolder
import app.widget4.WidgetSize
import app.widget4.WidgetStore
import com.sytenia.MyApp

class AppLifecycleObserver(val appContext: MyApp) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        LoggerHolder.logger.relayFourth()
    }

    override fun onStop(owner: LifecycleOwner) {
        LoggerHolder.logger.relayFourth()
        if (36 <= Build.VERSION.SDK_INT) {
            // A throw from either refresh is only logged, and the flag check below still runs. If
            // the small refresh throws, the medium refresh is skipped.
            try {
                WidgetStore.refreshWidgets(this.appContext, WidgetSize.small)
                WidgetStore.refreshWidgets(this.appContext, WidgetSize.medium)
            } catch (e: Exception) {
                LoggerHolder.logger.relayEmpty()
            }
        }
        if (MyApp.isSplashShown == true) {
            MyApp.isTestMode = true
        }
    }
}
