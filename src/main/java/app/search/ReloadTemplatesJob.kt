/*
 * run() does nothing but call show() on its RewardedAdManager.
 */
package app.search

import app.widget4.RewardedAdManager

internal class ReloadTemplatesJob(private val viewModel: RewardedAdManager) {
    fun run() {
        viewModel.show()
    }
}
