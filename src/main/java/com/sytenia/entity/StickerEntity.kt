/*
 * Sticker with type, name and URL, optionally carrying an uploaded bitmap.
 */
package com.sytenia.entity

import android.graphics.Bitmap

data class StickerEntity(
    private val type: String,
    val name: String,
val url: String,
    val uploadedBitmap: Bitmap? = null
)
