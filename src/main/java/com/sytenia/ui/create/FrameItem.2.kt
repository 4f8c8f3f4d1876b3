package com.sytenia.ui.create

import com.sytenia.entity.FrameContentRect

/** 一个外框选项。 */
data class FrameItem(
    val name: String,
    val premium: Boolean,
    val imageUrl: String,
    val contentRect: FrameContentRect?,
)
