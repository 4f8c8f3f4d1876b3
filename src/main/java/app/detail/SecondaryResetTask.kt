package app.detail

import app.widget4.RewardedAdManager

/**
 * Calls show on the RewardedAdManager receiver and does nothing else.
 */
suspend fun RewardedAdManager.secondaryResetTask() {
    show()
}
