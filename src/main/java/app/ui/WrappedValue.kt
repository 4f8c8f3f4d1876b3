package app.ui

/** A value carried inside another object; JSON conversion writes the [value] itself. */
open class WrappedValue(@JvmField val value: Any?)
