/*
 * Builds a coroutine-scope suspend block that calls show on the given manager.
 */
package app.detail.handlers

import app.widget4.RewardedAdManager
import kotlinx.coroutines.CoroutineScope

fun primarySuspendCall(repository: RewardedAdManager): suspend CoroutineScope.() -> Unit = {
    repository.show()
}
