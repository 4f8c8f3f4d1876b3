// Stand-in for a WorkManager internal (renamed package), which the registry's WorkManager does not have under this name.
package constraints

/** The log tag of a constraint tracker. */
object StorageTag {
    const val TAG: String = "StorageNotLowTracker"
}
