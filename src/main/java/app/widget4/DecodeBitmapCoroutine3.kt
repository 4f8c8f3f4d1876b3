package app.widget4

/**
 * The path rules of the web site's links (after any locale prefix): a record (/record/ID), a
 * user's collection (/c/ID) and a group (/g/ID, the form of the shared group links). The first
 * matching prefix wins; unowned is what no rule matched.
 */
@Suppress("EnumEntryName")
enum class DecodeBitmapCoroutine3(val pathPrefix: String) {
    record("/record/"),
    user("/c/"),
    group("/g/"),
    unowned(""),
}
