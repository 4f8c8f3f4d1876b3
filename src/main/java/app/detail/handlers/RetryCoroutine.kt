/*
 * Coroutine body that only asks its RewardedAdManager to load and leaves the scope unused.
 */
package app.detail.handlers

import kotlinx.coroutines.CoroutineScope
import app.widget4.RewardedAdManager

class RetryCoroutine(private val manager: RewardedAdManager) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
      manager.load()
  }
}
