/*
 * Holds one price entry: a lookup key with Japanese and English labels.
 */
package app.constants

data class AppPrice(
    val key: String,
    val ja: String,
    val en: String
)
