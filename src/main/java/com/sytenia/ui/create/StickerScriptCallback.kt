package com.sytenia.ui.create

import android.webkit.ValueCallback
import com.sytenia.entity.StickerEntity
import timber.log.Timber

/** The canvas page's answer to adding a sticker (kind 0): "true" once the image is on the canvas. */
class StickerScriptCallback(private val sticker: StickerEntity, private val kind: Int) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        when (kind) {
            0 -> if (value != "true") Timber.w("sticker %s was not added to the canvas: %s", sticker.url, value)
        }
    }
}
