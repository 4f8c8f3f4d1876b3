/*
 * An image record holding its id, data URL, optional thumbnail, width, height and transparency
 * flag.
 */
package com.sytenia.ui.create

import android.graphics.Bitmap

data class ImageItem(
    val id: String,
    val dataUrl: String,
    val thumbnail: Bitmap?,
    val imageWidth: Int,
    val imageHeight: Int,
    val hasTransparentFlag: Boolean
)
