/*
 * Handles a tap on a frame option card by writing the choice into the shared WidgetStore state.
 * With reset set, it clears the background and frame selection and sends a local reloadEditWidget
 * broadcast. Otherwise it records the frame at this position and downloads its image, passing the
 * result to FrameDownloadCallback. Both branches then redraw every row.
 */
package app.ui.adapters

import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.frames.FrameDownloadCallback
import app.ui.WidgetUtils
import app.widget4.WidgetStore
import app.ui.mixed.MultiTypeAdapter

class OptionClickListener(
	private val reset: Boolean,
	private val listener: WidgetSection?,
	private val holder: CardViewHolder,
	private val adapter: MultiTypeAdapter,
	private val position: Int,
) : View.OnClickListener {
	override fun onClick(v: View) {
		if (reset) {
			val context = holder.itemView.context
			WidgetStore.backgroundBitmap = null
			WidgetStore.currentRecord.image = null
			WidgetStore.options.setFrameContentRect(null)
			WidgetStore.options.selectedFrameName = ""
			WidgetStore.options.isSelectedFrameIsPremium = false
			WidgetStore.isPremiumFrame = false
			LocalBroadcastManager.getInstance(context)
				.sendBroadcast(Intent("reloadEditWidget"))
		} else {
			@Suppress("UNCHECKED_CAST")
			val options = adapter.extra as ArrayList<FrameItem>
			// Frame positions are offset by one, so position 1 reads options[0]; position 0 would
			// index -1 here and throw.
			val item = options[position - 1]
			val context = holder.itemView.context
			WidgetStore.options.selectedFrameName = item.name
			WidgetStore.options.isSelectedFrameIsPremium = item.premium
			WidgetStore.options.setFrameContentRect(item.contentRect)
			WidgetStore.isPremiumFrame = item.premium
			val imageUrl = WidgetUtils.resolveImageUrl(item.imageUrl)
			WidgetUtils.downloadImage(context, imageUrl, FrameDownloadCallback(item.name, listener, item, context))
		}
		// Runs after either branch, so all rows rebind against the updated WidgetStore values.
		adapter.notifyDataSetChanged()
	}
}
