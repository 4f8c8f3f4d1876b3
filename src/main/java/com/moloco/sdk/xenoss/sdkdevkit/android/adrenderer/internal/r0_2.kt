package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

import android.graphics.Bitmap
import app.strings.MessageDialogHelper
import app.widget4.WidgetStore

/**
 * Runs once every frame download of a GIF design has answered (kind 1): the frames that arrived
 * become the design's GIF images and the progress dialog closes.
 */
class r0_2(private val bitmaps: List<Bitmap?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        WidgetStore.design?.gifImages = bitmaps.filterNotNull().toMutableList()
        MessageDialogHelper.dismissAll()
    }
}
