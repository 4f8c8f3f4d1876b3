package app.runnable

import app.detail.SocialFollowFragment
import app.detail.WidgetDesignDialog
import preview.PreviewHolder

/**
 * Work posted to the main looper for a screen; [kind] picks the target's type:
 * 19 runs PreviewHolder's refresh (posted by ActionBroadcastReceiver kind 22),
 * 20 hides WidgetDesignDialog's progress once the city is saved, 21 unlocks
 * SocialFollowFragment's clicks after the lock delay.
 */
class ViewRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            19 -> (target as PreviewHolder).refresh()
            20 -> (target as WidgetDesignDialog).setProgressVisible(false)
            21 -> (target as SocialFollowFragment).clickLocked = false
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
