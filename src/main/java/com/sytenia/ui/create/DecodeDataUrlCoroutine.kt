/*
 * Takes a base64 image string, either a data URL or raw base64, and decodes it to a bitmap in the
 * calling coroutine's context. It then switches to the main dispatcher to build and show a
 * four-button dialog, and every action in that dialog receives the same bitmap.
 */
package com.sytenia.ui.create

import android.graphics.BitmapFactory
import android.util.Base64
import app.detail.handlers.LambdaDispatcher
import app.ui.WidgetUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 协程体：解码 data URL 并在主线程显示图片操作对话框
 */
suspend fun decodeDataUrlCoroutine(activity: DIYWebViewActivity, dataUrl: String) {
    // 解码 Base64 数据
    val base64Data = if (dataUrl.startsWith("data:image")) {
        // Only input starting with data:image is stripped, keeping what follows the first base64,
        // marker, so data:image/png;base64,iVBO gives iVBO; without that marker substringAfter
        // returns the whole string.
        dataUrl.substringAfter("base64,")
    } else {
        // Input without the data:image prefix is treated as bare base64.
        dataUrl
    }

    // Base64.DEFAULT tolerates line breaks; bad base64 makes decode throw
    // IllegalArgumentException, which leaves this function uncaught.
    val imageBytes = Base64.decode(base64Data, Base64.DEFAULT)
    // decodeByteArray returns null when the bytes are not a decodable image.
    val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)

    // Only dialog construction and showing need the main thread, so decoding stays outside this
    // block.
    withContext(Dispatchers.Main) {
        val image = bitmap!!
        // 构建并显示图片操作对话框
        val context = activity.applicationContext
        val dialog = app.alert.AlertDialogBuilder(
            WidgetUtils.getAppString(com.sytenia.R.string.save_or_share_image),
            "",
            app.dialog2.DialogStyle.DIALOG,
            true
        )
        // The three WidgetTargetAction buttons share the application context and bitmap and differ
        // only in the integer 0, 1 or 2, in button order.
        dialog.addAction(
            app.dialog2.DialogAction(
                WidgetUtils.getAppString(com.sytenia.R.string.add_to_favorite),
                app.dialog2.ButtonStyle.DEFAULT,
                WidgetTargetAction(context, image, 0)
            )
        )
        dialog.addAction(
            app.dialog2.DialogAction(
                WidgetUtils.getAppString(com.sytenia.R.string.share_to),
                app.dialog2.ButtonStyle.DEFAULT,
                WidgetTargetAction(context, image, 1)
            )
        )
        dialog.addAction(
            app.dialog2.DialogAction(
                WidgetUtils.getAppString(com.sytenia.R.string.save_to_phone),
                app.dialog2.ButtonStyle.DEFAULT,
                WidgetTargetAction(context, image, 2)
            )
        )
        // Unlike the other buttons, cancel is handed the activity itself together with the bitmap.
        dialog.addAction(
            app.dialog2.DialogAction(
                WidgetUtils.getAppString(com.sytenia.R.string.cancel),
                app.dialog2.ButtonStyle.DEFAULT,
                LambdaDispatcher(28, activity, image)
            )
        )
        dialog.show(activity)
    }
}
