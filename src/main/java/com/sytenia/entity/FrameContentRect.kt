/*
 * Rectangle whose toRectF scales it, so x=0.5 and width=0.25 with scaleX=200 give left 100 and
 * right 150.
 */
package com.sytenia.entity

import android.graphics.RectF

data class FrameContentRect(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float
) {
    fun toRectF(scaleX: Int, scaleY: Int): RectF {
        return RectF(
            x * scaleX,
            y * scaleY,
            (x + width) * scaleX,
            (y + height) * scaleY
        )
    }
}
