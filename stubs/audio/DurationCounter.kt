// Stand-in for media3's audio sink position tracker internals (renamed package), which the registry does not serve under this name.
package audio

/** Counts played time in ms ([elapsed]) for the renderer its [listener] holds. */
class DurationCounter(@JvmField val listener: Listener) {
    @JvmField var elapsed = 0L

    /** Holds the renderer that the counter reports to. */
    class Listener(@JvmField val renderer: Any)
}
