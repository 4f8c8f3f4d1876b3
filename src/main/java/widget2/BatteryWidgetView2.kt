/*
 * Hosts an inflated battery layout whose meter view is restyled on each update call. The
 * constructor inflates and binds the views once. Update then stores the style and model, sizes the
 * layout and picks a background. It passes colours, alphas, style and typeface to the meter and
 * forces measure and layout at the given size.
 */
package widget2

import com.sytenia.R
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.MultiHolder
import logging.LoggerHolder
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.SmallWidgets.BatteryMeterView
import app.ui.WidgetUtils

class BatteryWidgetView2(context: Context) :
  ConstraintLayout(context, null, 0) {

  val binding:MultiHolder
  var widgetStyle = WidgetStyle.unowned
  var widgetModel =WidgetSetModel()
  init {

    // The layout is inflated unattached and then added, so its root becomes this view's only
    // child. A missing battery_meter ID throws here at construction, not later in update.
    val view = LayoutInflater.from(context).inflate(R.layout.battery_widget_3, this, false)
    addView(view)
    val rootView = view as ConstraintLayout
    binding = MultiHolder(
      rootView,
      rootView,
      view.findViewById<BatteryMeterView>(R.id.battery_meter) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.battery_meter))),
      10
    )
  }

  fun update(width:Int, height:Int, style: WidgetStyle, model: WidgetSetModel){
    binding.run {
      (primary as ConstraintLayout).layoutParams.width = width
      (primary as ConstraintLayout).layoutParams.height = height

      this@BatteryWidgetView2.widgetStyle =  style
      this@BatteryWidgetView2.widgetModel = model
      val selectedFontColor =  WidgetUtils.parseHexColor(model.themeColor)
      val textAlpha =  WidgetUtils.parseAlphaFromHex(model.themeColor)
      val selectedBackgroundColor =  WidgetUtils.parseHexColor(model.backColor)
      val backAlpha = WidgetUtils.parseAlphaFromHex(model.backColor)


      setBackgroundColor(Color.TRANSPARENT)
      // A model backImage takes precedence over backColor and gets no alpha. If createSolidBitmap
      // returns null, the transparent background set above remains.
      model.backImage?.let { image ->
        val roundedImage =
          WidgetUtils.toRoundedDrawable(image)
        background = roundedImage
      }?:run{
        WidgetUtils.createSolidBitmap(width,height,selectedBackgroundColor)?.let { bitmap->
          val roundedImage =
            WidgetUtils.toRoundedDrawable(bitmap)
          background = roundedImage
          background.alpha = backAlpha
        }
      }

      (extra as BatteryMeterView).apply {
        applyStyle(
          selectedFontColor,
          textAlpha,
          selectedBackgroundColor,
          backAlpha,
          this@BatteryWidgetView2.widgetStyle,
          model.typeface,
        )

      }

      // Measure and layout run immediately at width by height, so the view can be drawn without
      // waiting for a parent layout pass.
      measure(width, height)
      layout(0, 0, width, height)
      setMeasuredDimension(width,height)
      invalidate()
      val log = LoggerHolder.logger
      log.relayFourth()

    }

  }
}
