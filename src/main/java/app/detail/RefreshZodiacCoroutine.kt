/*
 * Builds a suspend coroutine block that only calls show on the given RewardedAdManager.
 */
package app.detail

import app.widget4.RewardedAdManager
import kotlinx.coroutines.CoroutineScope

internal fun refreshZodiac(repository: RewardedAdManager): suspend CoroutineScope.() -> Unit = {
    repository.show()
}
