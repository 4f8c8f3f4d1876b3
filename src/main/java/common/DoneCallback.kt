package common

import actions.Action

/** Runs when a group of tasks is done; every kind passes the news on to the target action. */
class DoneCallback(val target: Any?, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            else -> (target as Action).invoke()
        }
    }
}
