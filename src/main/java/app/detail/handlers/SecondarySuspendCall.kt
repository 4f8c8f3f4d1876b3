/*
 * Builds the same suspend block as primarySuspendCall, calling repository.show().
 */
package app.detail.handlers

import app.widget4.RewardedAdManager
import kotlinx.coroutines.CoroutineScope

fun secondarySuspendCall(repository: RewardedAdManager): suspend CoroutineScope.() -> Unit = {
    repository.show()
}
