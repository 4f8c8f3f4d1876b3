@file:OptIn(UnstableApi::class)

package M1

import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util

/** Media helpers of the player code, handed on to androidx.media3.common.util.Util. */
object B_2 {
    /** The device's API level (Util.SDK_INT). */
    @JvmField
    val a: Int = Util.SDK_INT

    /** Microseconds to milliseconds (Util.usToMs). */
    @JvmStatic
    fun R(timeUs: Long): Long = Util.usToMs(timeUs)

    /** Milliseconds to microseconds (Util.msToUs). */
    @JvmStatic
    fun G(timeMs: Long): Long = Util.msToUs(timeMs)

    /** [value] kept within [min]..[max] (Util.constrainValue). */
    @JvmStatic
    fun i(value: Long, min: Long, max: Long): Long = Util.constrainValue(value, min, max)

    /** An xs:dateTime string as milliseconds since the epoch (Util.parseXsDateTime). */
    @JvmStatic
    fun J(value: String?): Long = Util.parseXsDateTime(value!!)
}
