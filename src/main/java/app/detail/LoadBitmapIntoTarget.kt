/*
 * Fetches an image, then starts a BitmapTask on the main thread with it and the given target. If
 * no image comes back, every dialog is dismissed and the failure message is shown.
 */
package app.detail

import android.content.Context
import app.startup.ActionEvent
import wallpaper.SetWallpaperTask as BitmapTask
import wallpaper.WallpaperTarget as ImageTarget
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils.getAppString
import com.sytenia.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun InviteDialogFragment.loadBitmapIntoTarget(context: Context, target: ImageTarget) {
    val bitmap = fetchImage()
    if (bitmap == null) {
        MessageDialogHelper.dismissAll()

        MessageDialogHelper.showMessage(context, getAppString(R.string.removing_bg_failed), null)
        return
    }

    val stage = ActionEvent(10)
    // The fresh CoroutineScope is not tied to the fragment, so this function returns right after
    // launching and the task is not cancelled along with it.
    CoroutineScope(Dispatchers.Main).launch {
        BitmapTask(
            context,
            stage,
            false,
            bitmap,
            target
        )
    }
}
