package app.widget4

/**
 * The answer of an invitation-code check that hands out a file ("response" of
 * verifyLivephotoCode), by rawValue: unowned (unknown answer, treated as a failed request),
 * disabled (the offer is not available on this device) or success (the answer carries its url).
 */
@Suppress("EnumEntryName")
enum class InviteInfo(val rawValue: String) {
    unowned("unowned"),
    disabled("disabled"),
    success("success");

    companion object {
        /** Where the answers are parsed (UrlHandler.parseChannel). */
        val urlHandler: UrlHandler get() = UrlHandler

        /** The answer whose rawValue is [rawValue], or null. */
        fun parseChannel(rawValue: String): InviteInfo? = UrlHandler.parseChannel(rawValue)
    }
}
