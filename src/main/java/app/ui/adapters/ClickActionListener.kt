/*
 * Handles a row click by choosing one of five behaviours from type, each casting the untyped
 * adapter, holder and item to the classes that branch expects. Type 0 toggles an icon entry's
 * check flag, and type 2 loads that entry's image. Both act only when the entry has a googleplay
 * bundle ID. Type 1 deletes an entry from the WidgetStore favorite and recent lists, then saves,
 * prunes prefs and notifies listeners. Type 3 and every other type toggle a recommendation's
 * isActive flag and store the current selection in shared preferences.
 */
package app.ui.adapters

import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.binding.AvatarCardBinding
import app.ui.adapters.GridAdapter as ContentGridAdapter
import app.frame.FrameAdapter
import app.json.JsonParser
import logging.LoggerHolder
import app.prefs.PreferenceWriter
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.widget.flip.FlipWidgetRenderer
import app.widget3.SlideWidgetController
import app.widget.WidgetStyle
import app.widget4.ReminderPrefs
import app.widget4.WidgetStore
import com.sytenia.R
import com.sytenia.entity.RecommendSelectEntity
import com.sytenia.entity.RecordIconEntity
import com.sytenia.widget.IconAppWidgetConfigureActivity

/**
 * The position indexes the adapter's list, or the WidgetStore lists for type 1. A wrong adapter,
 * holder or item for the given type throws ClassCastException only when clicked.
 */
class ClickActionListener(
    val position: Int,
    val type: Int,
    val adapter: Any,
    val holder: Any,
    val item: Any
) : View.OnClickListener {

    /**
     * Fixes type to 1 with typed arguments, so the casts in that branch always hold.
     */
    constructor(
        position: Int,
        adapter: OptionsAdapter,
        holder: ImageTextHolder,
        item: FrameAdapter
    ) : this(position, 1, adapter, holder, item)

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val myAdapter = adapter as IconAdapter
                val viewHolder = holder as IconViewHolder2
                val itemEnry = item as RecordIconEntity
                // Reads the entry from items at position, not from item. A null googleplay gives a
                // null ID, which the next check treats like an empty one.
                val googlePlayAppPkg =
                    (myAdapter.items[this.position] as RecordIconEntity).googleplay?.bundleID

                // Entries without a bundle ID are never toggled; the branch only reports
                // R.string.could_not_found_ads.
                if (googlePlayAppPkg.isNullOrEmpty()) {
                    val context = viewHolder.itemView.context
                    kotlin.collections.c_2.showToast(
                        context,
                        "getContext(...)",
                        R.string.could_not_found_ads,
                        context
                    )
                } else {
                    (myAdapter.items[this.position] as RecordIconEntity).check =
                        !itemEnry.check
                    // The new flag is the negation of item's check, stored before the row is
                    // redrawn and onCheck runs.
                    myAdapter.drawButton(viewHolder, this.position)
                    myAdapter.onCheck()
                }
            }

            1 -> {
                val myAdapter = adapter as OptionsAdapter
                val viewHolder = holder as ImageTextHolder
                val itemEnry = item as FrameAdapter

                // The position must be inside favoriteItems. recentItems may be shorter and is
                // trimmed only when it has that index: with 3 favorites, 1 recent and position 2,
                // only the favorite is removed.
                WidgetStore.favoriteItems.removeAt(this.position)
                if (WidgetStore.recentItems.size > this.position) {
                    WidgetStore.recentItems.removeAt(this.position)
                }

                // Fresh copies of both lists are saved after the removal, so the stored record
                // matches memory.
                WidgetStore.currentRecord.saveFavoriteItems(WidgetStore.favoriteItems.toMutableList())
                WidgetStore.currentRecord.saveRecentItems(WidgetStore.recentItems.toMutableList())

                val context = viewHolder.itemView.context.applicationContext
                // A null options value or a non-slide style uses the flip-widget pruning.
                val style = myAdapter.options as WidgetStyle?
                if (style != null && style.isSlideStyle()) {
                    SlideWidgetController.pruneStoredPrefs(context)
                } else {
                    FlipWidgetRenderer.pruneInvalidPrefs(context)
                }
                // Here item is the FrameAdapter showing the list, refreshed once the data has
                // changed.
                itemEnry.notifyDataSetChanged()
                // Sent only after saving and pruning, so receivers read the updated store.
                LocalBroadcastManager.getInstance(viewHolder.itemView.context)
                    .sendBroadcast(Intent("updateFlipPhotoHeader"))
                com.mbridge.msdk.video.signal.communication.b_2.sendBroadcast(
                    "reloadEditWidget",
                    LocalBroadcastManager.getInstance(viewHolder.itemView.context)
                )
            }

            2 -> {
                val myAdapter = adapter as RecyclerAdapter
                val viewHolder = holder as ConstraintItemHolder
                val itemEnry = item as RecordIconEntity

                // A missing googleplay becomes "", so one isEmpty check covers both null and
                // empty.
                val googlePlayAppPkg =
                    ((myAdapter.source as List<*>)[this.position] as RecordIconEntity).googleplay?.bundleID
                        ?: ""

                if (googlePlayAppPkg.isEmpty()) {
                    val context = viewHolder.itemView.context
                    kotlin.collections.c_2.showToast(
                        context,
                        "getContext(...)",
                        R.string.could_not_found_ads,
                        context
                    )
                } else {
                    LoggerHolder.codecCallbacks.relayFourth()
                    // The adapter's context must be an IconAppWidgetConfigureActivity, and the
                    // dialog opens before the image load starts.
                    MessageDialogHelper.showTimedDialog(
                        context = (myAdapter.context as IconAppWidgetConfigureActivity)
                    )

                    // When the image at imgSrc is ready, a ThumbnailAction of kind 1 for this
                    // adapter and position receives it.
                    WidgetUtils.loadImageWithCallback(
                        context = (myAdapter.context as IconAppWidgetConfigureActivity),
                        imageUrl = itemEnry.imgSrc,
                        onReady = ThumbnailAction(
                            target = myAdapter,
                            position = this.position,
                            kind = 1
                        )
                    )
                }
            }

            3 -> {
                val myAdapter = adapter as ContentGridAdapter
                // In this branch the holder argument is a RecommendSelectEntity and item is the
                // row's binding.
                val viewHolder = holder as RecommendSelectEntity
                val itemEnry = item as AvatarCardBinding

                (myAdapter.contents as ArrayList<RecommendSelectEntity>)[this.position].isActive =
                    !((myAdapter.contents as ArrayList<RecommendSelectEntity>)[this.position].isActive)

                // The icon comes from the holder entity's isActive flag: a green tick when active,
                // else the radio icon.
                val icon = if (viewHolder.isActive) {
                    R.drawable.ic_iv_tick_green
                } else {
                    R.drawable.ic_baseline_radio_button_checked_24
                }

                itemEnry.avatar.setImageResource(icon)

                val keys = mutableListOf<String>()
                val items = mutableListOf<String>()
                val images = mutableListOf<String>()

                // The selection is rebuilt from the whole list on each click, so stored values
                // list every active entry in list order.
                val selectedContents = (myAdapter.contents as ArrayList<RecommendSelectEntity>)
                    .filter { it.isActive }

                keys.addAll(selectedContents.map { it.key })
                items.addAll(selectedContents.map { it.itemId })
                // Collect every image once, in the order of the selected contents
                selectedContents.forEach { content ->
                    content.images.forEach {
                        // Example: selected entries with images [a, b] and [b, c] yield [a, b, c].
                        if (images.contains(it).not()) {
                            images.add(it)
                        }
                    }
                }

                // Keys and item IDs are saved as comma-joined strings. With nothing selected, both
                // are empty strings.
                ReminderPrefs.writeStringPref(
                    value = keys.joinToString(","),
                    key = "recommendTemplateKeys"
                )

                ReminderPrefs.writeStringPref(
                    value = items.joinToString(","),
                    key = "recommendTemplateItems"
                )

                val context = android.support.v4.media.session.b_2.appContext()
                // Images go to the widgetclubapp preferences as JSON, not joined text, and are
                // written only when the lookup returns non-null.
                val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                if (sharedPreferences != null) {
                    PreferenceWriter.putString(
                        sharedPreferences,
                        "recommendTemplateImages",
                        JsonParser().toJson(images)
                    )
                }
            }

            else -> {
                // Toggles like type 3 but stores only the active keys, under recommendWidgetKeys.
                val myAdapter = adapter as ContentGridAdapter
                val viewHolder = holder as RecommendSelectEntity
                val itemEnry = item as AvatarCardBinding

                (myAdapter.contents[this.position] as RecommendSelectEntity).isActive =
                    !((myAdapter.contents[this.position] as RecommendSelectEntity).isActive)

                val icon = if (viewHolder.isActive) {
                    R.drawable.ic_iv_tick_green
                } else {
                    R.drawable.ic_baseline_radio_button_checked_24
                }

                itemEnry.avatar.setImageResource(icon)

                // Example: keys k1 (active), k2 and k3 (active) give "k1,k3".
                val keys = (myAdapter.contents as List<RecommendSelectEntity>)
                    .filter { it.isActive }
                    .map { it.key }
                    .joinToString(",")

                val context = android.support.v4.media.session.b_2.appContext()
                val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                if (sharedPreferences != null) {
                    PreferenceWriter.putString(sharedPreferences, "recommendWidgetKeys", keys)
                }
            }
        }
    }
}
