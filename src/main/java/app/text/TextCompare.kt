package app.text

object TextCompare {
    /** True when both texts are equal ignoring case; a null never matches. */
    fun sameText(a: String?, b: String?): Boolean = a != null && b != null && a.equals(b, ignoreCase = true)
}
