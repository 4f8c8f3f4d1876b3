package logging

/** Logger of the widget and startup code; the lambda forms build their message only when called. */
object Logger : LogRelay("Logger") {
    @JvmField val TREE: LogRelay = LogRelay("Logger")
    @JvmField val tree: LogRelay = TREE

    inline fun d(message: () -> String) = d(message() as Any?)
    inline fun v(message: () -> String) = v(message())
    inline fun w(message: () -> String) = w(message())
    inline fun e(message: () -> String) = e(message())
}
