/*
 * Groups an app's name, package name and icon drawable.
 */
package com.sytenia.model

import android.graphics.drawable.Drawable

data class AppModel(
    val appName: String,
    val packageName: String,
    val appIcon: Drawable
)
