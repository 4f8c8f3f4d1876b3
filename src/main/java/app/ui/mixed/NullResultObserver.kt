package app.ui.mixed

import androidx.lifecycle.Observer

/**
 * This observer throws on every delivery: ClassCastException for a value, NullPointerException for
 * null.
 */
class NullResultObserver : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // The observed type has no instances, so a delivered value never passes the cast
        if (value != null) {
            throw ClassCastException()
        }
        throw NullPointerException("Parameter specified as non-null is null: parameter fileMeta")
    }
}
