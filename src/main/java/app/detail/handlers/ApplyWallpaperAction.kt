/*
 * A dialog callback that has the activity download the entity's template for the screen that kind
 * selects: 0 is home, 1 is lock, and any other value is both. It always returns Unit.
 */
package app.detail.handlers

import android.content.Context
import app.dialog2.DialogAction
import app.ui.adapters.WallpaperScreen
import com.sytenia.entity.RecordWallpaperEntity
import com.sytenia.ui.detail.WallpaperDetailActivity

class ApplyWallpaperAction(val activity: WallpaperDetailActivity, val context: Context, val entity: RecordWallpaperEntity, val kind: Int) : Function1<Any?, Any> {
	override fun invoke(p1: Any?): Any {
		// The dialog must pass a DialogAction or this cast throws; the action value is never read.
		p1 as DialogAction
		when (kind) {
			// 应用于用户主屏幕
			0 -> {
				activity.downloadTemplate(context, entity, WallpaperScreen.home)
			}

			// 应用于用户锁屏幕
			1 -> {
				activity.downloadTemplate(context, entity, WallpaperScreen.lock)
			}

			// 应用于用户主屏幕和锁屏幕
			else -> {
				activity.downloadTemplate(context, entity, WallpaperScreen.all)
			}
		}
		return Unit
	}
}
