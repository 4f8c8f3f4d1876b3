/*
 * Suspends for 500 ms, then dispatches ActionEvent(12) through CommonUtils.
 */
package app.detail

import app.receiver.CommonUtils
import app.startup.ActionEvent

internal suspend fun DelayedReset() {
    kotlinx.coroutines.delay(500)
    CommonUtils.dispatch(ActionEvent(12), false)
}
