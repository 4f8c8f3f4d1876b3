package app.widget4

/**
 * The path rules of the web site's share links (after any locale prefix): an item (/i/ID) opens
 * the record, a collection (/c/ID) the user, a group (/g/ID) the group. The first matching
 * prefix wins; unowned is what no rule matched.
 */
@Suppress("EnumEntryName")
enum class DecodeBitmapCoroutine3(val pathPrefix: String) {
    record("/i/"),
    user("/c/"),
    group("/g/"),
    unowned(""),
}
