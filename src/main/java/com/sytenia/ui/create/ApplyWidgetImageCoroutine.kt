/*
 * Applies a picked image to one slot of the widget editor: a timed dialog is shown, the image is
 * decoded and saved on Dispatchers.IO, and the saved path is handed to
 * EditWidgetActivity.applySlotImage. Whatever happens, the finally block resets the activity's
 * selection and session, then closes the helper's dialog and cancels its countdown timer.
 */
package com.sytenia.ui.create

import android.net.Uri
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import com.sytenia.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * 編集画面のスロットへ画像を適用する（コルーチン）。
 */
class ApplyWidgetImageCoroutine(
    private val activity: EditWidgetActivity,
    private val slotIndex: Int,
    private val uri: Uri,
) {
    suspend fun run() {
        MessageDialogHelper.showTimedDialog(activity)
        try {
            val path =
                withContext(Dispatchers.IO) {
                    // load() returns the saved file's path, or null when the URI cannot be
                    // decoded.
                    LoadWidgetBitmapCoroutine(uri, activity).load()
                }
            // A null or blank path means loading failed. The toast is shown and the method returns
            // early, but the finally block still runs.
            if (path.isNullOrBlank()) {
                WidgetUtils.showToastOnMainThread(
                    activity.applicationContext,
                    WidgetUtils.getAppString(R.string.edit_widget_image_load_failed),
                )
                return
            }
            EditWidgetActivity.applySlotImage(activity, slotIndex, path, "")
        } catch (e: Exception) {
            Timber.e("画像読込失敗")
            WidgetUtils.showToastOnMainThread(
                activity.applicationContext,
                WidgetUtils.getAppString(R.string.edit_widget_image_load_failed),
            )
        } finally {
            // The finally block runs on success, on failure and on the early return, so the editor
            // always leaves its selection state.
            activity.resetSelection()
            activity.resetSession()
            // 表示中のダイアログとタイマーを破棄する
            try {
                val dialog = MessageDialogHelper.dialog
                // The dialog is dismissed only while it is showing. The shared helper fields are
                // then cleared so they no longer hold this dialog or timer.
                if (dialog != null && dialog.isShowing) {
                    MessageDialogHelper.dialog?.dismiss()
                }
                MessageDialogHelper.dialog = null
                MessageDialogHelper.countDownTimer?.cancel()
                MessageDialogHelper.countDownTimer = null
                Timber.d("ダイアログを閉じました")
            } catch (e: Exception) {
                Timber.d("ダイアログを閉じる際にエラーが発生しました")
            }
        }
    }
}
