/*
 * Writes JSON tokens as text to a TaskQueue. Numbers are printed as their decimal text. Strings
 * are written as they are, or through printQuoted, which escapes them with JsonEscaper into a
 * buffer and writes the result in one call.
 */
package printing

import app.json2.JsonEscaper
import output.TaskQueue

/** Prints JSON tokens to [writer]; strings given to printQuoted are quoted and escaped. */
open class TokenPrinter(@JvmField val writer: TaskQueue) {

    /**
     * Every numeric print goes through this method, so a subclass that overrides it changes those
     * prints too; printQuoted writes to writer directly and skips it.
     */
    open fun print(value: String) {
        writer.write(value)
    }

    open fun print(value: Byte) {
        print(value.toString())
    }

    open fun print(value: Short) {
        print(value.toString())
    }

    open fun print(value: Int) {
        print(value.toString())
    }

    open fun print(value: Long) {
        print(value.toString())
    }

    open fun printQuoted(value: String) {
        val quoted = StringBuilder()
        JsonEscaper.writeEscaped(value, quoted)
        writer.write(quoted.toString())
    }
}
