package wallpaper

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers

/** Sets a bitmap as the wallpaper of the chosen screen(s), off the main thread. */
object WallpaperHelper {
    fun setWallpaper(context: Context, bitmap: Bitmap, target: WallpaperTarget) {
        Wd.F_2.launch(Wd.F_2.scopeOf(Dispatchers.IO), null, SetWallpaperTask(context, null, true, bitmap, target, null), 3)
    }
}
