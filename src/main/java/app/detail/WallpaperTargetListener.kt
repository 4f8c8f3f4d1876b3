/*
 * Maps a dialog choice index to a wallpaper target for applyChoice, and shares the image for any
 * other index.
 */
package app.detail

import app.dialog2.DialogAction
import wallpaper.WallpaperTarget

/**
 * 選択された項目に応じて配置先を適用する。
 */
class WallpaperTargetListener(
    private val presenter: InviteDialogFragment,
    private val targetIndex: Int
) : (DialogAction) -> Unit {
    override fun invoke(dialogAction: DialogAction) {
        // Indexes 0, 1 and 2 apply HOME, LOCK and BOTH; any other value returns early without
        // calling applyChoice.
        presenter.applyChoice(
            when (targetIndex) { 0 -> WallpaperTarget.HOME; 1 -> WallpaperTarget.LOCK; 2 -> WallpaperTarget.BOTH; else -> { presenter.shareImage(); return } }
        )
    }
}
