/*
 * Expiry options keyed by short codes such as "90d"; findByValue returns null for an unmatched
 * code rather than unowned.
 */
package com.sytenia.entity

enum class ExpiredType(val value: String) {
    unowned("unowned"),
    days90("90d"),
    days180("180d"),
    days365("365d"),
    unlimited("unlimit"),
    specificDate("date");

    companion object {
        fun findByValue(value: String): ExpiredType? {
            return entries.firstOrNull { it.value == value }
        }
    }
}
