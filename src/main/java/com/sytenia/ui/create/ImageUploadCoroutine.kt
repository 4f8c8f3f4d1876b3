package com.sytenia.ui.create

import android.graphics.Bitmap

/** The background-removal step of BackgroundRemovalTask: the cut-out, or null when it fails. */
class ImageUploadCoroutine(
    private val bitmap: Bitmap,
    private val remover: BackgroundRemovalActivity.BackgroundRemover
) {
    fun execute(): Bitmap? = runCatching { remover.remove(bitmap) }.getOrNull()
}
