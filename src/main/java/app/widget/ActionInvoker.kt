/*
 * Wraps a PendingAction as a no-argument function. Invoking it always calls perform, and for any
 * callbackId other than 0 it writes a debug log entry first; the one-argument constructor uses 0.
 */
package app.widget

import app.action.PendingAction
import app.logging.AppLogger

class ActionInvoker(val callbackId: Int, val action: PendingAction) : Function0<Unit> {
    constructor(action: PendingAction) : this(0, action)

    override fun invoke() {
        when (callbackId) {
            0 -> action.perform()
            1 -> {
                AppLogger.logger.debug()
                action.perform()
            }
            2 -> {
                AppLogger.logger.debug()
                action.perform()
            }
            else -> {
                AppLogger.logger.debug()
                action.perform()
            }
        }
    }
}
