/*
 * Throwable that carries an integer code, 2 unless given; @JvmOverloads also gives Java callers a
 * constructor taking only the message.
 */
package app.errors

class CodedException @JvmOverloads constructor(message: String, val code: Int = 2) : Throwable(message) {

    override fun fillInStackTrace(): Throwable {
        when {
            // Codes 0, 1, 3 and 4 skip capturing the stack trace
            code == 0 || code ==1 || code == 3 || code == 4 -> synchronized(this) { return this }
            else -> return super.fillInStackTrace()
        }
    }
}
