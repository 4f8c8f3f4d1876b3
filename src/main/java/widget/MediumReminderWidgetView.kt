/*
 * Builds a fixed vertical column of five single-line labels once, then render fills it from a
 * WidgetSetModel and measures and lays itself out at the exact size given. The model's theme
 * colour sets the text colour and alpha, and its back image or back colour sets the rounded
 * background. The model's size chooses between the reminder lines, the overflow count and the
 * no-data text.
 */
package widget

import android.content.Context
import android.graphics.Color
import android.support.v4.media.session.b_2
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel

/**
 * Medium reminder widget: the first two open reminders (text1, text2 of the model), a count of the
 * rest, or the no-data text when there is none (model size 0).
 */
class MediumReminderWidgetView(context: Context) : LinearLayout(context, null, 0) {

    private val headerLabel = TextView(context)
    private val reminder1Label = TextView(context)
    private val reminder2Label = TextView(context)
    private val andMoreLabel = TextView(context)
    private val noDataLabel = TextView(context)

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {
        orientation = VERTICAL
        val padding = WidgetUtils.dpToPx(16)
        setPadding(padding, padding, padding, padding)
        // All five labels are added in this order and cut to one line with an ellipsis, so a long
        // reminder never takes more than one row.
        listOf(headerLabel, reminder1Label, reminder2Label, andMoreLabel, noDataLabel).forEach {
            it.maxLines = 1
            it.ellipsize = TextUtils.TruncateAt.END
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        headerLabel.text = "Reminder"
    }

    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel
        layoutParams = LayoutParams(width, height)

        val textColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val alpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        val backColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        val backAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)

        setBackgroundColor(Color.TRANSPARENT)
        val backImage = widgetModel.backImage
        // A back image wins over the back colour, and only the colour path gets the back alpha.
        if (backImage != null) {
            background = WidgetUtils.toRoundedDrawable(backImage)
        } else {
            WidgetUtils.createSolidBitmap(width, height, backColor)?.let {
                background = WidgetUtils.toRoundedDrawable(it)
                background.alpha = backAlpha
            }
        }

        // As on the small reminder widget, the no-data text comes from the app strings until the
        // first reminder was added.
        val sp = b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        // When the flag is set, the label keeps whatever text it already had.
        if (sp == null || !sp.getBoolean("firstAddReminder", false)) {
            noDataLabel.text = WidgetUtils.getAppString(2132018186)
        }

        listOf(headerLabel, reminder1Label, reminder2Label, andMoreLabel, noDataLabel).forEach {
            it.typeface = widgetModel.typeface
            WidgetUtils.applyWidgetTextStyle(it, textColor, alpha, widgetModel, false)
        }

        reminder1Label.text = "・${widgetModel.text1}"
        reminder2Label.text = "・${widgetModel.text2}"
        // For size 5 this reads "+3 more". With size 2 or less the label is hidden below, so a
        // zero or negative count never shows.
        andMoreLabel.text = "+${widgetModel.size - 2} more"

        val empty = widgetModel.size == 0
        noDataLabel.visibility = if (empty) View.VISIBLE else View.GONE
        reminder1Label.visibility = if (empty) View.GONE else View.VISIBLE
        // The second line also hides when text2 is empty, even if the model's size counts more
        // than one reminder.
        reminder2Label.visibility = if (empty || widgetModel.text2.isEmpty()) View.GONE else View.VISIBLE
        andMoreLabel.visibility = if (widgetModel.size > 2) View.VISIBLE else View.GONE

        // Exact measure specs and a layout at the origin give the view its width and height at
        // once, since the layoutParams set above only take effect in a later layout pass.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
        invalidate()
    }
}
