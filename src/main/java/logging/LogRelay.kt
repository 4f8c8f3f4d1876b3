/*
 * Turns log arguments into one text and writes it to the Android log under the relay's tag. Every
 * public method only picks a priority (verbose, debug, info, warn or error) and passes its
 * arguments to emit, so the many names differ only in level. emit strips an optional leading
 * Throwable, builds the message from the rest, and appends the stack trace after it.
 */
package logging

import android.util.Log

/**
 * The app's log relay: every entry point writes its arguments to the Android log at the level it
 * stands for. A leading Throwable is logged with its stack trace; a format string with arguments is
 * formatted first.
 */
open class LogRelay(@JvmField val tag: String) {

    /**
     * Example: emit(Log.WARN, arrayOf(ex, "id=%d", 5)) takes ex as the Throwable, formats "id=5",
     * and logs "id=5", a line break, then ex's stack trace.
     */
    protected fun emit(priority: Int, given: Array<out Any?>) {
        // An argument array passed as the only argument stands for the arguments themselves.
        val args = if (given.size == 1 && given[0] is Array<*>) given[0] as Array<*> else given
        // No arguments, or an empty array passed alone, log nothing.
        if (args.isEmpty()) return
        // Only the first argument is checked; a Throwable in any later place is joined as its
        // toString text.
        val t = args[0] as? Throwable
        val rest = if (t != null) args.drop(1) else args.asList()
        val first = rest.firstOrNull()
        val message = when {
            // A Throwable with nothing after it gives no message, so only its stack trace is
            // logged.
            rest.isEmpty() -> null
            // The message is formatted only when its first part is a String holding '%' and more
            // arguments follow, so "100%" alone is kept as it is. If the pattern and arguments
            // don't match, format throws and the parts are joined instead. Example: ("%d items",
            // "x") logs "%d items x".
            first is String && rest.size > 1 && first.contains('%') ->
                runCatching { String.format(first, *rest.drop(1).toTypedArray()) }.getOrElse { rest.joinToString(" ") }
            else -> rest.joinToString(" ")
        }
        val text = when {
            t == null -> message ?: return
            message == null -> Log.getStackTraceString(t)
            else -> message + "\n" + Log.getStackTraceString(t)
        }
        Log.println(priority, tag, text)
    }

    /**
     * Verbose entry points; the groups below differ only in the priority they pass.
     */
    open fun v(vararg args: Any?) = emit(Log.VERBOSE, args)
    open fun verbose(vararg args: Any?) = emit(Log.VERBOSE, args)
    open fun trace(vararg args: Any?) = emit(Log.VERBOSE, args)
    open fun relayFirst(vararg args: Any?) = emit(Log.VERBOSE, args)

    open fun d(vararg args: Any?) = emit(Log.DEBUG, args)
    /**
     * For a single argument this overload wins over the vararg form, and wrapping it in arrayOf
     * still lets emit spread an array passed here.
     */
    open fun d(message: Any?) = emit(Log.DEBUG, arrayOf(message))
    open fun debug(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun log(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun logLine(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun logArgs(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun logDebug(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun logEtc(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun logMessage(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun logEnd(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun forth(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun fourth(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun second(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun empty(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun accumulateReverse(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun performanceMarkB(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun getStatus(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun relayNoArgs(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun relayEmpty(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun relaySecond(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun relayFourth(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun relayFourth(message: Any?) = emit(Log.DEBUG, arrayOf(message))
    open fun relayFourthBare(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun relayDone(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun relayBusy(vararg args: Any?) = emit(Log.DEBUG, args)
    open fun relayIgnoredStyle(vararg args: Any?) = emit(Log.DEBUG, args)

    open fun i(vararg args: Any?) = emit(Log.INFO, args)
    open fun i(message: Any?) = emit(Log.INFO, arrayOf(message))
    open fun info(vararg args: Any?) = emit(Log.INFO, args)
    open fun relayThird(vararg args: Any?) = emit(Log.INFO, args)

    open fun w(vararg args: Any?) = emit(Log.WARN, args)
    open fun warn(vararg args: Any?) = emit(Log.WARN, args)
    open fun logWarning(vararg args: Any?) = emit(Log.WARN, args)
    open fun reportWarning(vararg args: Any?) = emit(Log.WARN, args)
    open fun relayWarning(vararg args: Any?) = emit(Log.WARN, args)
    open fun relayFifth(vararg args: Any?) = emit(Log.WARN, args)
    open fun relayFifthBare(vararg args: Any?) = emit(Log.WARN, args)

    open fun e(vararg args: Any?) = emit(Log.ERROR, args)
    open fun error(vararg args: Any?) = emit(Log.ERROR, args)
    open fun logError(vararg args: Any?) = emit(Log.ERROR, args)
    open fun logException(vararg args: Any?) = emit(Log.ERROR, args)
    open fun logFailure(vararg args: Any?) = emit(Log.ERROR, args)
    open fun logSixth(vararg args: Any?) = emit(Log.ERROR, args)
    open fun relaySixth(vararg args: Any?) = emit(Log.ERROR, args)
    open fun relayError(vararg args: Any?) = emit(Log.ERROR, args)
    open fun report(vararg args: Any?) = emit(Log.ERROR, args)
    open fun reportError(vararg args: Any?) = emit(Log.ERROR, args)

    /**
     * The companion is itself a relay tagged "LogRelay", so calls such as LogRelay.d(...) log
     * without an instance.
     */
    companion object : LogRelay("LogRelay")
}
