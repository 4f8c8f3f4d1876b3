/*
 * Runs as the completion step of the sync tasks' queues: it may stamp the current time into shared
 * preferences, then calls the stored completion with a value that depends on the mode. The
 * constructor used sets the mode, told apart by parameter count and order.
 */
package app.widget

import app.widget4.ItemSuccess
import java.util.Date

class TimestampCallback : () -> Unit {
    // 0 and 1 store the current time under timestampKey before completing, 2 only reports success
    val mode: Int
    val timestampKey: String
    val completion: (Any?) -> Any?

    constructor(initialGroup: String, posState: Int, savedTitle: String, completion: (Any?) -> Any?) {
        mode = 0
        this.timestampKey = initialGroup
        this.completion = completion
    }

    constructor(timestampKey: String, completion: (Any?) -> Any?) {
        mode = 1
        this.timestampKey = timestampKey
        this.completion = completion
    }

    /**
     * Same parameter types as the two-argument constructor in reverse order, which is what selects
     * mode 2.
     */
    constructor(completion: (Any?) -> Any?, timestampKey: String) {
        mode = 2
        this.completion = completion
        this.timestampKey = timestampKey
    }

    override fun invoke() {
        when (mode) {
            0 -> {
                val prefs = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
                prefs?.edit()?.let { it.putLong(timestampKey, Date().time); it.commit() }
                L7.e_2.debug(arrayOf<Any?>())
                // Mode 0 completes with null, where mode 1 passes Event.success.
                completion(null)
            }
            1 -> {
                val prefs = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
                prefs?.edit()?.let { it.putLong(timestampKey, Date().time); it.commit() }
                completion(Event.success)
            }
            else -> {
                // timestampKey is not written here; it is passed inside ItemSuccess.
                completion(ItemSuccess(timestampKey))
            }
        }
    }
}
