/*
 * Stateless static helpers for Java callers that cover small arithmetic, string building,
 * collection inserts and number-to-name lookups; several write into a builder, list or map passed
 * in rather than returning a new one.
 */
package app.format

import android.graphics.Color
import android.util.Pair
import app.debug.Log2
import java.util.Date
import java.util.regex.Pattern

object StaticHelpers {

    /**
     * Passes 1 to 4 through unchanged; any other value, such as 0 or 5, throws
     * NullPointerException rather than an argument error.
     */
    @JvmStatic
    fun normalizeIndex(index: Int): Int = when (index) {
        1 -> 1
        2 -> 2
        3 -> 3
        4 -> 4
        else -> throw NullPointerException()
    }

    /**
     * Example: a=5, b=2, c=3, d=1 gives (5-2)*3+1 = 10.
     */
    @JvmStatic
    fun scaleAndOffset(a: Float, b: Float, c: Float, d: Float): Float = (a - b) * c + d

    /**
     * Example: a=1, b=2, c=3, d=10 gives 10-(1+2)*3 = 1; large values wrap on Int overflow.
     */
    @JvmStatic
    fun subtractScaledSum(a: Int, b: Int, c: Int, d: Int): Int = d - (a + b) * c

    /**
     * The list is changed in place by adding a, while the return value depends only on f and g.
     */
    @JvmStatic
    fun addAndSum(a: Int, list: ArrayList<Int>, f: Int, g: Int): Int {
        list.add(a)
        return f + g
    }

    @JvmStatic
    fun currentTimeMillis(): Long = Date().time

    @JvmStatic
    fun concat(a: String, b: String): String = StringBuilder(a).append(b).toString()

    /**
     * copyOf(count) trims v to its first count entries, or pads it with nulls when count is
     * larger; a negative count throws NegativeArraySizeException.
     */
    @JvmStatic
    fun formatWithArgs(fmt: String, message: String, count: Int, v: Array<Any?>): String = String.format(fmt, *v.copyOf(count))

    @JvmStatic
    fun concatFour(a: String, b: String, c: String, d: String): String =
        StringBuilder(a).append(b).append(c).append(d).toString()

    @JvmStatic
    fun concatFive(a: String, b: String, c: String, d: String, e: String): String =
        StringBuilder(a).append(b).append(c).append(d).append(e).toString()

    @JvmStatic
    fun concatWithBuilder(a: String, b: StringBuilder): String = StringBuilder(a).append(b).toString()

    /**
     * This helper and the next append to the caller's builder and return its entire contents,
     * including anything it held before.
     */
    @JvmStatic
    fun appendIntAndString(b: StringBuilder, a: Int, s: String): String {
        b.append(a)
        b.append(s)
        return b.toString()
    }

    @JvmStatic
    fun appendStringAndInt(b: StringBuilder, s: String, a: Int): String {
        b.append(s)
        b.append(a)
        return b.toString()
    }

    @JvmStatic
    fun buildMixed(a: String, b: Int, c: String, d: Int, e: String): StringBuilder =
        StringBuilder(a).append(b).append(c).append(d).append(e)

    @JvmStatic
    fun compilePattern(p0: String, p1: String, p2: String, p3: String, p4: String): Pattern =
        Pattern.compile(p2)

    /**
     * Color.rgb packs the components into an opaque ARGB int, so 255, 0, 0 gives 0xFFFF0000.
     */
    @JvmStatic
    fun putRgbColor(a: Int, b: Int, c: Int, map: HashMap<String, Int>, key: String) {
        map[key] = Color.rgb(a, b, c)
    }

    /**
     * Output order is a, s1, b, s2, so 3, "x", 4, ";" appends "3x4;".
     */
    @JvmStatic
    fun appendPair(a: Int, b: Int, s1: String, s2: String, b2: StringBuilder) {
        b2.append(a)
        b2.append(s1)
        b2.append(b)
        b2.append(s2)
    }

    @JvmStatic
    fun persistWithSuffix(a: Int, prefix: String, dialogName: String) {
        Log2.write(dialogName, StringBuilder(prefix).append(a).toString())
    }

    /**
     * If k1 equals k2, the second put wins and only b is kept.
     */
    @JvmStatic
    fun putIntPair(a: Int, map: HashMap<String, Int>, k1: String, b: Int, k2: String) {
        map[k1] = a
        map[k2] = b
    }

    @JvmStatic
    fun persistConcat(a: String, b: String, dialogName: String) {
        Log2.write(dialogName, StringBuilder(a).append(b).toString())
    }

    @JvmStatic
    fun addStringPair(a: String, b: String, list: ArrayList<Pair<String, String>>) {
        list.add(Pair(a, b))
    }

    @JvmStatic
    fun appendLongSegments(b: StringBuilder, a: String, num: Long, s: String) {
        b.append(a)
        b.append(num)
        b.append(s)
    }

    @JvmStatic
    fun appendFour(b: StringBuilder, a: String, b2: String, c: String, d: String) {
        b.append(a)
        b.append(b2)
        b.append(c)
        b.append(d)
    }

    @JvmStatic
    fun putIntegerAndInt(map: HashMap<String, Int?>, k1: String, v1: Int?, v2: Int, k2: String) {
        map[k1] = v1
        map[k2] = v2
    }

    /**
     * Maps 1 to 9 onto the listed names; any other value throws NullPointerException.
     */
    @JvmStatic
    fun sideName(side: Int): String = when (side) {
        1 -> "NONE"
        2 -> "LEFT"
        3 -> "TOP"
        4 -> "RIGHT"
        5 -> "BOTTOM"
        6 -> "BASELINE"
        7 -> "CENTER"
        8 -> "CENTER_X"
        9 -> "CENTER_Y"
        else -> throw NullPointerException()
    }
}
