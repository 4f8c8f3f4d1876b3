/*
 * Same body as ResumeCollectorContinuation: ignores its scope and only calls
 * RewardedAdManager.load().
 */
package com.sytenia.ui.create

import app.widget4.RewardedAdManager
import kotlinx.coroutines.CoroutineScope

class StartWidgetLoadContinuation(
    private val rewardedAdManager: RewardedAdManager
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        rewardedAdManager.load()
    }
}
