package com.google.android.gms.internal.ads

import android.graphics.RenderEffect
import android.graphics.Shader
import android.view.Window
import androidx.annotation.RequiresApi

/** The blur of the text editors (API 31+): the image blur effect and the blur behind a window. */
@RequiresApi(31)
object a_2 {
    private const val BLUR_RADIUS = 25f
    private const val WINDOW_BLUR_RADIUS = 30

    @JvmStatic
    fun e(): RenderEffect = RenderEffect.createBlurEffect(BLUR_RADIUS, BLUR_RADIUS, Shader.TileMode.CLAMP)

    @JvmStatic
    fun x(window: Window) {
        val attributes = window.attributes
        attributes.blurBehindRadius = WINDOW_BLUR_RADIUS
        window.attributes = attributes
    }
}
