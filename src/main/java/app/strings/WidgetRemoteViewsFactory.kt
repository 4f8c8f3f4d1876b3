/*
 * Feeds rows to a home-screen widget's collection view from a fixed one-item list: each row is the
 * widget_item_message layout with the item's text, and its card gets a fill-in intent with an
 * item_position extra. The lifecycle callbacks are empty because the list never changes.
 */
package app.strings

import com.sytenia.R
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService

class WidgetRemoteViewsFactory(val context: Context)
    : RemoteViewsService.RemoteViewsFactory {

    val items = listOf("mcItem 1")

    override fun onCreate() {}

    override fun onDataSetChanged() {}

    override fun onDestroy() {}

    override fun getCount(): Int = items.size

    override fun getViewAt(position: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_item_message)
        views.setTextViewText(R.id.widget_item_text, items[position])

        val targetIntent = Intent().apply {
            putExtra("item_position", 12)
        }
        views.setOnClickFillInIntent(R.id.widget_message_card, targetIntent)

        return views
    }

    override fun getLoadingView(): RemoteViews? = null
    override fun getViewTypeCount(): Int = 1
    /**
     * Positions double as ids; the fixed list keeps them stable.
     */
    override fun getItemId(position: Int): Long = position.toLong()
    override fun hasStableIds(): Boolean = true
}
