/*
 * Prints byte, short, int and long values in their unsigned decimal form, wrapped in quotes only
 * when quoteNumbers is true.
 */
package app.json2

import output.TaskQueue
import printing.TokenPrinter

class NumberWriter(
    writer: TaskQueue,
    val quoteNumbers: Boolean
) : TokenPrinter(writer) {
    override fun print(value: Byte) {
        if (quoteNumbers) {
            // Byte -1 prints as 255 and Short -2 as 65534. The inner print and printQuoted calls
            // take a String, so they reach TokenPrinter's string overloads rather than these
            // overrides.
            printQuoted(value.toUByte().toString())
        } else {
            print(value.toUByte().toString())
        }
    }

    override fun print(value: Short) {
        if (quoteNumbers) {
            printQuoted(value.toUShort().toString())
        } else {
            print(value.toUShort().toString())
        }
    }

    override fun print(value: Int) {
        if (quoteNumbers) {
            printQuoted(value.toUInt().toString())
        } else {
            print(value.toUInt().toString())
        }
    }

    override fun print(value: Long) {
        if (quoteNumbers) {
            printQuoted(value.toULong().toString())
        } else {
            print(value.toULong().toString())
        }
    }
}
