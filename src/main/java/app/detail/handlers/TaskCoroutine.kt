/*
 * Coroutine body that triggers its RewardedAdManager's load call and ignores the given scope.
 */
package app.detail.handlers

import kotlinx.coroutines.CoroutineScope
import app.widget4.RewardedAdManager

class TaskCoroutine(private val manager: RewardedAdManager) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
      manager.load()
  }
}
