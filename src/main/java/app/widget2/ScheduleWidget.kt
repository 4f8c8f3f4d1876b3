/*
 * Builds a schedule panel from a model: a heading, up to three entry lines or a no-data label, a
 * background, and a calendar image taken from a separate CalendarWidgetView. render stores its
 * style and model arguments and sets colors and fonts on the labels. It then renders the calendar
 * offscreen, copies it into an image view as a bitmap, and finally measures and lays itself out at
 * the given size. The calendar is rendered on every call, whether or not there are entries.
 */
package app.widget2

import android.content.Context
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ScheduleBinding
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.model.WidgetSetModel
import widget2.CalendarWidgetView
import logging.LoggerHolder

class ScheduleWidget @JvmOverloads constructor(
    context: Context
) : ConstraintLayout(context, null, 0) {
    /**
     * Inflated and attached once at construction. Each render call reuses the same child views.
     */
    private val binding: ScheduleBinding = ScheduleBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * These hold the arguments of the latest render call and are not read back within this class.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        val rootLayout = binding.rootLayout
        val schedule3Label = binding.schedule3Label
        val schedule1Label = binding.schedule1Label
        val schedule2Label = binding.schedule2Label
        val noDataLabel = binding.noDataLabel
        val scheduleLabel = binding.scheduleLabel
        rootLayout.layoutParams.width = width
        rootLayout.layoutParams.height = height
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        val colorValue = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val alphaValue = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)

        val bColorValue = WidgetUtils.parseHexColor(widgetModel.backColor)
        val bAlphaValue = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)

        setBackgroundColor(0X00000000)
        // A backImage takes priority. Otherwise a solid bitmap of width by height in the backColor
        // color is made. If that returns null, the background stays transparent.
        widgetModel.backImage?.let { bitmap ->
            background = WidgetUtils.toRoundedDrawable(bitmap)
        } ?: run {

            val backBitmap = WidgetUtils.createSolidBitmap(width,height, bColorValue)
            backBitmap?.let { bitmap ->
                background = WidgetUtils.toRoundedDrawable(bitmap)
                // The backColor alpha is applied only to the solid-color background, not to a
                // backImage.
                background.alpha = bAlphaValue
            }
        }

        val imageView = binding.scheduleImage
        val schedule2Layout = binding.schedule2Container

        val scheduleText1 = widgetModel.text1
        val scheduleText2 = widgetModel.text2
        val scheduleText3 = widgetModel.text3

        scheduleLabel.text = widgetModel.text
        schedule1Label.text = scheduleText1
        schedule2Label.text = scheduleText2
        schedule3Label.text = scheduleText3

        // A size of 0 shows only the no-data label. The three entry texts are still assigned
        // above. With entries, the containers are shown again and the label hidden.
        if(widgetModel.size == 0) {
            binding.scheduleLayout.visibility = View.GONE
            schedule2Layout.visibility = View.GONE
            noDataLabel.visibility = View.VISIBLE

            noDataLabel.typeface = widgetModel.typeface
            WidgetUtils.applyWidgetTextStyle(noDataLabel, colorValue, alphaValue, widgetModel, false)
        }
        else {
            binding.scheduleLayout.visibility = View.VISIBLE
            noDataLabel.visibility = View.GONE
            // The dividers take the theme color without the separate alpha value.
            binding.divider1.setBackgroundColor(colorValue)
            binding.divider2.setBackgroundColor(colorValue)
            WidgetUtils.applyWidgetTextStyle(scheduleLabel, colorValue, alphaValue, widgetModel, false)
            WidgetUtils.applyWidgetTextStyle(schedule1Label, colorValue, alphaValue, widgetModel, false)
            WidgetUtils.applyWidgetTextStyle(schedule2Label, colorValue, alphaValue, widgetModel, false)
            WidgetUtils.applyWidgetTextStyle(schedule3Label, colorValue, alphaValue, widgetModel, false)
            // Only the heading and the second entry label get the model's typeface here. The first
            // and third entry labels keep theirs.
            scheduleLabel.typeface = widgetModel.typeface
            schedule2Label.typeface = widgetModel.typeface

            // An empty second entry hides its whole container. Empty first or third entries stay
            // in place.
            if(scheduleText2.isEmpty()) {
                schedule2Layout.visibility = View.GONE
            } else {
                schedule2Layout.visibility = View.VISIBLE
            }
        }


        // The calendar is drawn offscreen at double size and scaled down into the image view
        val calendarView = CalendarWidgetView(context)

        val calendarWidth = width
        // Height is 0.63 of the width, truncated. For example, a width of 400 gives 252, so the
        // calendar is drawn at 800 by 504.
        val calendarHeight = (width * 0.63).toInt()

        // Called before the capture so that the calendar view is set up with this style and model
        // when it is drawn.
        calendarView.update(calendarWidth * 2,calendarHeight* 2, widgetStyle, widgetModel)
        val bitmap =  F_2.drawToBitmap(calendarView)

        // In the example the bitmap is scaled back to 400 by 252. FIT_XY then stretches it to the
        // image view's bounds without keeping the aspect ratio.
        val finalBitmap = WidgetUtils.scaleBitmapToSize(bitmap, Size(calendarWidth,calendarHeight))
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setImageBitmap(finalBitmap)

        LoggerHolder.logger.debug(widgetModel.text, widgetModel.text1, widgetModel.text2, widgetModel.text3)

        // Measures and lays the view out in place at the given size, then pins the measured size
        // to it, so no parent layout pass is needed.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
