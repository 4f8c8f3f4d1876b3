// Stand-in for a WorkManager internal (renamed package), which the registry's WorkManager does not have under this name.
package constraints

/**
 * A constraint tracker fed by system broadcasts: trackerType 0 follows charging, 1 battery level,
 * anything else storage. state is whether the constraint is met.
 */
class PowerReceiverHandler(val trackerType: Int) {
    var state: Boolean? = null
        private set

    fun setState(met: Boolean) {
        state = met
    }
}
