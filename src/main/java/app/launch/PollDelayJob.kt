/*
 * Suspends the calling coroutine for 100 milliseconds, then returns.
 */
package app.launch

import kotlinx.coroutines.delay

internal suspend fun pollDelayJob() {
    delay(100)
}
