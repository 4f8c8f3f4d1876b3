/*
 * Loads the bitmap at a local file path. It returns null for an empty path, a missing file or a
 * decoding exception, and it logs the last two cases.
 */
@file:JvmName("RecordWidgetEntityKt")

package com.sytenia.entity

import logging.LoggerHolder
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

fun decodeFlipImage(src: String): Bitmap? {
    if (src.isEmpty()) return null
    try {
        val file = File(src)
        if (!file.exists()) {
            LoggerHolder.logger.relayFifth("[RecordWidgetEntity] flip image file missing: $src")
            return null
        }
        // decodeFile itself can also return null when the file is not a decodable image.
        return BitmapFactory.decodeFile(file.absolutePath)
    } catch (e: Exception) {
        LoggerHolder.logger.relaySixth("[RecordWidgetEntity] failed to decode flip image: $src")
        return null
    }
}
