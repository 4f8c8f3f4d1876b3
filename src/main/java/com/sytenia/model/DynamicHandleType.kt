/*
 * Lists handle types, each paired with a raw string equal to its constant name, including the
 * search_ and invite_ variants; the companion lookup turns a raw string back into a constant.
 */
package com.sytenia.model

enum class DynamicHandleType(val rawValue: String) {
    unowned("unowned"),
    record("record"),
    user("user"),
    group("group"),
    url("url"),
    errorWidget("errorWidget"),
    partner("partner"),
    premium("premium"),
    contact("contact"),
    shop("shop"),
    fortune("fortune"),
    create("create"),
    lockscreen("lockscreen"),
    iconset("iconset"),
    livephoto("livephoto"),
    wallpaper("wallpaper"),
    diy("diy"),
    template("template"),
    widget("widget"),
    search_template("search_template"),
    search_widget("search_widget"),
    search_iconset("search_iconset"),
    search_lockscreen("search_lockscreen"),
    search_wallpaper("search_wallpaper"),
    search_widget_func("search_widget_func"),
    search_livephoto("search_livephoto"),
    invite_livephoto("invite_livephoto"),
    invite_icon("invite_icon"),
    invite_wallpaper("invite_wallpaper"),
    invite_giftolive("invite_giftolive"),
    invite_diy("invite_diy");

    companion object {
        /**
         * Exact, case-sensitive match over entries in declaration order; "Widget" or any unknown
         * string gives null, so callers must handle the missing case.
         */
        fun fromRawValue(rawValue: String): DynamicHandleType? {
            return entries.find { it.rawValue == rawValue }
        }
    }
}
