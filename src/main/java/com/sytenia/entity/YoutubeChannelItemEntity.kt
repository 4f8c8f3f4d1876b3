/*
 * Holds one YouTube channel entry, built either from plain values or from a JsonWrapper. The
 * JsonWrapper's id, title, image and subscribers children are read with empty-string and zero
 * fallbacks. It also formats the subscriber count for display.
 */
package com.sytenia.entity

import app.strings.JsonWrapper
import jsonutil.toDoubleOrZero
import jsonutil.toStringOrEmpty
import java.util.Locale

data class YoutubeChannelItemEntity(
    var id: String = "",
    var title: String = "",
    var image: String = "",
    var subscribers: Double = 0.0,
) {
    constructor(json: JsonWrapper) : this() {
        this.id = json.getChild("id").toStringOrEmpty()
        this.title = json.getChild("title").toStringOrEmpty()
        this.image = json.getChild("image").toStringOrEmpty()
        this.subscribers = json.getChild("subscribers").toDoubleOrZero()
    }

    // Abbreviates the subscriber count with K, M or B suffixes.
    val subscribersText: String
        get() {
            val thousands = subscribers / 1000.0
            val millions = subscribers / 1E06
            val billions = subscribers / 1E09
            // The largest unit is checked first. 1,234,567 gives 1.23 millions and prints "1.2M";
            // 999 falls through to "%.0f" and prints "999". Locale.US keeps the decimal separator
            // a dot.
            if (billions >= 1.0) {
                return String.format(Locale.US, "%.1fB", billions)
            }
            if (millions >= 1.0) {
                return String.format(Locale.US, "%.1fM", millions)
            }
            if (thousands >= 1.0) {
                return String.format(Locale.US, "%.1fK", thousands)
            }
            return String.format(Locale.US, "%.0f", subscribers)
        }
}
