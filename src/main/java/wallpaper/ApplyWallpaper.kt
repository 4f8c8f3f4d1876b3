package wallpaper

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import app.strings.MessageDialogHelper

/**
 * Sets bitmap as the wallpaper of target (see WallpaperHelper, which reports the outcome with a
 * toast); with a loader the activity shows the progress dialog meanwhile.
 */
suspend fun applyWallpaper(
    context: Context,
    activity: Activity?,
    withLoader: Boolean,
    bitmap: Bitmap,
    target: WallpaperTarget,
) {
    if (withLoader && activity != null) MessageDialogHelper.showLoading(activity)
    WallpaperHelper.setWallpaper(context, bitmap, target)
}
