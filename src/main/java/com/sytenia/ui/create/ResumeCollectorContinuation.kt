/*
 * Suspend block that ignores its scope and only calls load() on the given RewardedAdManager.
 */
package com.sytenia.ui.create

import app.widget4.RewardedAdManager
import kotlinx.coroutines.CoroutineScope

class ResumeCollectorContinuation(
    private val rewardedAdManager: RewardedAdManager
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        rewardedAdManager.load()
    }
}
