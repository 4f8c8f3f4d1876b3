package app.ui.mixed

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.adapters.BindingViewHolder6
import app.ui.adapters.VideoItemHolder
import app.ui.adapters.VideoListAdapter
import app.ui.adapters.WidgetAdapter2
import app.widget4.WidgetStore

/**
 * A screen that takes the colour picked in a colour list (the row position and its hex string).
 * The companion builds the row click listeners that the list adapters attach under this name.
 */
interface ColorClickListener {

    fun onColorClick(position: Int, color: String)

    companion object {
        /** The title of a chosen video: the video is taken off the list and the editor reloads. */
        operator fun invoke(position: Int, adapter: VideoListAdapter, holder: VideoItemHolder): View.OnClickListener =
            View.OnClickListener {
                if (position < WidgetStore.tags.size) {
                    WidgetStore.tags.removeAt(position)
                    adapter.notifyDataSetChanged()
                    LocalBroadcastManager.getInstance(holder.itemView.context)
                        .sendBroadcast(Intent("reloadEditWidget"))
                }
            }

        /** The image of a template's widget: that widget is chosen with the image shown. */
        operator fun invoke(adapter: WidgetAdapter2, holder: BindingViewHolder6, position: Int): View.OnClickListener =
            View.OnClickListener {
                val bitmap = ((holder.binding.e as ImageView).drawable as? BitmapDrawable)?.bitmap
                    ?: adapter.template.widgets[position].image
                    ?: return@OnClickListener
                adapter.selectWidget(position, bitmap)
            }
    }
}
