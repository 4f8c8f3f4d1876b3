/*
 * Dialog callback that sets a bitmap as wallpaper on the screen chosen by kind: 0 is home, 1 is
 * lock and any other value is both. The work is launched in a new Main-dispatcher scope, so invoke
 * returns at once, and no activity or loader is passed.
 */
package com.sytenia.ui.create

import android.content.Context
import android.graphics.Bitmap
import app.dialog2.DialogAction
import kotlinx.coroutines.launch
import wallpaper.WallpaperTarget
import wallpaper.applyWallpaper

class WidgetTargetAction(
    val context: Context?,
    val bitmap: Bitmap,
    val kind: Int,
) : (DialogAction) -> Unit {

    override fun invoke(action: DialogAction) {
        val target = when (kind) {
            0 -> WallpaperTarget.HOME
            1 -> WallpaperTarget.LOCK
            else -> WallpaperTarget.BOTH
        }
        // context must be non-null when the action fires; if it is null, this throws before
        // anything is launched.
        val wallpaperContext = context!!
        kotlinx.coroutines.CoroutineScope(
            kotlinx.coroutines.Dispatchers.Main,
        ).launch {
            applyWallpaper(
                context = wallpaperContext,
                activity = null,
                withLoader = false,
                bitmap = bitmap,
                target = target,
            )
        }
    }
}
