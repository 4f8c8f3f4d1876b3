/*
 * Lists the kinds of item that can be created; unowned has ordinal 0.
 */
package com.sytenia.model

enum class CreateType {
    unowned, widget, iconset, template, lockscreen, livephoto;

    companion object
}
