/*
 * Prints keys through TokenPrinter, quoting them only when quoteKeys is true and otherwise
 * printing them bare.
 */
package app.json2

import output.TaskQueue
import printing.TokenPrinter

class KeyWriter(
    writer: TaskQueue,
    val quoteKeys: Boolean,
) : TokenPrinter(writer) {
    override fun printQuoted(key: String) {
        if (quoteKeys) {
            super.printQuoted(key)
        } else {
            print(key)
        }
    }
}
