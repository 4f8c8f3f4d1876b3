package com.sytenia.ui.create

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.ui.WidgetUtils
import java.io.File

/**
 * Coroutine to load a single image from path or URI safely.
 * Handles both standard file paths and content:// or file:// URIs.
 */
class DecodeEditWidgetImageCoroutine(
    private val activity: EditWidgetActivity,
    private val path: String
) {
    fun execute(): Bitmap? {
        return try {
            if (path.startsWith("content://") || path.startsWith("file://")) {
                // Handle content or file URI
                val uri = Uri.parse(path)
                WidgetUtils.decodeBitmapFromUri(activity.contentResolver, uri)
            } else {
                // Handle Standard File Path
                val file = File(path)
                if (file.exists()) {
                    // decodeFile also returns null when the file cannot be decoded.
                    BitmapFactory.decodeFile(file.absolutePath)
                } else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
