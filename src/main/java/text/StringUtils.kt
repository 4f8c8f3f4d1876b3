package text

/** String tests and trims used across the app (the Kotlin text functions in call form). */
object StringUtils {
    @JvmStatic
    fun containsText(text: CharSequence?, other: CharSequence, ignoreCase: Boolean = false): Boolean =
        text != null && text.contains(other, ignoreCase)

    @JvmStatic
    fun contains(text: CharSequence?, other: CharSequence, ignoreCase: Boolean): Boolean = containsText(text, other, ignoreCase)

    @JvmStatic
    fun containsIgnoreCase(text: CharSequence?, other: CharSequence): Boolean = containsText(text, other, true)

    /** True for null, empty or whitespace-only text. */
    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

    @JvmStatic
    fun trim(text: String): String = text.trim()

    @JvmStatic
    fun startsWith(text: String?, prefix: String, ignoreCase: Boolean): Boolean = text != null && text.startsWith(prefix, ignoreCase)

    @JvmStatic
    fun endsWith(text: String?, suffix: String, ignoreCase: Boolean): Boolean = text != null && text.endsWith(suffix, ignoreCase)

    @JvmStatic
    fun equalsIgnoreCase(text: String?, other: String?): Boolean = text.equals(other, ignoreCase = true)

    /** True when the whole text matches the regular expression. */
    @JvmStatic
    fun matches(text: String?, regex: String): Boolean = text != null && Regex(regex).matches(text)

    @JvmStatic
    fun replace(text: String, oldValue: String, newValue: String, ignoreCase: Boolean): String =
        text.replace(oldValue, newValue, ignoreCase)

    @JvmStatic
    fun removeSuffix(text: String, suffix: String): String = text.removeSuffix(suffix)

    @JvmStatic
    fun substringAfterLast(text: String, delimiter: String): String = text.substringAfterLast(delimiter)

    @JvmStatic
    fun substringBefore(text: String, delimiter: String, missing: String): String = text.substringBefore(delimiter, missing)

    /** The text without its first n characters. */
    @JvmStatic
    fun dropFirst(n: Int, text: String): String = text.drop(n)

    /** The text without its last n characters. */
    @JvmStatic
    fun dropLast(n: Int, text: String): String = text.dropLast(n)
}
