/*
 * Calls show on the given RewardedAdManager from a suspending context.
 */
package app.dispatch

import app.widget4.RewardedAdManager

private suspend fun retryTaskCoroutine(viewModel: RewardedAdManager) {
    viewModel.show()
}
