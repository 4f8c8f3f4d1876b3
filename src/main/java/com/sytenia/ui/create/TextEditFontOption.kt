/*
 * Bundles a font's displayName with its jsFamily, jsWeight and fontName values.
 */
package com.sytenia.ui.create

data class TextEditFontOption(
    val displayName: String,
    val jsFamily: String,
    val jsWeight: String,
    val fontName: String
)
