/*
 * Maps raw visibility strings to constants; fromRawValue returns null for any string matching no
 * rawValue exactly.
 */
package com.sytenia.model

enum class Visibility(val rawValue: String) {
    PUBLIC("public"),
    unlisted("unlisted"),
    PRIVATE("private"),
    partner("partner"),
    invitation("invitation"),
    direct("direct"),
    member("member");

    companion object {
        fun fromRawValue(rawValue: String): Visibility? {
            return values().firstOrNull { it.rawValue == rawValue }
        }
    }
}
