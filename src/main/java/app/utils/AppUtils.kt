// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.utils

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.android.billingclient.api.BillingResult
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.serialization.descriptors.SerialDescriptor
import serial.encoding.StructuredEncoder

object AppUtils {
    /**
     * The result comes from encoder.shouldEncodeElementDefault applied to checkedDescriptor alone.
     */
    @JvmStatic
    fun matchDescriptor(
        encoder: StructuredEncoder,
        encoderName: String?,
        descriptor: SerialDescriptor,
        descriptorName: String?,
        checkedDescriptor: SerialDescriptor,
    ): Boolean {
        return encoder.shouldEncodeElementDefault(checkedDescriptor)
    }

    /**
     * Divides before multiplying, so the remainder is lost: value 7, divisor 2, factor 3, offset 1
     * gives 7/2=3, 3*3=9, plus 1 is 10. A zero divisor throws ArithmeticException.
     */
    @JvmStatic
    fun scaleAndOffset(value: Int, divisor: Int, factor: Int, offset: Int): Int {
        return value / divisor * factor + offset
    }

    /**
     * Multiplies before dividing, so the same inputs keep more precision than scaleAndOffset:
     * 7*3=21, 21/2=10, plus 1 is 11.
     */
    @JvmStatic
    fun proportionalOffset(value: Int, factor: Int, divisor: Int, offset: Int): Int {
        return value * factor / divisor + offset
    }

    @JvmStatic
    fun lengthPlusOffsets(offset: Int, otherOffset: Int, s: String): Int {
        return s.length + offset + otherOffset
    }

    @JvmStatic
    fun createStringBundle(key: String?, value: String?): Bundle {
        val bundle = Bundle()
        bundle.putString(key, value)
        return bundle
    }

    @JvmStatic
    fun createRelativeParams(width: Int, height: Int, rule: Int): RelativeLayout.LayoutParams {
        val params = RelativeLayout.LayoutParams(width, height)
        params.addRule(rule)
        return params
    }

    @JvmStatic
    fun buildBillingResult(responseCode: Int, debugMessage: String): BillingResult {
        val builder = BillingResult.newBuilder()
        builder.setResponseCode(responseCode)
        builder.setDebugMessage(debugMessage)
        return builder.build()
    }

    /**
     * Drops start characters from the front and endTrim from the back: "abcdef" with start 1 and
     * endTrim 2 gives "bcd". It throws IndexOutOfBoundsException if start exceeds length minus
     * endTrim.
     */
    @JvmStatic
    fun substringTrimmed(endTrim: Int, start: Int, s: String): String {
        return s.substring(start, s.length - endTrim)
    }

    /**
     * The order is prefix, number, middle, suffix; a null middle or suffix is appended as the text
     * null.
     */
    @JvmStatic
    fun concatStrings(number: Int, prefix: String, middle: String?, suffix: String?): String {
        return StringBuilder(prefix).append(number).append(middle).append(suffix).toString()
    }

    /**
     * Appends to the caller's builder, so the builder keeps the message afterwards; a null message
     * adds the text null.
     */
    @JvmStatic
    fun appendExceptionMessage(e: Exception, builder: StringBuilder): String {
        builder.append(e.message)
        return builder.toString()
    }

    @JvmStatic
    fun concatFragment(prefix: String, fragment: Fragment?, suffix: String?): String {
        return StringBuilder(prefix).append(fragment).append(suffix).toString()
    }

    @JvmStatic
    fun appendIntAndChar(builder: StringBuilder, i: Int, c: Char): String {
        builder.append(i)
        builder.append(c)
        return builder.toString()
    }

    @JvmStatic
    fun appendLongAndString(builder: StringBuilder, value: Long, s: String?): String {
        builder.append(value)
        builder.append(s)
        return builder.toString()
    }

    @JvmStatic
    fun appendThree(builder: StringBuilder, first: String?, second: String?, third: String?): String {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        return builder.toString()
    }

    @JvmStatic
    fun appendFour(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?): String {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        builder.append(fourth)
        return builder.toString()
    }

    /**
     * The number goes after the two parts, not after prefix, and the builder itself is returned so
     * callers can keep appending.
     */
    @JvmStatic
    fun buildStringWithParts(number: Int, prefix: String, first: String?, second: String?, suffix: String?): StringBuilder {
        return StringBuilder(prefix).append(first).append(second).append(number).append(suffix)
    }

    @JvmStatic
    fun singletonMap(key: String?, value: String?): HashMap<String?, String?> {
        val map = HashMap<String?, String?>()
        map.put(key, value)
        return map
    }

    /**
     * Each call wraps a fresh HashMap; iterating the result still needs a synchronized block on
     * it, as Collections.synchronizedMap requires.
     */
    @JvmStatic
    fun createSynchronizedMap(): MutableMap<Any?, Any?> {
        return Collections.synchronizedMap(HashMap<Any?, Any?>())
    }

    /**
     * commit writes synchronously on the calling thread, and its success flag is dropped.
     */
    @JvmStatic
    fun saveStringPreference(preferences: SharedPreferences, key: String?, value: String?) {
        val editor = preferences.edit()
        editor.putString(key, value)
        editor.commit()
    }

    /**
     * Tag comes last in the arguments; the logged message is msg followed by detail.
     */
    @JvmStatic
    fun logError(msg: String, detail: String?, tag: String?) {
        Log.e(tag, StringBuilder(msg).append(detail).toString())
    }
}
