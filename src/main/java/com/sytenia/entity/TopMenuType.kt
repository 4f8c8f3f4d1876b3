/*
 * Lists the four top menu sections, named in lowercase.
 */
package com.sytenia.entity

enum class TopMenuType {
    widget,
    livephoto,
    iconset,
    help,
}
