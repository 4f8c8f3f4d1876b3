/*
 * Enumerates display categories, each paired with the raw string it is matched by; fromRawValue
 * maps a string back to its constant, or null when no constant has that exact string.
 */
package com.sytenia.model

enum class DisplayType(val rawValue: String) {

    unowned("unowned"),
    iconsets("iconsets"),
    widgets("widgets"),
    templates("templates"),
    backgrounds("backgrounds"),
    all("all"),
    wallpapers("wallpapers"),
    livephotos("livephotos"),
    shop("shop");

    // Java-style accessors that callers use; the same values as the properties.
    @JvmName("getRawValueFn") fun getRawValue(): String = rawValue


    companion object {
        fun fromRawValue(rawValue: String): DisplayType? {
            return entries.find { it.rawValue == rawValue }
        }
    }
}
