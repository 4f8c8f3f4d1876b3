/*
 * Renders a month-grid calendar widget at a pixel size the caller supplies. The constructor
 * inflates the calendar layout, checks that the grid and header views exist, and attaches one
 * WidgetGridAdapter to the grid. update copies the WidgetSetModel colours and style flags into
 * that adapter and writes the current month into the header. It then picks a background and sets
 * margins and text sizes by widget style and font name. Finally it measures and lays itself out,
 * so it must run after construction and before the view is drawn.
 */
package widget2

import com.sytenia.R
import app.widget.WidgetStyle
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import com.sytenia.model.WidgetSetModel
import app.processing.ProcessingCompleteBinding
import calendar.WidgetGridAdapter
import app.ui.WidgetUtils
import views.ViewFinder
import logging.LoggerHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CalendarWidgetView @JvmOverloads constructor(context: Context) : LinearLayout(context, null, 0) {
    /**
     * Created once in init and shared with the grid; update only changes its fields and calls
     * notifyDataSetChanged, and never swaps in another adapter.
     */
    private val adapter: WidgetGridAdapter
    private val binding: ProcessingCompleteBinding
    var widgetModel: WidgetSetModel = WidgetSetModel()
    var widgetStyle: WidgetStyle = WidgetStyle.unowned

    init {
        val from = LayoutInflater.from(context)
        val root = this
        // Passing this as root without attaching gives the inflated view LinearLayout layout
        // params, which update later reads and resizes; addView then attaches it once.
        val inflate = from.inflate(R.layout.widget_calendar, root, false)
        addView(inflate)

        val rootView = inflate as LinearLayout
        val findViewById = ViewFinder.findView(R.id.gv_widget, rootView) as? GridView
        val findViewById2 = findViewById?.let { ViewFinder.findView(R.id.tv_header, rootView) as? TextView }

        // The header lookup runs only if the grid was found, so the grid ID is reported first;
        // failing here with the resource name avoids a later crash inside update.
        if (findViewById == null || findViewById2 == null) {
            val missingId = if (findViewById == null) R.id.gv_widget else R.id.tv_header
            val resourceName = rootView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        binding = ProcessingCompleteBinding(rootView, rootView, findViewById, findViewById2,14)
        val widgetGridAdapter = WidgetGridAdapter(context)
        adapter = widgetGridAdapter
        findViewById.adapter = widgetGridAdapter
    }

     fun update(width: Int, height: Int, widgetStyle: WidgetStyle,  widgetModel: WidgetSetModel) {
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel
        val binding = this.binding
        val llMain = binding.rootLayout as LinearLayout
        val gvWidget = binding.firstView as GridView
        val tvHeader = binding.secondView as TextView
        // Resizes the inflated child, not this view; the same width and height also size the solid
        // background bitmap and the final layout pass.
        llMain.getLayoutParams().width = width
        llMain.getLayoutParams().height = height
        LoggerHolder.logger.log(*arrayOfNulls<Any>(0))
        // Theme colour and alpha are parsed here for the header text style; back colour and alpha
        // feed the solid background further down.
        val themeColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val parseAlphaFromHex = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        val backColorParse = WidgetUtils.parseHexColor(widgetModel.backColor)
        val alpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
        tvHeader.setTypeface(widgetModel.boldTypeface)
        setBackgroundColor(0)
        this.adapter.widgetModel = widgetModel
        this.adapter.themeColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        this.adapter.themeAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        this.adapter.backColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        this.adapter.backAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
        this.adapter.sundayColor = widgetModel.sundayColor
        this.adapter.saturdayColor = widgetModel.saturdayColor
        this.adapter.holidayColor = widgetModel.holidayColor
        this.adapter.todayColor = widgetModel.todayColor
        // fullView, roundView, largeView and smallView are all reassigned on every call.
        this.adapter.fullView = false
        // Listed styles turn fullView on directly; for example, medium_date_calendar gives
        // fullView = true, while a medium style not listed keeps the false set just above.
        if (widgetStyle == WidgetStyle.small_calendar_simple_circle || widgetStyle == WidgetStyle.medium_clock_dots_calendar || widgetStyle == WidgetStyle.medium_clock_dots_with_number_calendar || widgetStyle == WidgetStyle.medium_clock_retro_calendar || widgetStyle == WidgetStyle.medium_clock_simple_calendar || widgetStyle == WidgetStyle.medium_digitalclock_date_battery_calendar || widgetStyle == WidgetStyle.medium_digitalclock_date_battery_with_number || widgetStyle == WidgetStyle.medium_digitalclock_date_calendar || widgetStyle == WidgetStyle.medium_watch_date_calendar_photo || widgetStyle == WidgetStyle.medium_date_calendar_slash || widgetStyle == WidgetStyle.medium_date_calendar || widgetStyle == WidgetStyle.medium_calendar_simple_circle || widgetStyle == WidgetStyle.medium_calendar_photo || widgetStyle == WidgetStyle.medium_weather_date_calendar) {
            this.adapter.fullView = true
        } else {
            // Other large styles also get fullView unless excluded; for example,
            // large_calendar_simple_circle is large and not excluded, so it gives true, while
            // large_calendar_simple_square stays false.
            if (widgetStyle.isLarge() && widgetStyle != WidgetStyle.large_clock_sharp_calendar && widgetStyle != WidgetStyle.large_clock_sharp_calendar && widgetStyle != WidgetStyle.large_calendar_simple_square) {
                this.adapter.fullView = true
            }
        }
        this.adapter.smallView = widgetStyle.isSmall()
        // Only the two simple large calendars count as round; both also force the background
        // branch and a visible header below.
        this.adapter.roundView = widgetStyle == WidgetStyle.large_calendar_simple_circle || widgetStyle == WidgetStyle.large_calendar_simple_square
        this.adapter.largeView = widgetStyle.isLarge()
        // today is taken again from the adapter's own timeInstance on each update, so an update on
        // a new day marks that day.
        this.adapter.today = this.adapter.timeInstance.currentDay()
        this.adapter.typeface = widgetModel.typeface
        this.adapter.widgetStyle = widgetStyle
        // Must come after every adapter assignment above so the grid rebinds its cells with the
        // complete new settings.
        this.adapter.notifyDataSetChanged()

        // The month name is always English and based on the current system time, whatever the
        // device locale; uppercasing with Locale.ROOT avoids locale case rules, so a date in March
        // gives MARCH.
        val format = SimpleDateFormat("MMMM", Locale.ENGLISH).format(Date())
        val upperCase = format.uppercase(Locale.ROOT)

        tvHeader.text = upperCase
        widgetModel.let {
            WidgetUtils.applyWidgetTextStyle(tvHeader, themeColor, parseAlphaFromHex, it, false)
        }

        // Background: the model's picture if set, otherwise a solid bitmap in the back color
        val boolean = widgetStyle.hasBackground() || widgetStyle == WidgetStyle.large_calendar_simple_circle || widgetStyle == WidgetStyle.large_calendar_simple_square
        // The two simple large calendars get a background even when hasBackground() is false for
        // them; every other style depends on hasBackground() alone.
        if (boolean) {
            val createImageWidgetBitmap: Bitmap? = widgetModel.backImage
            if (createImageWidgetBitmap != null) {
                val drawable = WidgetUtils.toRoundedDrawable(createImageWidgetBitmap)
                setBackground(drawable)
            } else {
                // A model picture gets no alpha, but this solid bitmap gets the back colour's
                // alpha; if the bitmap comes back null, the transparent colour set earlier
                // remains.
                val solidBitmap = WidgetUtils.createSolidBitmap(width, height, backColorParse)
                if (solidBitmap != null) {
                    val drawable2 = WidgetUtils.toRoundedDrawable(solidBitmap)
                    setBackground(drawable2)
                    getBackground().setAlpha(alpha)
                    LoggerHolder.logger.log()
                }
            }
        } else if (!boolean) {
            setBackgroundColor(0)
        }
        // These baseline grid margins in dp apply to every style; the branches below overwrite
        // them, and fonts other than CharterNew, NimbusRomNo9L and SofiaCondensedNew keep them.
        WidgetUtils.setViewMargins(gvWidget, WidgetUtils.dpToPx(15), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(30), WidgetUtils.dpToPx(15))
        // Header visibility is set only for large styles; small and medium styles leave it as the
        // layout or an earlier update left it.
        if (widgetStyle.isLarge()) {
            if (widgetStyle == WidgetStyle.large_calendar_simple_circle || widgetStyle == WidgetStyle.large_calendar_simple_square) {
                tvHeader.setVisibility(0)
            } else if (widgetStyle == WidgetStyle.large_schedule_calendar) {
                // 4 is View.TEXT_ALIGNMENT_CENTER and 0 is View.VISIBLE, so the schedule calendar
                // shows a centred header; other unnamed large styles get View.GONE (8).
                tvHeader.setTextAlignment(4)
                tvHeader.setVisibility(0)
            } else {
                tvHeader.setVisibility(8)
            }
            // large_date_calendar already has a hidden header from above, so the header stays
            // hidden with any font; CharterNew and SofiaCondensedNew also clear llMain's margins.
            if (widgetStyle == WidgetStyle.large_date_calendar) {
                if (widgetModel.fontName == "CharterNew") {
                    tvHeader.setVisibility(8)
                    WidgetUtils.setViewMargins(gvWidget, WidgetUtils.dpToPx(60), WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(60), WidgetUtils.dpToPx(5))
                    WidgetUtils.setViewMargins(llMain, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                } else if (widgetModel.fontName == "NimbusRomNo9L") {
                    tvHeader.setVisibility(8)
                    WidgetUtils.setViewMargins(gvWidget, WidgetUtils.dpToPx(35), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(55), WidgetUtils.dpToPx(0))
                } else if (widgetModel.fontName == "SofiaCondensedNew") {
                    tvHeader.setVisibility(8)
                    WidgetUtils.setViewMargins(gvWidget, WidgetUtils.dpToPx(60), WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(60), WidgetUtils.dpToPx(5))
                    WidgetUtils.setViewMargins(llMain, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                }
            } else if (widgetStyle == WidgetStyle.large_schedule_calendar) {
                if (widgetModel.fontName == "CharterNew") {
                    WidgetUtils.setViewMargins(tvHeader, WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(10))
                    WidgetUtils.setViewMargins(gvWidget, WidgetUtils.dpToPx(50), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(75), WidgetUtils.dpToPx(0))
                } else if (widgetModel.fontName == "NimbusRomNo9L") {
                    WidgetUtils.setViewMargins(tvHeader, 0, WidgetUtils.dpToPx(20), 0, WidgetUtils.dpToPx(10))
                    WidgetUtils.setViewMargins(gvWidget, WidgetUtils.dpToPx(35), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(55), WidgetUtils.dpToPx(20))
                    // setTextSize(float) works in sp, so only NimbusRomNo9L gets 42sp here; the
                    // other fonts keep the size from the layout or an earlier update.
                    tvHeader.setTextSize(42.0f)
                } else if (widgetModel.fontName == "SofiaCondensedNew") {
                    WidgetUtils.setViewMargins(tvHeader, WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(15), WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(15))
                    WidgetUtils.setViewMargins(gvWidget, WidgetUtils.dpToPx(50), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(75), WidgetUtils.dpToPx(0))
                }
            } else if (widgetModel.fontName == "CharterNew") {
                // The remaining large styles are tuned by font alone, except NimbusRomNo9L, which
                // treats the two simple calendars apart from the rest.
                WidgetUtils.setViewMargins(tvHeader, WidgetUtils.dpToPx(25), WidgetUtils.dpToPx(50), WidgetUtils.dpToPx(25), WidgetUtils.dpToPx(35))
                WidgetUtils.setViewMargins(gvWidget, WidgetUtils.dpToPx(15), WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(34), WidgetUtils.dpToPx(40))
            } else if (widgetModel.fontName == "NimbusRomNo9L") {
                if (widgetStyle == WidgetStyle.large_calendar_simple_circle || widgetStyle == WidgetStyle.large_calendar_simple_square) {
                    WidgetUtils.setViewMargins(tvHeader, WidgetUtils.dpToPx(22), WidgetUtils.dpToPx(47), WidgetUtils.dpToPx(28), WidgetUtils.dpToPx(35))
                    WidgetUtils.setViewMargins(gvWidget, WidgetUtils.dpToPx(15), WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(34), WidgetUtils.dpToPx(34))
                    tvHeader.setTextSize(22.0f)
                } else {
                    WidgetUtils.setViewMargins(tvHeader, WidgetUtils.dpToPx(28), WidgetUtils.dpToPx(45), WidgetUtils.dpToPx(28), WidgetUtils.dpToPx(35))
                    WidgetUtils.setViewMargins(gvWidget, WidgetUtils.dpToPx(15), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(50), WidgetUtils.dpToPx(40))
                }
            } else if (widgetModel.fontName == "SofiaCondensedNew") {
                WidgetUtils.setViewMargins(tvHeader, WidgetUtils.dpToPx(25), WidgetUtils.dpToPx(50), WidgetUtils.dpToPx(25), WidgetUtils.dpToPx(35))
                WidgetUtils.setViewMargins(gvWidget, WidgetUtils.dpToPx(15), WidgetUtils.dpToPx(5), WidgetUtils.dpToPx(34), WidgetUtils.dpToPx(40))
            }
        } else if (widgetStyle.isSmall()) {
            // Small styles start with a 34sp header and fixed margins that a font may override; an
            // unlisted font keeps this default, and the grid keeps the baseline margins.
            tvHeader.setTextSize(34.0f)
            WidgetUtils.setViewMargins(tvHeader, WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(15), WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(5))
            if (widgetModel.fontName == "CharterNew") {
                WidgetUtils.setViewMargins(tvHeader, WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(24), WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(10))
                WidgetUtils.setViewMargins(gvWidget, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(30), WidgetUtils.dpToPx(40))
                tvHeader.setTextSize(40.0f)
            } else if (widgetModel.fontName == "NimbusRomNo9L") {
                WidgetUtils.setViewMargins(tvHeader, WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(15), WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(5))
                WidgetUtils.setViewMargins(gvWidget, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(30), WidgetUtils.dpToPx(40))
                tvHeader.setTextSize(36.0f)
            } else if (widgetModel.fontName == "SofiaCondensedNew") {
                WidgetUtils.setViewMargins(tvHeader, WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(5))
                tvHeader.setTextSize(44.0f)
                WidgetUtils.setViewMargins(gvWidget, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(8), WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(20))
            }
        } else if (widgetModel.fontName == "CharterNew") {
            // Medium styles change only for the three named fonts; SofiaCondensedNew adjusts just
            // the header, so the grid keeps the baseline margins.
            WidgetUtils.setViewMargins(gvWidget, WidgetUtils.dpToPx(15), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(30), WidgetUtils.dpToPx(30))
            WidgetUtils.setViewMargins(tvHeader, WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(18), WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(12))
            tvHeader.setTextSize(34.0f)
        } else if (widgetModel.fontName == "NimbusRomNo9L") {
            WidgetUtils.setViewMargins(gvWidget, WidgetUtils.dpToPx(15), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(34), WidgetUtils.dpToPx(32))
            WidgetUtils.setViewMargins(tvHeader, WidgetUtils.dpToPx(22), WidgetUtils.dpToPx(25), WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(5))
            tvHeader.setTextSize(34.0f)
        } else if (widgetModel.fontName == "SofiaCondensedNew") {
            WidgetUtils.setViewMargins(tvHeader, WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(15))
            tvHeader.setTextSize(34.0f)
        }
        // Measures and lays out at the requested size right away instead of waiting for a parent
        // pass; setMeasuredDimension then pins the measured size to width by height.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
