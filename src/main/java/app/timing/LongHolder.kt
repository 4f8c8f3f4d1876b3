package app.timing

/** A Long that a listener reads after it was set (e.g. when a request started). */
class LongHolder(@JvmField var value: Long)
