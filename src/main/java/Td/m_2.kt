package Td

/** Text helpers of the app, handed on to kotlin.text. */
object m_2 {
    /** [text] without a trailing [suffix] (removeSuffix). */
    @JvmStatic
    fun K0(text: String, suffix: CharSequence): String = text.removeSuffix(suffix)

    /** True when [text] contains [other] (contains). */
    @JvmStatic
    fun p0(text: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean = text.contains(other, ignoreCase)

    /** True when [text] is empty or only whitespace (isBlank). */
    @JvmStatic
    fun C0(text: CharSequence): Boolean = text.isBlank()

    /**
     * The last index of [char] in [text] (lastIndexOf). Bit 2 of [defaults] leaves the start index at
     * its default (the end), bit 4 the case flag at false.
     */
    @JvmStatic
    fun F0(text: CharSequence, char: Char, startIndex: Int, defaults: Int): Int =
        text.lastIndexOf(char, if (defaults and 2 != 0) text.lastIndex else startIndex, false)
}
