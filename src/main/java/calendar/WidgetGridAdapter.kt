package calendar

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel
import java.util.Calendar

/**
 * Cells of the calendar widget's month grid (seven columns): with [fullView] a row of weekday
 * initials comes first, then blanks up to the weekday of the 1st, then the days of the current
 * month. [today] is drawn on a theme-coloured mark (a circle with [roundView], else a rounded
 * square). Sundays, Saturdays and today take their own colour when one is set, else the theme
 * colour.
 */
class WidgetGridAdapter(private val context: Context) : BaseAdapter() {
    var widgetModel: WidgetSetModel = WidgetSetModel()
    var themeColor: Int = 0
    var themeAlpha: Int = 255
    var backColor: Int = 0
    var backAlpha: Int = 255
    var sundayColor: Int? = null
    var saturdayColor: Int? = null
    var holidayColor: Int? = null
    var todayColor: Int? = null
    var fullView: Boolean = false
    var smallView: Boolean = false
    var roundView: Boolean = false
    var largeView: Boolean = false
    var today: Int = 0
    val timeInstance: MonthTime = MonthTime()
    var typeface: Typeface? = null
    var widgetStyle: WidgetStyle = WidgetStyle.unowned

    /** The current month as the grid shows it, read from the clock on each call. */
    class MonthTime {
        fun currentDay(): Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

        /** 0 for a month starting on Sunday ... 6 for Saturday. */
        fun firstWeekdayOffset(): Int {
            val cal = Calendar.getInstance()
            cal.set(Calendar.DAY_OF_MONTH, 1)
            return cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
        }

        fun daysInMonth(): Int = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    private val headerCount: Int get() = if (fullView) WEEKDAYS.size else 0

    override fun getCount(): Int = headerCount + timeInstance.firstWeekdayOffset() + timeInstance.daysInMonth()

    /** The day of the month at [position], 0 for a header or blank cell. */
    override fun getItem(position: Int): Any {
        val index = position - headerCount - timeInstance.firstWeekdayOffset()
        return if (position >= headerCount && index >= 0) index + 1 else 0
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val cell = (convertView as? TextView) ?: TextView(context)
        cell.gravity = Gravity.CENTER
        cell.typeface = typeface
        cell.textSize = if (largeView) 16f else if (smallView) 9f else 12f
        cell.background = null
        val column = position % 7
        val text: String
        var color = themeColor
        if (position < headerCount) {
            text = WEEKDAYS[position]
        } else {
            val day = getItem(position) as Int
            text = if (day > 0) day.toString() else ""
            if (day == today) {
                val mark = GradientDrawable()
                mark.shape = if (roundView) GradientDrawable.OVAL else GradientDrawable.RECTANGLE
                if (!roundView) mark.cornerRadius = WidgetUtils.dpToPx(4).toFloat()
                mark.setColor((themeColor and 0x00FFFFFF) or (themeAlpha shl 24))
                cell.background = mark
                color = todayColor ?: backColor
            }
        }
        if (cell.background == null) {
            color = when (column) {
                0 -> sundayColor ?: holidayColor ?: themeColor
                6 -> saturdayColor ?: themeColor
                else -> themeColor
            }
        }
        cell.text = text
        WidgetUtils.applyWidgetTextStyle(cell, color, themeAlpha, widgetModel, false)
        return cell
    }

    companion object {
        private val WEEKDAYS = listOf("S", "M", "T", "W", "T", "F", "S")
    }
}
