/*
 * Suspending wrapper whose run calls show on its RewardedAdManager; the detail callback launches
 * it for the watch-ad choice.
 */
package app.detail.handlers

import app.widget4.RewardedAdManager

class AdWatchCoroutine(
    private val action: RewardedAdManager,
) {
    suspend fun run() {
        action.show()
    }
}
