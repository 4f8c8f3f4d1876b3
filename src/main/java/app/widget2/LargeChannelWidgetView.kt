/*
 * Lets the large channel widget reuse the channel view's drawing. A ChannelWidgetView fills this
 * frame, and renderWide sizes the frame, has the child render at that size, then measures and lays
 * the whole tree out exactly so it can be drawn without being attached to a window.
 */
package app.widget2

import android.content.Context
import android.widget.FrameLayout
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel
import widget.ChannelWidgetView

/**
 * Large YouTube channel widget: the channel's video list (the multi-video layout of the channel
 * view) drawn at the large widget's size.
 */
class LargeChannelWidgetView(context: Context) : FrameLayout(context, null, 0) {

    private val channelView = ChannelWidgetView(context, 0)

    init {
        addView(channelView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    companion object {
        @JvmStatic
        fun renderWide(
            view: LargeChannelWidgetView,
            widgetStyle: WidgetStyle,
            width: Int,
            height: Int,
            widgetModel: WidgetSetModel
        ) {
            // Layout params are set before the child renders, and measure and layout follow it, so
            // the frame is drawn at the same size the channel view was drawn for.
            view.layoutParams = LayoutParams(width, height)
            ChannelWidgetView.renderWide(view.channelView, widgetStyle, width, height, widgetModel)
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
            view.layout(0, 0, width, height)
            view.invalidate()
        }
    }
}
