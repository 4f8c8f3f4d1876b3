/*
 * Suspends only to show the given rewarded ad.
 */
package app.widget

import app.widget4.RewardedAdManager

suspend fun showAdCoroutine(adManager: RewardedAdManager) {
    adManager.show()
}
