// Stand-in for media3's analytics listener event (renamed package), which the registry does not serve under this name.
package analytics

/** The event a listener is told about; [type] names which one. */
class EventAction(@JvmField val type: Int)
