/*
 * Saves the edited GIF frames and then writes their bitmaps and saved-file results into
 * WidgetStore, its currentRecord and the activity's entity. It makes the first frame the
 * background, broadcasts reloadEditWidget and refreshes the list. All saving finishes on
 * Dispatchers.IO before any shared state changes. An empty frame list shows parsing_failed and
 * leaves the store untouched, but refreshWidgetData runs in both cases. ReloadEditWidgets wraps
 * the call as a coroutine block and copies the list into an ArrayList.
 */
package com.sytenia.ui.create

import kotlinx.coroutines.CoroutineScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.WidgetUtils
import app.widget4.GifEditFrame
import app.widget4.WidgetSize
import app.widget4.WidgetStore
import com.sytenia.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 保存编辑项后：把结果写回当前记录与页面实体，再经 LocalBroadcastManager 通知 reloadEditWidget。 */
internal suspend fun reloadEditWidgets(activity: EditWidgetActivity, editItems: ArrayList<GifEditFrame>) {
    val previewItems = editItems.map { it.bitmap }
    val saved = withContext(Dispatchers.IO) { editItems.map { EditWidgetActivity.saveBitmapToFile(activity, it.bitmap) } }

    if (previewItems.isEmpty()) {
        WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.parsing_failed))
    } else {
        if (WidgetStore.selectedType == null) {
            // 只读取默认值，不赋值
            WidgetSize.defaultType
        }
        // Each target receives its own toMutableList copy, so a later change to one list does not
        // alter the others.
        WidgetStore.itemsA = previewItems.toMutableList()
        WidgetStore.itemsB = saved.toMutableList()
        WidgetStore.currentRecord.gifImages = WidgetStore.itemsA.toMutableList()
        WidgetStore.currentRecord.setGifSrc(WidgetStore.itemsB.toMutableList())
        activity.entity.gifImages = WidgetStore.itemsA.toMutableList()
        activity.entity.setGifSrc(WidgetStore.itemsB.toMutableList())
        val first = WidgetStore.itemsA.firstOrNull()
        WidgetStore.backgroundBitmap = first
        WidgetStore.currentRecord.setBackImage(first)
        activity.entity.setBackImage(first)
        com.mbridge.msdk.video.signal.communication.b_2.sendBroadcast(
            "reloadEditWidget",
            LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext())
        )
        activity.adapter.notifyDataSetChanged()
        WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.parsing_completed))
    }
    activity.refreshWidgetData()
}

fun ReloadEditWidgets(activity: EditWidgetActivity, editItems: List<GifEditFrame>): suspend CoroutineScope.() -> Unit = { reloadEditWidgets(activity, ArrayList(editItems)) }
