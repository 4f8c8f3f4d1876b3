/*
 * Renders a three-label widget that shows the days since a stored date and is restyled on each
 * update call. The constructor inflates the layout and binds the top, time and bottom labels.
 * Update stores the style and model, sizes the root and chooses a background. It then fills and
 * styles the labels, applies font-specific margins and text sizes, and forces measure and layout.
 */
package widget2

import com.sytenia.R
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.TimeWidgetBinding
import app.receiver.CommonUtils
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel

class TimeWidgetView(context: Context) :
  ConstraintLayout(context, null, 0) {

  val binding:TimeWidgetBinding
  var widgetStyle = WidgetStyle.unowned
  var widgetModel =WidgetSetModel()
  init {

    // The layout is inflated unattached and then added, so its root is this view's single child.
    // Any missing label ID throws at construction, before update can be called.
    val view = LayoutInflater.from(context).inflate(R.layout.time_widget, this, false)
    addView(view)
    val rootView = view as ConstraintLayout
    binding = TimeWidgetBinding(
      rootView,
      rootView,
      view.findViewById<TextView>(R.id.bottom_label) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.bottom_label))),
      view.findViewById<TextView>(R.id.time_label) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.time_label))),
      view.findViewById<TextView>(R.id.top_label) ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.top_label)))
    )
  }

  fun update(width:Int, height:Int, style: WidgetStyle, model: WidgetSetModel){
    binding.run {
      // These layout params belong to the inflated child. This view's own size comes from the
      // measure and layout calls at the end of update.
      root.layoutParams.width = width
      root.layoutParams.height = height

      this@TimeWidgetView.widgetStyle =  style
      this@TimeWidgetView.widgetModel = model
      val selectedFontColor =  WidgetUtils.parseHexColor(model.themeColor)
      val textAlpha =  WidgetUtils.parseAlphaFromHex(model.themeColor)
      val selectedBackgroundColor =  WidgetUtils.parseHexColor(model.backColor)
      val backAlpha = WidgetUtils.parseAlphaFromHex(model.backColor)
      val selectedFont = model.typeface


      setBackgroundColor(Color.TRANSPARENT)
      // A backImage takes precedence, and only the solid fallback gets backColor's alpha. A null
      // bitmap leaves the transparent background set just above.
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

      // The day count from CommonUtils.daysSince is put into a string template, so the number
      // shows as is: a result of 42 displays as "42".
      timeLabel.text = "${
        CommonUtils.daysSince(model.date)
        }"
      WidgetUtils.applyWidgetTextStyle(timeLabel,selectedFontColor,textAlpha,model,false)
      // The typeface is assigned after applyWidgetTextStyle, so it is the last typeface set on
      // each label.
      timeLabel.typeface = selectedFont
      topLabel.text = model.text
      WidgetUtils.applyWidgetTextStyle(topLabel,selectedFontColor,textAlpha,model,false)
      topLabel.typeface = selectedFont
      // The bottom label gets styling only, so its text stays whatever the layout or an earlier
      // caller set.
      WidgetUtils.applyWidgetTextStyle(bottomLabel,selectedFontColor,textAlpha,model,false)
      bottomLabel.typeface = selectedFont

      // Only three font names get tuned margins and text sizes. Any other name keeps the margins
      // and sizes left by the layout or a previous update, because the same view can be updated
      // repeatedly.
      if(model.fontName == "CharterNew"){
        WidgetUtils.setViewMargins(topLabel,WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(-10))
        WidgetUtils.setViewMargins(timeLabel,WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(10))
        WidgetUtils.setViewMargins(bottomLabel,WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(5),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))
        // setTextSize with a single float and the textSize property both set the size in scaled
        // pixels, so this branch sizes labels the same way as the others.
        topLabel.setTextSize(42f)
        timeLabel.setTextSize(120f)
        bottomLabel.setTextSize(40f)
      }else if(model.fontName == "NimbusRomNo9L"){
        WidgetUtils.setViewMargins(topLabel,WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(-20))
        WidgetUtils.setViewMargins(timeLabel,WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(5))
        WidgetUtils.setViewMargins(bottomLabel,WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(-10),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))
        topLabel.textSize = 42f
        timeLabel.textSize = 128f
        bottomLabel.textSize = 40f
      }else if(model.fontName == "SofiaCondensedNew"){
        WidgetUtils.setViewMargins(topLabel,WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))
        WidgetUtils.setViewMargins(timeLabel,WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(10))
        WidgetUtils.setViewMargins(bottomLabel,WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(10),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))
        topLabel.textSize = 42f
        timeLabel.textSize = 120f
        bottomLabel.textSize = 40f
      }
      // Measure and layout are forced immediately at the given size, so the widget can be drawn
      // without waiting for a parent layout pass.
      measure(width, height)
      layout(0, 0, width, height)
      setMeasuredDimension(width,height)
      invalidate()

    }

  }
}
