/*
 * Builds an image-only widget. render paints a rounded background, then renders a small clock
 * view, a clock view and a calendar view that are never added to the hierarchy. It puts scaled
 * copies of them into the three image slots found in init. Every render call creates fresh child
 * views and replaces all three images, so the same instance can be re-rendered with a new size,
 * style or model. The call ends by measuring and laying out the view at the given size.
 */
package app.widget2

import com.sytenia.R
import android.content.Context
import android.graphics.Color
import android.util.Size
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.dispatch4.ConstraintRowBinding
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.SmallWidgets.SmallClockView
import views.ViewFinder
import widget2.CalendarWidgetView
import widget2.ClockWidgetView2

class ImageWidgetView(context: Context) : ConstraintLayout(context, null, 0){
    private val binding: ConstraintRowBinding
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()
    init {
        // The root is inflated unattached and then added, so it is this view's only child. Each
        // child lookup below throws through missingView when it returns null.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_image_widget, this, false)
        addView(view)

        // Throws when the inflated layout lacks a required child view
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val root = view as LinearLayout
        val calendarView = ViewFinder.findChildViewById(R.id.calendarView, view) as ImageView?
            ?: missingView(R.id.calendarView)
        val smallClockView = ViewFinder.findChildViewById(R.id.smallClockView, view) as ImageView?
            ?: missingView(R.id.smallClockView)
        val clockView = ViewFinder.findChildViewById(R.id.clockView, view) as ImageView?
            ?: missingView(R.id.clockView)
        binding = ConstraintRowBinding(root, root, calendarView, smallClockView, clockView, 16)
    }
    /**
     * width sets the size of every snapshot. height is used only for the container, the solid
     * background bitmap and the final layout.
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
        val themeColor =
            WidgetUtils.parseHexColor(widgetModel.themeColor)
        val alphaTheme =
            WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)

        val backColor =
            WidgetUtils.parseHexColor(widgetModel.backColor)
        val backColorAlpha =
            WidgetUtils.parseAlphaFromHex(widgetModel.backColor)

        // A backImage is used at full opacity. Otherwise a width by height bitmap in backColor is
        // rounded and given the parsed alpha (0 to 255). If that bitmap is null the background
        // stays transparent.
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
                this.background.alpha = backColorAlpha
            }
        }

        val imageViewCol = binding.calendarImage as ImageView
        val imageView = binding.smallClockImage as ImageView
        val imageViewCal = binding.clockImage as ImageView


        // The slots are cleared to transparent so that only the pasted images and this view's
        // rounded background show through.
        imageView.setBackgroundColor(Color.TRANSPARENT)
        imageViewCal.setBackgroundColor(Color.TRANSPARENT)
        imageViewCol.setBackgroundColor(Color.TRANSPARENT)

        // The small clock is given a width by width square and shown at half size, so width 360
        // renders 360×360 and displays 180×180.
        val small = SmallClockView(context)
        small.applyWidget(width, width,widgetStyle,widgetModel)
        val snapshot = F_2.drawToBitmap(small)
        val scaledSnapshot = WidgetUtils.scaleBitmapToSize(snapshot, Size(width/2, width/2))
        imageView.setImageBitmap(scaledSnapshot)

        // The clock view gets the same square and the same halving as the small clock, but it goes
        // into the clockImage slot.
        val clock = ClockWidgetView2(context)
        clock.render(width, width, widgetStyle, widgetModel)
        val snapshotClock = F_2.drawToBitmap(clock)
        val scaledSnapshot2 = WidgetUtils.scaleBitmapToSize(snapshotClock, Size(width/2, width/2))
        imageViewCal.setImageBitmap(scaledSnapshot2)

        // The calendar is rendered at twice the width by width and scaled to width by width/2, so
        // for width 360 it is 720×360 shown at 360×180.
        val calendar = CalendarWidgetView(context)
        calendar.update(width*2, width, widgetStyle, widgetModel)
        val snapshotCalendar = F_2.drawToBitmap(calendar)
        val scaledSnapshot3 = WidgetUtils.scaleBitmapToSize(snapshotCalendar, Size(width, width/2))
        imageViewCol.setImageBitmap(scaledSnapshot3)
        // Measure and layout give the view its bounds immediately. setMeasuredDimension then
        // forces the measured size to width by height.
        this.measure(width, height)
        this.layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
