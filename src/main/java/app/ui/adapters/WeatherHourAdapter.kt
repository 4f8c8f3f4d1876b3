/*
 * Supplies up to seven hourly forecast cells from hours, each showing a time, a weather glyph and
 * a whole-number temperature in the configured colour, alpha, typeface and shadow. getView reuses
 * the binding kept in a recycled row's tag when its check passes, or else inflates
 * item_hourforecast and tags the new row with its binding. The context, hours, metrics and
 * widgetSet fields must be set first, since getView dereferences them directly or with `!!`.
 */
package app.ui.adapters

import android.content.Context
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.WeatherHourRowItemBinding
import app.strings.ContentText
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.widget.ForecastItem
import app.widget.WidgetStyle
import app.widget4.WidgetHelper
import com.sytenia.R
import com.sytenia.libs.AutoResizeTextView
import com.sytenia.model.WidgetSetModel
import views.ViewFinder
import app.text.StringFormatter
import logging.LoggerHolder
import logging.Logger

class WeatherHourAdapter : BaseAdapter() {
    lateinit var context:Context
    var alpha:Int = 0
    var textColor:Int = 0
    var fontName:String? = null

    var maxTextSize:Float = 0f
    var minTextSize:Float = 0f
    var stepSize:Float = 0f

    var metrics:DisplayMetrics? = null
    lateinit var hours:List<ForecastItem>

    var fontConfig: WidgetStyle? = null
    var typeface:Typeface? = null
    var widgetSet: WidgetSetModel? = null

    /**
     * Caps the count at 7, the same number that divides the screen width in getView; a list of 10
     * shows its first 7 entries, and a list of 3 shows 3.
     */
    override fun getCount() :Int {
        val size = hours.size
        if (size >= 7) {
            return 7
        }
        return hours.size
    }

    override fun getItem(position:Int) : Any {
        return hours[position]
    }

    override fun getItemId(position:Int) :Long {
        return position.toLong()
    }

    override fun getView(position:Int, convertView:View?, parent:ViewGroup?) :View {
        val binding: WeatherHourRowItemBinding

        // The recycled row's binding is reused only when its class equals the property reference
        if (convertView?.javaClass as Any? == JavaClassPropertyReference.JAVA_CLASS) {
            val holder = convertView!!.tag as WeatherHourRowItemBinding
            binding = holder

        } else {
            // Each required child is looked up in turn, and the first one missing raises
            // NullPointerException naming a fixed resource id.
            val inflatedView = LayoutInflater.from(context).inflate(R.layout.item_hourforecast, parent, false)
            val layout = inflatedView as LinearLayout
            val startTimeText = ViewFinder.findView(R.id.TIME_ID, inflatedView) as TextView?
            if (startTimeText != null) {
                val tempText = ViewFinder.findView(R.id.TEMP_ID, inflatedView) as TextView?
                if (tempText != null) {
                    val iconView = ViewFinder.findView(R.id.FONT_ID, inflatedView) as AutoResizeTextView?
                    if (iconView != null) {
                        val holder = WeatherHourRowItemBinding(layout, startTimeText, tempText, iconView)
                        // Storing the binding as the tag lets the reuse branch read it back from
                        // convertView.
                        layout.setTag(holder)
                        binding = holder
                    } else {
                        val missingViewName = inflatedView.resources.getResourceName(2131363592)
                        throw NullPointerException("Missing required view with ID: ".plus(missingViewName))
                    }
                } else {
                    val missingViewName = inflatedView.resources.getResourceName(2131363467)
                    throw NullPointerException("Missing required view with ID: ".plus(missingViewName))
                }
            } else {
                val missingViewName = inflatedView.resources.getResourceName(2131363410)
                throw NullPointerException("Missing required view with ID: ".plus(missingViewName))
            }
        }

        val hourForecast = hours[position]
        // Each cell takes one seventh of the screen width by integer division, for example 1080 /
        // 7 = 154 pixels, and the full screen height.
        val screenWidth = metrics!!.widthPixels / 7
        val screenHeight = metrics!!.heightPixels
        val layoutParams = GridLayout.LayoutParams(ViewGroup.LayoutParams(screenWidth, screenHeight))

        val hourContainer = binding.root
        val timeText = binding.timeLabel
        val tempText = binding.tempLabel
        val fontText = binding.weatherImageView
        hourContainer.setLayoutParams(layoutParams)

        val dateTime = hourForecast.timestamp
        val currentTemp = hourForecast.temperature
        var formattedDate = ""

        // A null timestamp, or a null result from longToDate or formatDate, leaves the time label
        // empty; otherwise it shows hours and minutes such as 9:05.
        if (dateTime != null) {
            val dateString = WidgetUtils.longToDate(dateTime)
            if (dateString != null) {
                formattedDate = WidgetHelper.formatDate(dateString, "H:mm") ?: ""
            }
        }
        timeText.text = formattedDate
        // first() throws NoSuchElementException on an empty list, while a null list or a null
        // second value leaves the key as "w" with nothing appended.
        val weatherItem = hourForecast.weatherList?.first()?.second
        val fontKey = "w".plus(weatherItem ?: "")
        ContentText.helper.javaClass
        val fontItem = MessageDialogHelper.fromRawValue(fontKey)
        val iconRes = fontItem?.glyph()
        // The glyph is written only when fromRawValue finds an entry with a glyph, and it uses the
        // widget set's original typeface rather than the shared typeface field.
        if (iconRes != null) {
            fontText.setTypeface(widgetSet!!.getOriginalTypeface())
            fontText.setText(iconRes)
            WidgetUtils.applyWidgetTextStyle(fontText, textColor, alpha, widgetSet!!, false)
        }
        val temperatureText = if (currentTemp != null) {
            // The temperature is converted to a Double and truncated toward zero before the degree
            // sign is added, so 23.7 shows as 23° and -2.5 as -2°.
            val adjustedTemp = currentTemp.toDouble().toInt().toString()
            val unit = "\u00b0"
            StringFormatter.concat(adjustedTemp, unit)
        } else {
            ""
        }
        tempText.text = temperatureText


        // Null check on the shared logger before logging
        LoggerHolder.logger.javaClass
        Logger.log()
        // Time and temperature labels share the typeface, colour, alpha and shadow settings; the
        // glyph is styled by applyWidgetTextStyle instead.
        tempText.typeface = typeface
        timeText.typeface = typeface

        WidgetUtils.applyTextShadow(timeText , fontConfig, minTextSize, maxTextSize, stepSize, fontName)
        timeText.setTextColor(textColor)
        // alpha is kept on a 0 to 255 scale and mapped to the view's 0 to 1 alpha, so 255 is
        // opaque and 128 gives about 0.5.
        timeText.setAlpha((alpha / 255.0f))

        tempText.setTextColor(textColor)
        tempText.setAlpha((alpha / 255.0f))
        WidgetUtils.applyTextShadow(tempText, fontConfig, minTextSize, maxTextSize, stepSize, fontName)
        return binding.root
    }
}
