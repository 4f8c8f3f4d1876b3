// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.logging2

import logging.LoggerHolder
import app.search.SubscriptionType
import app.ui.WidgetUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Instances carry only the kind value given at construction; every helper lives in the companion
 * and is exposed as a static method to Java callers.
 */
open class CodecCallbacks(@JvmField val kind: Int) {

    companion object {

        /**
         * Renders a long value as "Today, HH:mm" when it falls on the current calendar day and as
         * "MM/dd HH:mm" otherwise; it returns an empty string for 0, for a null date from
         * longToDate, and when any step throws.
         */
        @JvmStatic
        fun formatTimestamp(value: Long): String {
            var result = ""
            // Zero is treated as no timestamp and returns before longToDate is called.
            if (value == 0L) {
                return ""
            }
            try {
                val date = WidgetUtils.longToDate(value)
                if (date != null) {
                    val today = Date()
                    // The formatters are built on every call and use the default locale and time
                    // zone.
                    val dayFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd")
                    val shortFormat: DateFormat = SimpleDateFormat("MM/dd")
                    val timeFormat: DateFormat = SimpleDateFormat("HH:mm")
                    // Comparing the yyyy/MM/dd strings tests for the same calendar day, not the
                    // last 24 hours, so a time from late yesterday still takes the MM/dd form.
                    result = if (dayFormat.format(date) == dayFormat.format(today)) "Today," else shortFormat.format(date)
                    val time = timeFormat.format(date)
                    // The space is added here, giving for example "Today, 09:05".
                    result = "$result $time"
                }
            } catch (e: Exception) {
                // Exceptions are swallowed, and listeners are told only through relayEmpty, which
                // gets no arguments and so not the exception itself.
                relayEmpty()
            }
            return result
        }

        /**
         * Matches the enum constant name exactly and case-sensitively, returning null on no match
         * where valueOf would throw.
         */
        @JvmStatic
        fun findByName(value: String): SubscriptionType? = SubscriptionType.values().firstOrNull { it.name == value }

        // Each relay repeats the call once for every registered listener.
        @JvmStatic
        fun relayFirst(vararg args: Any?) {
            for (listener in LoggerHolder.listeners) {
                // A fresh copy per listener means changes one listener makes to its array cannot
                // reach the next; with no listeners nothing runs.
                val copy = args.copyOf()
                listener.relayFirst(*copy)
            }
        }

        @JvmStatic
        fun relaySecond(vararg args: Any?) {
            for (listener in LoggerHolder.listeners) {
                val copy = args.copyOf()
                listener.relaySecond(*copy)
            }
        }

        @JvmStatic
        fun relayThird(vararg args: Any?) {
            for (listener in LoggerHolder.listeners) {
                val copy = args.copyOf()
                listener.relayThird(*copy)
            }
        }

        @JvmStatic
        fun relayNoArgs() {
            for (listener in LoggerHolder.listeners) {
                // Nothing is passed, so no copy is needed.
                listener.relayNoArgs()
            }
        }

        @JvmStatic
        fun relayFourth(vararg args: Any?) {
            for (listener in LoggerHolder.listeners) {
                val copy = args.copyOf()
                listener.relayFourth(*copy)
            }
        }

        @JvmStatic
        fun logE(vararg args: Any?) {
            for (listener in LoggerHolder.listeners) {
                val copy = args.copyOf()
                // Goes to logError on each listener, the same target as logError below.
                listener.logError(*copy)
            }
        }

        @JvmStatic
        fun log(vararg args: Any?) {
            for (listener in LoggerHolder.listeners) {
                val copy = args.copyOf()
                listener.log(*copy)
            }
        }

        @JvmStatic
        fun debug(vararg args: Any?) {
            for (listener in LoggerHolder.listeners) {
                val copy = args.copyOf()
                listener.debug(*copy)
            }
        }

        @JvmStatic
        fun info(vararg args: Any?) {
            for (listener in LoggerHolder.listeners) {
                val copy = args.copyOf()
                listener.info(*copy)
            }
        }

        @JvmStatic
        fun warn(vararg args: Any?) {
            for (listener in LoggerHolder.listeners) {
                val copy = args.copyOf()
                listener.warn(*copy)
            }
        }

        @JvmStatic
        fun logError(vararg args: Any?) {
            for (listener in LoggerHolder.listeners) {
                val copy = args.copyOf()
                listener.logError(*copy)
            }
        }

        @JvmStatic
        fun relay(vararg args: Any?) {
            for (listener in LoggerHolder.listeners) {
                val copy = args.copyOf()
                // Goes to each listener's log, so this behaves like log.
                listener.log(*copy)
            }
        }

        @JvmStatic
        fun relayError(vararg args: Any?) {
            for (listener in LoggerHolder.listeners) {
                val copy = args.copyOf()
                listener.relayError(*copy)
            }
        }

        @JvmStatic
        fun relayFourthEnd(vararg args: Any?) {
            for (listener in LoggerHolder.listeners) {
                val copy = args.copyOf()
                // Goes to relayFourth, the same target as relayFourth above.
                listener.relayFourth(*copy)
            }
        }

        @JvmStatic
        fun relayEmpty() {
            for (listener in LoggerHolder.listeners) {
                listener.relayEmpty()
            }
        }

        @JvmStatic
        fun relayFifth(vararg args: Any?) {
            for (listener in LoggerHolder.listeners) {
                val copy = args.copyOf()
                listener.relayFifth(*copy)
            }
        }

        @JvmStatic
        fun relaySixth(vararg args: Any?) {
            for (listener in LoggerHolder.listeners) {
                val copy = args.copyOf()
                listener.relaySixth(*copy)
            }
        }
    }
}
