package app.channel

import android.content.Context
import app.ui.WidgetUtils
import com.sytenia.MyApp

/** The saved data of a widget's YouTube channel. */
object ChannelUtils {

    /** The video saved under [key] by the channel sync; null while none is saved. */
    @JvmStatic
    fun findVideoByKey(key: String, clean: Boolean): String? =
        MyApp.instance.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE).getString(key, null)

    /** Requests the channel and its videos again; [completion] gets the outcome. */
    @JvmStatic
    fun fetchYoutubeChannel(channelId: String, designStyle: String, force: Boolean, completion: (Any?) -> Any?) =
        WidgetUtils.fetchYoutubeChannel(channelId, designStyle, force, completion)
}
