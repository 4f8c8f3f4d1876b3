/*
 * Stores one Firestore document's partner widget items in shared preferences and downloads their
 * photos. invoke parses the DocumentSnapshot into a PartnerListEntity, writes each selected item's
 * fields under keys built from widgetKey and the item's widget_id, and enters each needed photo
 * download on one TaskQueue. After the loop it records the document's publish time under
 * timestampKey and registers a TimestampCallback that stores the current time under groupName and
 * calls onDone(null). A document with no data calls onDone(null) at once.
 */
package app.widget

import android.content.Context
import app.callbacks2.CallbackDispatcher
import app.tasks.TaskQueue
import app.constants.Constants
import app.prefs.PrefsUtils.readStringPref
import app.prefs.PrefsUtils.writeDatePref
import app.prefs.PrefsUtils.writeIntPref
import app.prefs.PrefsUtils.writeStringPref
import app.ui.WidgetUtils
import app.ui.mixed.SaveBitmapCallback
import com.sytenia.entity.PartnerItemEntity
import com.sytenia.entity.PartnerListEntity
import java.util.Date
import java.util.Objects
import kotlin.jvm.internal.Ref

class PartnerSyncTask(
    val position: Int,
    val widgetKey: String,
    val onDone: (Any?) -> Any?,
    val timestampKey: String,
    val forceUpdate: Boolean,
    val targetId: String,
    val fortuneValue: Any,
    val weatherValue: String,
    val context: Context,
    val groupName: String
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any {
        // The cast throws ClassCastException for anything but a DocumentSnapshot; data is null
        // when the document does not exist.
        val snapshot = value as com.google.firebase.firestore.DocumentSnapshot
        val data = snapshot.data
        if (data != null) {
            L7.e_2.debug(arrayOf<Any?>())
            val parsed = PartnerListEntity(data, snapshot.id)
            (parsed.contents as Collection<*>).size
            L7.e_2.debug()
            val queue = TaskQueue(12, false)
            for (item in parsed.contents as Iterable<*>) {
                item as PartnerItemEntity
                // forceUpdate selects every item; otherwise only the item whose widget_id equals
                // targetId is stored.
                if (forceUpdate || targetId == item.widget_id) {
                    // Keys follow constant + "_" + widgetKey + "_" + widget_id, so widgetKey "w1"
                    // and widget_id "7" give partnerTextKey + "_w1_7", keeping each widget's
                    // values apart.
                    writeStringPref(item.text, com.mbridge.msdk.video.signal.communication.b_2.concat(Constants.partnerTextKey, "_", widgetKey, "_", item.widget_id))
                    writeStringPref(item.text1, com.mbridge.msdk.video.signal.communication.b_2.concat(Constants.partnerText1Key, "_", widgetKey, "_", item.widget_id))
                    writeStringPref(item.text2, com.mbridge.msdk.video.signal.communication.b_2.concat(Constants.partnerText2Key, "_", widgetKey, "_", item.widget_id))
                    writeStringPref(item.text3, com.mbridge.msdk.video.signal.communication.b_2.concat(Constants.partnerText3Key, "_", widgetKey, "_", item.widget_id))
                    writeIntPref(item.size, com.mbridge.msdk.video.signal.communication.b_2.concat(Constants.partnerSizeKey, "_", widgetKey, "_", item.widget_id))
                    // A null date is skipped, leaving any date stored earlier under that key
                    // unchanged.
                    item.date?.let { writeDatePref(it, com.mbridge.msdk.video.signal.communication.b_2.concat(Constants.partnerDateKey, "_", widgetKey, "_", item.widget_id)) }
                    writeStringPref(item.url, com.mbridge.msdk.video.signal.communication.b_2.concat(Constants.partnerUrlKey, "_", widgetKey, "_", item.widget_id))
                    item.updated_at?.let { writeDatePref(it, com.mbridge.msdk.video.signal.communication.b_2.concat(Constants.partnerUpdatedAtKey, "_", widgetKey, "_", item.widget_id)) }
                    Objects.toString(item.date)
                    Objects.toString(item.updated_at)
                    L7.e_2.debug(arrayOf<Any?>())
                    val statePhotoKey = com.mbridge.msdk.video.signal.communication.b_2.concat(Constants.partnerPhotoUrlKey, "_", widgetKey, "_", item.widget_id)
                    val localPhotoKey = com.mbridge.msdk.video.signal.communication.b_2.concat(Constants.partnerPhotoKey, "_", widgetKey, "_", item.widget_id)
                    // Holds the URL last stored under statePhotoKey, compared below to tell
                    // whether the photo changed.
                    val localPhotoUri = readStringPref(statePhotoKey)
                    // Shared with the download callback, which reads the final URL from it
                    val resolvedPhotoUrl = Ref.ObjectRef<String>()
                    // Starts as item.photo; the two rotation cases below may replace it.
                    resolvedPhotoUrl.element = item.photo
                    item.state_photo.size
                    fortuneValue.toString()
                    L7.e_2.debug()
                    // A fortune item with rotation 3 takes its photo from state_photo under "n_"
                    // plus fortuneValue, so a value of 2 looks up "n_2"; a missing entry keeps
                    // item.photo.
                    if (item.widget_class == "fortune" && item.rotation == 3) {
                        val generated = item.state_photo.get("n_" + fortuneValue.toString()) as String?
                        if (generated != null) { resolvedPhotoUrl.element = generated; L7.e_2.debug() }
                    } else if (item.widget_class == "weather" && item.rotation == 4) {
                        // A weather item with rotation 4 uses the same lookup with weatherValue.
                        val generated = item.state_photo.get("n_" + weatherValue) as String?
                        if (generated != null) {
                            resolvedPhotoUrl.element = generated
                            L7.e_2.debug()
                        }
                    }
                    // Downloads when the resolved URL is non-empty and differs from the stored
                    // one; refetching an unchanged URL needs forceUpdate and a targetId match,
                    // while storing the fields needs only forceUpdate.
                    if (resolvedPhotoUrl.element.length != 0 && (localPhotoUri != resolvedPhotoUrl.element || forceUpdate && targetId == item.widget_id)) {
                        queue.enter()
                        val photoUrl = resolvedPhotoUrl.element
                        val dispatcher = CallbackDispatcher(item, widgetKey, resolvedPhotoUrl, statePhotoKey, queue)
                        try {
                            WidgetUtils.loadImageWithCallback(context, photoUrl, SaveBitmapCallback(1, { dispatcher.invoke(it) }, localPhotoKey))
                        } catch (e: Exception) {
                            // A load that throws at once still reports false to the dispatcher
                            // that shares the queue.
                            dispatcher.invoke(false)
                        }
                    }
                }
            }
            // Falls back to the current time when the document has no publish date.
            val publishedAt = parsed.publishedAt ?: Date()
            val time = publishedAt.time
            val prefs = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
            prefs?.edit()?.let { it.putLong(timestampKey, time); it.commit() }
            // The four-argument TimestampCallback keeps only groupName and onDone; position and
            // widgetKey are dropped.
            queue.onComplete(TimestampCallback(groupName, position, widgetKey, onDone))
        } else {
            L7.e_2.debug(arrayOf<Any?>())
            // Without data nothing is written and no queue completion runs.
            onDone(null)
        }
        return Unit
    }
}
