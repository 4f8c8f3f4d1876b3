package app.ui.adapters

import android.content.Context
import com.sytenia.entity.RecordWallpaperEntity
import com.sytenia.ui.detail.PopupShopActivity
import app.dialog2.DialogAction
import homefeed.WallpaperOption as WallpaperTarget

/**
 * Applies [entity] as wallpaper: [kind] 0 to the home screen, 1 to the lock
 * screen, any other value to both.
 */
class WallpaperActionListener(
    host: ShopPreviewAdapter,
    activity: PopupShopActivity,
    val entity: RecordWallpaperEntity,
    val kind: Int
) : (DialogAction) -> Unit {

    /**
     * The activity is kept as the Context for the wallpaper call.
     */
    val context: Context = activity

    /**
     * The target depends only on kind. The action argument is not read, so every dialog action
     * applies the wallpaper.
     */
    override fun invoke(action: DialogAction) {
        when (kind) {
            0 -> ShopPreviewAdapter.applyWallpaper(context, entity, WallpaperTarget.home)
            1 -> ShopPreviewAdapter.applyWallpaper(context, entity, WallpaperTarget.lock)
            else -> ShopPreviewAdapter.applyWallpaper(context, entity, WallpaperTarget.all)
        }
    }
}
