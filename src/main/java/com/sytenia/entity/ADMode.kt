/*
 * Ad modes keyed by the raw string that ADEntity matches against JSON.
 */
package com.sytenia.entity

enum class ADMode(val rawValue: String) {
    unowned("unowned"),
    shop("shop");

    companion object
}
