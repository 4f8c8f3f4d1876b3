package store

import app.widget4.UrlHandler

/**
 * The answer of the invitation-code check ("response" of verifyLivephotoCode), by rawValue.
 * success and applied grant the item; every other answer, and an unknown one (unowned), does not.
 */
@Suppress("EnumEntryName")
enum class ClickListener(val rawValue: String) {
    unowned("unowned"),
    invalid("invalid"),
    expired("expired"),
    used("used"),
    limit("limit"),
    success("success"),
    applied("applied"),
    notFound("not_found"),
    error("error");

    companion object {
        /** Where the answers are parsed (UrlHandler.parseFormat). */
        val urlHandler: UrlHandler get() = UrlHandler
    }
}
