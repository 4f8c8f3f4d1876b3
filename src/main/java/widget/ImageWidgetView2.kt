/*
 * Combines two other widget views into one card made of two images. update paints the rounded
 * background the same way the sibling widget views do. It then builds a fresh
 * ScheduleListWidgetView and a fresh CalendarWidgetView and renders each with the same style and
 * model at width by width. The Bitmap that F_2.drawToBitmap returns for each view is scaled to a
 * square of half the width and set into the left or right image. Both child views are rebuilt on
 * every update and are never added to this layout.
 */
package widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.IconPairBinding
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.R
import com.sytenia.model.WidgetSetModel
import logging.DebugLog
import app.ui.WidgetUtils
import views.ViewFinder
import widget2.CalendarWidgetView
import widget2.ScheduleListWidgetView
import app.widget.WidgetStyle

class ImageWidgetView2(context: Context) : ConstraintLayout(context, null, 0) {

    /**
     * Built during construction. The constructor fails if either image view is missing or the root
     * is not a LinearLayout.
     */
    private val binding = inflateBinding(context)

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    // Binds the required child views; the id of the first missing one is reported.
    @SuppressLint("InflateParams")
    private fun inflateBinding(context: Context): IconPairBinding {
        val root = LayoutInflater.from(context).inflate(R.layout.image_pair_widget, this, false)
        addView(root)
        val rootLayout = root as LinearLayout
        // missingId always holds the id of the view being looked up, so a null result reports that
        // id.
        var missingId = 2131362563
        val leftImage = ViewFinder.findChildViewById(2131362563, root) as ImageView?
        if (leftImage != null) {
            missingId = 2131363139
            val rightImage = ViewFinder.findChildViewById(2131363139, root) as ImageView?
            if (rightImage != null) {
                return IconPairBinding(rootLayout, rootLayout, leftImage, rightImage)
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    fun update(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        binding.rootLayout.layoutParams.width = width
        binding.rootLayout.layoutParams.height = height

        val themeColorObj = widgetModel.themeColor
        val themeColor = WidgetUtils.parseHexColor(themeColorObj)
        val themeColorOpacity = WidgetUtils.parseAlphaFromHex(themeColorObj)
        val backgroundColorObj = widgetModel.backColor
        val backgroundColor = WidgetUtils.parseHexColor(backgroundColorObj)
        val backgroundOpacity = WidgetUtils.parseAlphaFromHex(backgroundColorObj)
        // The view starts transparent. A rounded background image replaces that when the model has
        // one; otherwise a solid width by height bitmap with the background opacity replaces it,
        // if one is built.
        this.setBackgroundColor(Color.TRANSPARENT)

        val backBitmap = widgetModel.backImage
        if (backBitmap != null) {
            val roundedDrawable: Drawable? = WidgetUtils.toRoundedDrawable(backBitmap)
            this.background = roundedDrawable
        } else {
            val bg: Bitmap? = WidgetUtils.createSolidBitmap(width,height,backgroundColor)
            if (bg != null) {
                val roundedDrawable: Drawable? = WidgetUtils.toRoundedDrawable(bg)
                this.setBackground(roundedDrawable)
                this.background.alpha = backgroundOpacity
            }
        }

        val leftImage: ImageView = binding.firstIcon
        val rightImage: ImageView = binding.secondIcon

        // Both images start transparent; only the left one then gets the background color, after
        // its bitmap is set.
        leftImage.setBackgroundColor(Color.TRANSPARENT)
        rightImage.setBackgroundColor(Color.TRANSPARENT)

        run {

            // Rendered with the height equal to the width, so the captured source is square before
            // scaling.
            val scheduleListView =  ScheduleListWidgetView(context)
            scheduleListView.render(
                width = width,
                height = width,
                widgetStyle = widgetStyle,
                widgetModel = widgetModel
            )

            scheduleListView.width
            scheduleListView.height
            DebugLog.debug()

            val bitmap: Bitmap? = F_2.drawToBitmap(scheduleListView)

            // Scaled to half the widget width on each side; for a width of 400 that gives a 200 by
            // 200 bitmap.
            leftImage.setImageBitmap(WidgetUtils.scaleBitmapToSize(bitmap,Size(width / 2,width / 2)))

            leftImage.setBackgroundColor(backgroundColor)

        }

        run {
            val calendarView: CalendarWidgetView =  CalendarWidgetView(context)
            // Uses the same square width by width size as the left view, so for a width of 400
            // both images get matching 200 by 200 bitmaps.
            calendarView.update(width, width, widgetStyle, widgetModel)

            calendarView.width
            calendarView.height
            DebugLog.debug()

            val bitmap: Bitmap? = F_2.drawToBitmap(calendarView)

            rightImage.setImageBitmap(WidgetUtils.scaleBitmapToSize(bitmap,Size(width / 2,width / 2)))

        }
        // Measures and lays out the view itself at width by height, then pins the measured size to
        // that.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width,height)
        invalidate()
    }
}
