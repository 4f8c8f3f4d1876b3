// Stand-in for a WorkManager internal (renamed package), which the registry's WorkManager does not have under this name.
package constraints

/** The log tag of a constraint tracker. */
object BatteryLowTag {
    const val TAG: String = "BatteryNotLowTracker"
}
