package app.widget4

/**
 * The path rules of the short-link host: contact, group (?c=ID), user info (?c=ID) and record
 * (?i=ID) links, and the typed app links (/applink/?t=TYPE&c=CONTENT&o=OPTION). The first
 * matching prefix wins; unowned is what no rule matched.
 */
@Suppress("EnumEntryName")
enum class BitmapConfigSwitchMap(val pathPrefix: String) {
    contact("/contact"),
    group("/group"),
    userInfo("/user"),
    record("/record"),
    user("/applink"),
    unowned(""),
}
