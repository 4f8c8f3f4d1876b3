/*
 * A data record for a frame holding its name, premium flag, image URL and optional content
 * rectangle.
 */
package com.sytenia.ui.create

import com.sytenia.entity.FrameContentRect

data class FrameItem(
    val name: String,
    val premium: Boolean,
    val imageUrl: String,
    val contentRect: FrameContentRect?
)
