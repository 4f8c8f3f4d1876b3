/*
 * Draws a group card of exact size. render picks the rounded background from the model's back
 * image or back colour. It places the avatar saved in preferences under the group's id as a circle
 * in the bottom-start corner, sets the model text in a band of the same height beside it, then
 * measures and lays itself out. Sizes scale with the shorter side, so a 300 by 200 widget gets a
 * 12 px margin and a 56 px avatar.
 */
package widget2

import android.content.Context
import android.graphics.Color
import android.support.v4.media.session.b_2
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.constants.Constants
import app.ui.WidgetUtils
import app.widget.BaseWidgetProvider
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel

/**
 * Group widget: the group's picture (the model's back image) or back colour, the sender's avatar
 * saved for the group as a circle in the lower corner, and the model's text beside it.
 */
class GroupWidgetView(context: Context) : FrameLayout(context, null, 0) {

    private val avatarImage = ImageView(context)
    private val messageLabel = TextView(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        maxLines = 2
    }

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {
        // The avatar starts at size zero; render gives it its real size once the widget's
        // dimensions are known.
        addView(avatarImage, LayoutParams(0, 0, Gravity.BOTTOM or Gravity.START))
        addView(messageLabel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel
        layoutParams = LayoutParams(width, height)

        val textColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val textAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        val backColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        val backAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
        setBackgroundColor(Color.TRANSPARENT)
        widgetModel.backImage?.let {
            background = WidgetUtils.toRoundedDrawable(it)
        } ?: WidgetUtils.createSolidBitmap(width, height, backColor)?.let {
            background = WidgetUtils.toRoundedDrawable(it)
            background.alpha = backAlpha
        }

        val margin = (minOf(width, height) * 0.06f).toInt()
        // coerceAtLeast(1) keeps the avatar at least one pixel even for a tiny side: 3 px gives
        // 0.84, truncated to 0, then raised to 1.
        val avatarSize = (minOf(width, height) * 0.28f).toInt().coerceAtLeast(1)
        val avatarPath = b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
            ?.getString(Constants.GROUP_AVATAR_KEY + widgetModel.groupId, null).orEmpty()
        // No saved path, or an empty one, means no avatar, and no file is read.
        val avatar = if (avatarPath.isEmpty()) null else WidgetUtils.loadBitmapFromPath(avatarPath)
        if (avatar != null) {
            avatarImage.setImageBitmap(BaseWidgetProvider.toCircle(avatar))
            avatarImage.visibility = View.VISIBLE
            avatarImage.layoutParams = LayoutParams(avatarSize, avatarSize, Gravity.BOTTOM or Gravity.START).apply {
                setMargins(margin, margin, margin, margin)
            }
        } else {
            avatarImage.visibility = View.GONE
        }

        messageLabel.text = widgetModel.text
        messageLabel.typeface = widgetModel.typeface
        WidgetUtils.applyWidgetTextStyle(messageLabel, textColor, textAlpha, widgetModel, false)
        // In the 300 by 200 example with an avatar, the text starts at 12*2+56 = 80 px, past the
        // avatar and its margins. Without an avatar it starts at the 12 px margin.
        val textStart = if (avatar != null) margin * 2 + avatarSize else margin
        messageLabel.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, avatarSize, Gravity.BOTTOM).apply {
            setMargins(textStart, margin, margin, margin)
        }
        messageLabel.visibility = if (widgetModel.text.isEmpty()) View.GONE else View.VISIBLE

        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
        invalidate()
    }
}
