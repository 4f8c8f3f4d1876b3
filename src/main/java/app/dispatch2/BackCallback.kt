/*
 * Forwards a back-invoked event by kind: kinds 0 to 3 cast target to a back handler, action,
 * bitmap map or Runnable; any other kind passes target to a static method of the ad activity
 * class.
 */
package app.dispatch2

import android.window.OnBackInvokedCallback

import com.inmobi.ads.rendering.InMobiAdActivity

import support.BitmapConfigSwitchMap

import actions.Action

class BackCallback(val target: Any, val kind: Int) :
    OnBackInvokedCallback {

    override fun onBackInvoked() {
        when (kind) {
            0 -> (target as BackHandler).handleBackInvoked()

            1 -> {
                val cb = target as Action
                cb.invoke()
            }

            2 -> (target as BitmapConfigSwitchMap).handleBack()

            3 -> (target as Runnable).run()

            else -> InMobiAdActivity.a(target as InMobiAdActivity)
        }
    }
}
