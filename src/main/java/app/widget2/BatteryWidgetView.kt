/*
 * Renders a battery, clock and calendar widget into a view that is sized and laid out by hand.
 * render stores the style and model and paints a rounded background. It then renders a date or
 * clock view and a calendar view, none of them added to the hierarchy, and shows scaled copies of
 * them in two image slots. Finally it styles or hides the battery meter according to the widget
 * style. The children are looked up once in init and held in binding, so render can run again on
 * the same instance. Layout weights and battery sizes set by one call are never reset by a later
 * call.
 */
package app.widget2

import com.sytenia.R
import android.content.Context
import android.graphics.Color
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import app.binding.WidgetBinding
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.SmallWidgets.BatteryMeterView
import logging.LoggerHolder
import views.ViewFinder
import widget2.CalendarWidgetView
import widget2.ClockWidgetView2
import widget2.DateWidgetView

class BatteryWidgetView(context: Context) : ConstraintLayout(context, null, 0) {
    private val binding: WidgetBinding
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()
    init {
        // Inflated with attachToRoot false and then added explicitly, so the layout's LinearLayout
        // root becomes the only child of this ConstraintLayout and is the container whose size
        // render sets.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_batteryphoto_widget, this, false)
        addView(view)

        // Throws when the inflated layout lacks a required child view
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val root = view as LinearLayout
        // Each lookup fails fast. A null result goes to missingView, which throws with the
        // resource name, and a view of the wrong type fails at the cast instead.
        val batteryMeter = ViewFinder.findChildViewById(R.id.batteryMeterView, view) as BatteryMeterView?
            ?: missingView(R.id.batteryMeterView)
        val calendarView = ViewFinder.findChildViewById(R.id.calendarView, view) as ImageView?
            ?: missingView(R.id.calendarView)
        val clockView = ViewFinder.findChildViewById(R.id.clockView, view) as ImageView?
            ?: missingView(R.id.clockView)
        val topView = ViewFinder.findChildViewById(R.id.topView, view) as LinearLayout?
            ?: missingView(R.id.topView)
        binding = WidgetBinding(root, root, batteryMeter, calendarView, clockView, topView, 28)
    }
    

    /**
     * Sizes are in pixels. width drives every snapshot size below, while height is used only for
     * the container, the solid background bitmap and the final layout.
     */
    fun render(
        width: Int,
        height: Int,
        widgetStyle: WidgetStyle,
        widgetModel: WidgetSetModel
    ) {
        (binding.container as LinearLayout).apply { layoutParams.width = width }
        (binding.container as LinearLayout).apply { layoutParams.height = height }

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel
        // Each hex string is split into an RGB colour and a separate alpha. The theme pair is used
        // only by the battery meter, and the back pair both fills the background and goes to the
        // battery meter.
        val themeColor =
            WidgetUtils.parseHexColor(widgetModel.themeColor)
        val alphaTheme =
            WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)

        val backColor =
            WidgetUtils.parseHexColor(widgetModel.backColor)
        val backColorAlpha =
            WidgetUtils.parseAlphaFromHex(widgetModel.backColor)

        // Starts transparent, so if createSolidBitmap returns null the view has no background. A
        // backImage wins over backColor and is drawn at full opacity, because alpha is applied
        // only in the solid-colour branch.
        this.setBackgroundColor(Color.TRANSPARENT)
        val BackImage = widgetModel.backImage
        if (BackImage != null) {
            val finalDrawable = WidgetUtils.toRoundedDrawable(
                BackImage
            )
            this.background = finalDrawable
        } else {
            val backDrawable = WidgetUtils.createSolidBitmap(
                width,
                height,
                backColor
            )
            if (backDrawable != null) {
                val finalDrawable = WidgetUtils.toRoundedDrawable(
                    backDrawable
                )
                this.background = finalDrawable
                // Drawable alpha runs from 0 to 255 and is applied to the rounded fill, so 128
                // leaves it about half transparent.
                this.background.alpha = backColorAlpha
            }
        }

        val imageViewCol = binding.dateImage as ImageView
        val imageViewCal = binding.calendarImage as ImageView
        val batteryView = binding.batteryMeter as BatteryMeterView

        imageViewCol.setBackgroundColor(Color.TRANSPARENT)
        batteryView.setBackgroundColor(Color.TRANSPARENT)
        imageViewCal.setBackgroundColor(Color.TRANSPARENT)

        // Only the plain large_date_calendar style shifts the weights, topView to 6 and the
        // calendar image to 4. The slash variant keeps the layout's weights, unless an earlier
        // render on this instance already changed them.
        if (this.widgetStyle == WidgetStyle.large_date_calendar) {
            val topView = binding.topView as LinearLayout
            val layoutParams = topView.layoutParams as LinearLayout.LayoutParams
            layoutParams.weight = 6f
            topView.layoutParams = layoutParams
            val calendarLayoutParams = imageViewCal.layoutParams as LinearLayout.LayoutParams
            calendarLayoutParams.weight = 4f
            imageViewCal.layoutParams = calendarLayoutParams
        }
        // Both large_date_calendar styles put a date view in the dateImage slot, and every other
        // style gets a clock view there. Either one is rendered as a width by width square and
        // scaled to half, so width 400 renders 400×400 and shows 200×200.
        if(this.widgetStyle == WidgetStyle.large_date_calendar || this.widgetStyle == WidgetStyle.large_date_calendar_slash ){
            val date = DateWidgetView(context)
            date.update(width, width, widgetStyle, widgetModel)
            date.width
            date.height
            LoggerHolder.logger.i()
            val snapshotCln = F_2.drawToBitmap(date)
            val scaledSnapshot1 = WidgetUtils.scaleBitmapToSize(snapshotCln, Size(width/2, width/2))
            imageViewCol.setImageBitmap(scaledSnapshot1)

        }
        else {
            val clock = ClockWidgetView2(context)
            clock.render(width, width, widgetStyle, widgetModel)
            clock.width
            clock.height
            LoggerHolder.logger.i()
            val snapshotClock = F_2.drawToBitmap(clock)
            val scaledSnapshot2 = WidgetUtils.scaleBitmapToSize(snapshotClock, Size(width/2, width/2))
            imageViewCol.setImageBitmap(scaledSnapshot2)
        }

        // The calendar is rendered twice as wide as it is tall, then scaled to width by width/2.
        // For width 400 that is 800×400 scaled to 400×200. Integer division drops odd pixels, so
        // width 401 gives a height of 200.
        val calendar = CalendarWidgetView(context)
        calendar.update(width*2, width, widgetStyle, widgetModel)
        calendar.width
        calendar.height
        LoggerHolder.logger.i()
        val snapshotCalendar = F_2.drawToBitmap(calendar)
        val scaledSnapshot3 = WidgetUtils.scaleBitmapToSize(snapshotCalendar, Size(width, width/2))
        imageViewCal.setImageBitmap(scaledSnapshot3)

        val font1 = widgetModel.typeface
        // Only these four digital-clock battery styles show the meter, styled with the model's
        // colours and typeface. Every other style hides it.
        if(widgetStyle == WidgetStyle.large_digitalclock_battery || widgetStyle == WidgetStyle.large_digitalclock_battery_with_number || widgetStyle==WidgetStyle.large_digitalclock_date_battery_with_number  || widgetStyle==WidgetStyle.large_digitalclock_date_battery_calendar){
            // Apply styling
            batteryView.applyStyle(
                themeColor,
                alphaTheme,
                backColor,
                backColorAlpha,
                widgetStyle,
                font1
            )

            // The two date variants get a smaller meter, 50×25 dp, and the other two get 60×30 dp.
            // Both sizes keep a 2:1 ratio.
            if(widgetStyle==WidgetStyle.large_digitalclock_date_battery_with_number || widgetStyle==WidgetStyle.large_digitalclock_date_battery_calendar){

                batteryView.layoutParams.width = WidgetUtils.dpToPx(50)
                batteryView.layoutParams.height = WidgetUtils.dpToPx(25)

            }else{
                batteryView.layoutParams.width = WidgetUtils.dpToPx(60)
                batteryView.layoutParams.height = WidgetUtils.dpToPx(30)
            }
        }else{
            // GONE rather than INVISIBLE, so the meter also gives up its space in the layout.
            batteryView.visibility = View.GONE
        }

        // Measuring and laying out here gives the view its bounds at once, without a layout pass.
        // setMeasuredDimension then pins the measured size to width by height whatever measure
        // computed.
        this.measure(width, height)
        this.layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
