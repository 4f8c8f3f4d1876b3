/*
 * Suspends only to show the given rewarded ad.
 */
package app.widget

import app.widget4.RewardedAdManager

suspend fun reloadAdCoroutine(adManager: RewardedAdManager) {
    adManager.show()
}
