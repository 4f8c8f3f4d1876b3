/*
 * Maps a fixed dialog option index to a wallpaper target and asks the WidgetAdapter2 host to
 * download the record's background for it, ignoring the DialogAction passed in.
 */
package app.ui.adapters

import android.content.Context
import app.dialog2.DialogAction
import com.sytenia.entity.RecordBackgroundEntity
import homefeed.WallpaperOption as DisplayType

class ActionHandler (
	private val host: WidgetAdapter2,
	private val context: Context,
	private val entity: RecordBackgroundEntity,
	private val actionIndex: Int
) : (DialogAction) -> Unit {
	override fun invoke(action: DialogAction) {
		// Index 0 picks home and 1 picks lock; any other value, including a negative one, falls
		// through to all.
		when (actionIndex) {
			0 -> host.downloadBackground(context, entity, DisplayType.home)
			1 -> host.downloadBackground(context, entity, DisplayType.lock)
			else -> host.downloadBackground(context, entity, DisplayType.all)
		}
	}
}
