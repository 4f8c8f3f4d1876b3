// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.widget

import app.callbacks2.CallbackDispatcher
import app.tasks.TaskQueue
import app.constants.Constants
import com.sytenia.entity.YoutubeChannelItemEntity
import app.strings.JsonWrapper
import app.text.StringFormatter
import app.ui.WidgetUtils
import app.ui.mixed.SaveBitmapCallback
import app.utils.AppUtils
import app.widget.util2.ResponseUtils
import java.util.Date
import jsonutil.toListOrEmpty

/**
 * Mode 0 stores a channel sync response and its images.
 */
class ChannelSyncTask : Function2<Any?, Any?, Any?> {
    /**
     * mode is set to 0 by the only constructor, so invoke always takes its single branch.
     */
    val mode: Int
    /**
     * Called once per invoke with Event.error or Event.nodata, or through the queue completion
     * with what TimestampCallback passes on.
     */
    val onResult: (Any?) -> Any?
    val key: Any?
    val forceRefresh: Boolean
    /**
     * extra and listKey are both timestamp preference keys: extra gets the time when the response
     * is stored, and listKey gets a second time written when the queue completes.
     */
    val extra: Any?
    val listKey: Any?

    constructor(onResult: (Any?) -> Any?, key: String, forceRefresh: Boolean, extra: String, listKey: String) {
        mode = 0
        this.onResult = onResult
        this.key = key
        this.forceRefresh = forceRefresh
        this.extra = extra
        this.listKey = listKey
    }

    /**
     * p1 is the response text and p2 an error flag; the casts below throw ClassCastException on
     * other types. The return value is always Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        val listKey = listKey
        val extra = extra
        val key = key
        when (mode) {
            0 -> {
                key as String
                extra as String
                listKey as String
                p1 as String
                p2 as Boolean
                // On error nothing is stored and no queue is made, so cached channel data stays as
                // it was.
                if (p2) {
                    L7.e_2.debug(arrayOf<Any?>())
                    onResult(Event.error)
                    return Unit
                }
                val response = JsonWrapper(ResponseUtils.toUtf8Stream(p1))
                // One queue covers the channel image and every video image, so its completion
                // waits on all loads entered on it.
                val queue = TaskQueue(12, false)
                val channelHelper = YoutubeChannelItemEntity(response.getChild("channel"))
                toListOrEmpty(response.getChild("videos")).size
                L7.e_2.debug(arrayOf<Any?>())
                val activeContext = forceRefresh
                // The channel JSON and image are cached only when the channel id is non-empty;
                // videos are processed either way.
                if ((channelHelper.id as String).length > 0) {
                    // For key "abc" the channel JSON goes under channelDataKey + "_abc", while
                    // video 2 later uses channelDataKey + "_abc_2", so channel and video entries
                    // share a prefix without colliding.
                    val channelJsonKey = StringFormatter.concat(Constants.channelDataKey, "_", key)
                    val channelJsonStr = response.getChild("channel").toJsonString()
                    channelJsonStr?.let { json ->
                        val prefs = com.mbridge.msdk.video.signal.communication.b_2.openPrefs(0, "widgetclubapp", "getSharedPreferences(...)")
                        if (prefs != null) AppUtils.saveStringPreference(prefs, channelJsonKey, json)
                    }
                    val channelImageKey = StringFormatter.concat(Constants.channelImageUrlKey, "_", key)
                    val channelLocalPhotoKey = Constants.channelImageKey + "_" + key
                    val prefs = com.mbridge.msdk.video.signal.communication.b_2.openPrefs(0, "widgetclubapp", "getSharedPreferences(...)")
                    // Reads as "" when the preferences or the key are missing, so any non-empty
                    // image URL then counts as changed.
                    val savedChannelPhoto = prefs?.getString(channelImageKey, null) ?: ""
                    // A download starts when the channel has an image URL that differs from the
                    // one stored under channelImageKey, or when forceRefresh is set; an unchanged
                    // URL without force skips the network.
                    if (channelHelper.image.length > 0 && (savedChannelPhoto != channelHelper.image || activeContext)) {
                        // Each enter is paired with a dispatcher holding the same queue; the catch
                        // below invokes it with false so a load that throws at once still reports
                        // to it.
                        queue.enter()
                        val context = android.support.v4.media.session.b_2.appContext()
                        val channelPhotoUrl = channelHelper.image
                        val channelDispatcher = CallbackDispatcher(channelHelper, channelImageKey, queue, 15)
                        try {
                            WidgetUtils.loadImageWithCallback(
                                context,
                                channelPhotoUrl,
                                SaveBitmapCallback(1, { channelDispatcher.invoke(it) }, channelLocalPhotoKey)
                            )
                        } catch (e: Exception) {
                            channelDispatcher.invoke(false)
                        }
                    }
                }
                // The list is read again to build VideoItem objects; position i here matches index
                // i used for the JSON node and the key suffixes.
                val videos = toListOrEmpty(response.getChild("videos")).map { VideoItem(it) }
                // With no videos the sync timestamp is not written and no completion is
                // registered, so onResult gets only nodata even if a channel image load is
                // running.
                if (videos.isEmpty()) {
                    onResult(Event.nodata)
                } else {
                    for ((index, video) in videos.withIndex()) {
                        val videoJsonKey = Constants.channelDataKey + "_" + key + "_" + index
                        // Each video's own JSON node is stored under its index, so video i can be
                        // read back without the rest of the response.
                        val videoJsonStr = JsonWrapper(response.getChild("videos"), index).toJsonString()
                        videoJsonStr?.let { json ->
                            val prefs = com.mbridge.msdk.video.signal.communication.b_2.openPrefs(0, "widgetclubapp", "getSharedPreferences(...)")
                            if (prefs != null) AppUtils.saveStringPreference(prefs, videoJsonKey, json)
                        }
                        val videoImageKey = Constants.channelImageUrlKey + "_" + key + "_" + index
                        val videoLocalPhotoKey = Constants.channelImageKey + "_" + key + "_" + index
                        val prefs = com.mbridge.msdk.video.signal.communication.b_2.openPrefs(0, "widgetclubapp", "getSharedPreferences(...)")
                        val savedVideoPhoto = prefs?.getString(videoImageKey, null) ?: ""
                        val videoPhotoUrl = video.thumbnail
                        // Same rule as the channel image: skip when the thumbnail is empty, or
                        // when it equals the stored URL and forceRefresh is false.
                        if (videoPhotoUrl.length > 0 && (savedVideoPhoto != videoPhotoUrl || activeContext)) {
                            queue.enter()
                            val context = android.support.v4.media.session.b_2.appContext()
                            val videoDispatcher = CallbackDispatcher(video, videoImageKey, queue, 16)
                            try {
                                WidgetUtils.loadImageWithCallback(
                                    context,
                                    videoPhotoUrl,
                                    SaveBitmapCallback(1, { videoDispatcher.invoke(it) }, videoLocalPhotoKey)
                                )
                            } catch (e: Exception) {
                                videoDispatcher.invoke(false)
                            }
                        }
                    }
                    // The time under extra is taken before any image load has finished.
                    val syncTimestamp = Date().time
                    val prefs = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
                    // commit writes synchronously, so the value is persisted before the completion
                    // is registered.
                    prefs?.edit()?.let { it.putLong(extra, syncTimestamp); it.commit() }
                    // The two-argument TimestampCallback writes the current time under listKey and
                    // then calls onResult with Event.success.
                    queue.onComplete(TimestampCallback(listKey, onResult))
                }
            }
        }
        return Unit
    }
}
