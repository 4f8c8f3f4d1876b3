/*
 * Downloads a GIF from a URL into a timestamped temp file under the cache's widget_gif folder.
 * FFmpeg then resamples it to 10 fps, scales and crops it to the selected widget size, and
 * requantizes it with a generated palette, writing the result to fileName in that folder. If
 * FFmpeg fails, the raw download is renamed to that name instead. Any exception during download or
 * setup returns null. Both the network read and FFmpeg block the calling thread.
 */
package com.sytenia.ui.create

import androidx.core.util.component1
import androidx.core.util.component2
import logging.LoggerHolder
import app.widget4.WidgetSize
import app.widget4.WidgetStore
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.Locale
import androidx.core.util.component1
import androidx.core.util.component2

/**
 * 下载 GIF 并用 FFmpeg 按 widget 尺寸压缩转换。
 * 包含：HTTP 下载 → FFmpeg 调色板压缩 → 本地缓存。
 */
fun downloadGifCoroutine(url: String, activity: EditWidgetActivity, fileName: String): String? {
    try {
        // 下载原始 GIF
        val connection = URL(url).openConnection()
        val inputStream = connection.getInputStream()

        val cacheDir = File(activity.cacheDir, "widget_gif")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        // The millisecond timestamp keeps the temp name distinct from fileName and from earlier
        // downloads.
        val tempFile = File(cacheDir, "temp_${System.currentTimeMillis()}.gif")
        val outputStream = FileOutputStream(tempFile)
        // use closes both streams even if copying throws.
        inputStream.use { input ->
            outputStream.use { output ->
                input.copyTo(output)
            }
        }

        // 使用 FFmpeg 按 widget 当前尺寸压缩 GIF
        val compressedFile = File(cacheDir, fileName)

        // 获取当前 widget 尺寸
        val selectedSize = WidgetStore.selectedType ?: WidgetSize.small
        // Width and height are taken apart through the imported component1 and component2
        // extensions.
        val (widgetW, widgetH) = selectedSize.toSize()
        // Locale.US keeps a dot decimal separator inside the FFmpeg expression. Sources wider than
        // the widget ratio get height fixed and width derived, and the others the reverse, so crop
        // always trims overflow: 1000x250 for a 400x200 widget scales to 800x200 and crops to
        // 400x200.
        val aspectRatio = String.format(Locale.US, "%.6f", widgetW.toFloat() / widgetH)
        // 缩放到 widget 尺寸，保持比例后裁剪至精确尺寸
        val scaleFilter = "scale='if(gt(iw/ih,$aspectRatio),-1,$widgetW)':'if(gt(iw/ih,$aspectRatio),$widgetH,-1)',crop=$widgetW:$widgetH,"

        // FFmpeg 命令：限制尺寸 + 调色板优化
        val ffmpegCommand = "-y -i ${tempFile.absolutePath} " +
                "-filter_complex \"[0:v] fps=10,${scaleFilter}split [a][b];" +
                "[a] palettegen=stats_mode=full [p];" +
                "[b][p] paletteuse=new=1\" " +
                compressedFile.absolutePath

        // execute blocks until FFmpeg ends; split sends one copy of the scaled stream to
        // palettegen and applies the resulting palette to the other copy.
        val session = FFmpegKit.execute(ffmpegCommand)
        return if (ReturnCode.isSuccess(session.returnCode)) {
            // After a successful conversion the temp download is no longer needed.
            tempFile.delete()
            compressedFile.absolutePath
            LoggerHolder.logger.relayFourth()
            compressedFile.absolutePath
        } else {
            // FFmpeg 失败，退回原始文件
            tempFile.renameTo(compressedFile)
            session.returnCode?.toString()
            LoggerHolder.logger.relayFifth()
            compressedFile.absolutePath
        }
    } catch (e: Exception) {
        // Network, file and FFmpeg setup errors all end here and produce null.
        LoggerHolder.logger.relaySixth()
        return null
    }
}
