/*
 * Acts as a one-argument function whose action depends on kind. Kind 0 treats value as a
 * System.nanoTime start and logs the elapsed time for the message. Kinds 1 and 2 pass value to
 * n0_2.a and store it in the argument's field a. Any other kind returns q_2.a(value, p1).
 */
package app.actions

import Cc.n0_2
import logging.LoggerHolder
import com.inmobi.media.I2_2
import com.inmobi.media.q_2
import java.util.concurrent.TimeUnit

class TimedAction(val value: Long, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (this.kind) {
            0 -> {
                val msg = p1 as String
                val elapsed = System.nanoTime() - this.value
                // Conversion truncates: a start 2,500,000 ns before now gives 2 ms.
                val milliseconds = TimeUnit.MILLISECONDS.convert(elapsed, TimeUnit.NANOSECONDS)
                String.format("[Performance][MILLISECONDS] %,13d $msg", milliseconds)
                LoggerHolder.logger.relayFourth()
                return Unit
            }
            1 -> {
                val config = p1 as n0_2
                val timeout: Long? = this.value
                n0_2.a(timeout)
                config.a = timeout
                return Unit
            }
            2 -> {
                val config = p1 as n0_2
                val timeout: Long? = this.value
                n0_2.a(timeout)
                config.a = timeout
                return Unit
            }
            else -> return q_2.a(this.value, p1 as I2_2)
        }
    }
}
