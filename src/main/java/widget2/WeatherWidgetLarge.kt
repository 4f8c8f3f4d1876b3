/*
 * Fills a larger weather panel with the saved location, the current conditions icon and
 * description, the current temperature and today's minimum and maximum, all drawn in the model's
 * theme colour and font. The constructor inflates the layout and resolves every required child
 * view, throwing at once if one is absent, then keeps them in a binding. updateWidget reads that
 * binding and paints the background. It then pulls weather data from CommonUtils for the current
 * moment and writes and styles each label. Finally it applies per-font typefaces, margins and text
 * sizes before forcing measure and layout at the requested size. Later blocks overwrite earlier
 * ones, so the order of steps decides what is finally shown.
 */
package widget2

import com.sytenia.R
import app.receiver.CommonUtils
import app.ui.WidgetUtils
import views.ViewFinder
import app.widget.ForecastItem
import app.widget.WidgetStyle
import app.widget4.WidgetHelper
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.d_2
import com.sytenia.libs.AutoResizeTextView
import com.sytenia.model.WidgetSetModel
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class WeatherWidgetLarge(context: Context) : ConstraintLayout(context, null, 0) {
    private val binding: d_2
    var widgetStyle = WidgetStyle.unowned
    var widgetModel = WidgetSetModel()


    init {
        // Inflate the widget layout
        val view = LayoutInflater.from(context).inflate(R.layout.design2_widget_weather_large, this, false)
        addView(view)

        // Look up the required child views and build the binding
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Every lookup below throws through missingView with the resource name, so the binding is
        // only built once all nine children exist.
        val root = view as ConstraintLayout
        val bottomView = ViewFinder.findChildViewById(2131362031, view) as LinearLayout?
            ?: throw missingView(2131362031)
        val cityLabel = ViewFinder.findChildViewById(2131362113, view) as TextView?
            ?: throw missingView(2131362113)
        val dotLabel = ViewFinder.findChildViewById(2131362231, view) as TextView?
            ?: throw missingView(2131362231)
        val tempLabel = ViewFinder.findChildViewById(2131363410, view) as TextView?
            ?: throw missingView(2131363410)
        val tempMaxLabel = ViewFinder.findChildViewById(2131363411, view) as TextView?
            ?: throw missingView(2131363411)
        val tempMinLabel = ViewFinder.findChildViewById(2131363412, view) as TextView?
            ?: throw missingView(2131363412)
        val weatherImageView = ViewFinder.findChildViewById(2131363592, view) as AutoResizeTextView?
            ?: throw missingView(2131363592)
        val weatherLabel = ViewFinder.findChildViewById(2131363593, view) as TextView?
            ?: throw missingView(2131363593)
        val weatherSpace = ViewFinder.findChildViewById(2131363594, view) as LinearLayout?
            ?: throw missingView(2131363594)

        binding = d_2(
            root,
            root,
            bottomView,
            cityLabel,
            dotLabel,
            tempLabel,
            tempMaxLabel,
            tempMinLabel,
            weatherImageView,
            weatherLabel,
            weatherSpace
        )
    }

    fun updateWidget(
        newWidth: Int,
        newHeight: Int,
        newStyle: WidgetStyle,
        newModel: WidgetSetModel
    ) {

        // The binding fields are cast back to concrete view types so the rest of the method can
        // set text, typeface, size and margins on them.
        val rootLayout = binding.a as ConstraintLayout

        val weatherDot = binding.d as TextView
        val weatherTempHigh = binding.f as TextView
        val weatherTempLow = binding.g as TextView
        val weatherDescription = binding.i as TextView
        val weatherTemp = binding.e as TextView
        val weatherLocation = binding.c as TextView
        val weatherImage = binding.h as AutoResizeTextView
        val weatherSpace = binding.j as LinearLayout
        val weatherLayout = binding.b as LinearLayout

        // Update layout dimensions
        rootLayout.layoutParams.width = newWidth
        (binding.a as ConstraintLayout).layoutParams.height = newHeight

        // Save new style and model
        this.widgetStyle = newStyle
        this.widgetModel = newModel

        // Parse and apply theme and background colors
        val themeColor = WidgetUtils.parseHexColor(newModel.themeColor)
        val themeAlpha = WidgetUtils.parseAlphaFromHex(newModel.themeColor)
        val backColor = WidgetUtils.parseHexColor(newModel.backColor)
        val backAlpha = WidgetUtils.parseAlphaFromHex(newModel.backColor)

        // Set background
        this.setBackgroundColor(Color.TRANSPARENT)
        (newModel.backImage)?.let {
            this.background = WidgetUtils.toRoundedDrawable(it)
        } ?: run {
            val bitmap = WidgetUtils.createSolidBitmap(newWidth, newHeight, backColor)
            bitmap?.let {
                this.background = WidgetUtils.toRoundedDrawable(it)
                this.background.setAlpha(backAlpha)
            }
        }

        // One timestamp is taken here and passed to every CommonUtils lookup below, so icon,
        // description and temperature all describe the same moment.
        val currentDate = java.util.Date()

        // Set location
        val locationName = CommonUtils.getSavedLocation()
        weatherLocation.text = locationName
        WidgetUtils.applyWidgetTextStyle(
            weatherLocation,
            themeColor,
            themeAlpha,
            newModel,
            false
        )

        // For example, a font name of "Menlo-BoldItalic" lowercases to a string containing
        // "italic", so rightPadding becomes a single space appended to the temperature texts.
        val fontName = newModel.fontName
        // Italic fonts get a trailing space
        val rightPadding = if (fontName.lowercase().contains("italic")) " " else ""

        // Set temperature range
        val weatherResponse = CommonUtils.loadWeatherData()
        // The payload is treated as a list of ForecastItem; a null response or a null payload
        // leads straight to the empty pair further down.
        val forecastItems = weatherResponse?.payload as ArrayList<ForecastItem>?

        val temperatureRange = if (weatherResponse != null && forecastItems != null) {
            val currentDateStr = WidgetHelper.formatDateYmd(currentDate)
            // Keeps only items whose timestamp, formatted by the same formatDateYmd used for
            // today, equals today's string; items with no timestamp or one that longToDate cannot
            // convert are dropped.
            val filteredItems = forecastItems.filter {
                it.timestamp?.let { ts ->
                    val date = WidgetUtils.longToDate(ts)?.let { d -> WidgetHelper.formatDateYmd(d) }
                    date == currentDateStr
                } ?: false
            }.toMutableList()

            // The first forecast item is appended after the filtered ones, so with firstOrNull it
            // only wins when nothing matched today; when shouldRefreshData is true no fallback is
            // added and both labels can end up empty.
            if (!CommonUtils.shouldRefreshData() && forecastItems.isNotEmpty()) {
                filteredItems.add(forecastItems.first())
            }
            val entry = filteredItems.firstOrNull()
            val temp = entry?.temperatureRange
            // Both bounds must be present; if either is missing, the pair falls back to empty
            // strings.
            val maxTemp = temp?.max as Float?
            val minTemp = temp?.min as Float?

            if (entry != null && temp != null && minTemp != null && maxTemp != null) {
                // Values are rounded half up, for example a min of 17.5 and a max of 24.2 give
                // "Min:18°" and "High:24°".
                Pair(
                    "Min:".plus(Math.round(minTemp).toString()).plus("°"),
                    "High:".plus(Math.round(maxTemp).toString()).plus("°")
                )
            } else {
                Pair("", "")
            }
        } else {
            Pair("", "")
        }

        // Set minimum temperature
        weatherTempLow.text = (temperatureRange.first) + rightPadding
        // The padding is appended even to an empty range, so with an italic font this label holds
        // a lone space.
        WidgetUtils.applyWidgetTextStyle(
            weatherTempLow,
            themeColor,
            themeAlpha,
            newModel,
            false
        )

        // Set maximum temperature
        weatherTempHigh.text = (temperatureRange.second) + rightPadding
        WidgetUtils.applyWidgetTextStyle(
            weatherTempHigh,
            themeColor,
            themeAlpha,
            newModel,
            false
        )

        // Set weather icon
        CommonUtils.getWeatherIcon(currentDate)?.let {
            // The icon text uses the model's originalTypeface, and the icon view is left out of
            // the typeface block below so it keeps that face; if getWeatherIcon returns null, the
            // icon keeps whatever it showed before.
            weatherImage.typeface = newModel.originalTypeface
            weatherImage.text = it
            WidgetUtils.applyWidgetTextStyle(
                weatherImage,
                themeColor,
                themeAlpha,
                newModel,
                false
            )
        }

        // Set weather description
        val weatherDescriptionText = CommonUtils.getWeatherDescription(currentDate)
        weatherDescription.text = weatherDescriptionText
        WidgetUtils.applyWidgetTextStyle(
            weatherDescription,
            themeColor,
            themeAlpha,
            newModel,
            false
        )

        // Set temperature
        weatherTemp.text = CommonUtils.formatHighTemperature(currentDate) + rightPadding
        WidgetUtils.applyWidgetTextStyle(
            weatherTemp,
            themeColor,
            themeAlpha,
            newModel,
            false
        )

        // Apply typeface
        val typeface = newModel.typeface
        // Typefaces are assigned after the style calls, so these values override any typeface
        // those calls may have set.
        weatherLocation.typeface = typeface
        weatherTempLow.typeface = typeface
        weatherTempHigh.typeface = typeface
        weatherDescription.typeface = typeface
        weatherTemp.typeface = typeface

        // Special handling for certain fonts
        if (listOf("Senobi-Gothic-Regular", "Menlo-BoldItalic", "Menlo-Italic", "Mushin").contains(newModel.fontName)) {
            // For these four fonts the current temperature is rebuilt without the degree sign and
            // the separate dot label is shown and styled instead; for example "22° " with italic
            // padding becomes "22 ".
            weatherTemp.text = CommonUtils.formatHighTemperature(currentDate)
                .plus(rightPadding)
                .replace("°", "", false)
            weatherDot.visibility = View.VISIBLE

            WidgetUtils.applyWidgetTextStyle(
                weatherDot,
                themeColor,
                themeAlpha,
                newModel,
                false
            )
        }

        // Specific font adjustments
        when (newModel.fontName) {
            "CharterNew" -> {
                // CharterNew, NimbusRomNo9L and SofiaCondensedNew get hand-tuned margins, given in
                // dp and converted by dpToPx, plus fixed text sizes; any other font name changes
                // nothing in this block.
                WidgetUtils.setViewMargins(weatherLocation, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx( 10))
                WidgetUtils.setViewMargins(weatherDescription, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx( 0), WidgetUtils.dpToPx( 0))
                WidgetUtils.setViewMargins(weatherTempHigh, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(10), WidgetUtils.dpToPx( 0), WidgetUtils.dpToPx( 0))
                WidgetUtils.setViewMargins(weatherLayout, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(30), WidgetUtils.dpToPx( 0), WidgetUtils.dpToPx( 0))

                // TextView.textSize is set in scaled pixels, so 32f and 36f act as sp values; the
                // toFloat calls leave them unchanged.
                val textSize = 32f
                val textSize2 = 36f
                weatherLocation.textSize = textSize.toFloat()
                weatherDescription.textSize = textSize2.toFloat()
                weatherTempHigh.textSize = textSize.toFloat()
                weatherTempLow.textSize = textSize.toFloat()
            }
            "NimbusRomNo9L" -> {
                WidgetUtils.setViewMargins(weatherLocation, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(20))
                WidgetUtils.setViewMargins(weatherSpace, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx( 0), WidgetUtils.dpToPx( 20), WidgetUtils.dpToPx( 40))
                WidgetUtils.setViewMargins(weatherImage, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx( 0), WidgetUtils.dpToPx( 0), WidgetUtils.dpToPx( 0))
                WidgetUtils.setViewMargins(weatherDescription, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx( 0), WidgetUtils.dpToPx( 0), WidgetUtils.dpToPx( 5))
                WidgetUtils.setViewMargins(weatherLayout, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx( 25), WidgetUtils.dpToPx( 0), WidgetUtils.dpToPx( 0))
                // Negative values let the high and low labels overlap the space next to them for
                // this font.
                WidgetUtils.setViewMargins(weatherTempHigh, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-5), WidgetUtils.dpToPx( 0), WidgetUtils.dpToPx( 0))
                WidgetUtils.setViewMargins(weatherTempLow, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-10), WidgetUtils.dpToPx( 0), WidgetUtils.dpToPx( 0))

                val textSize = 32f
                val textSize2 = 40f
                val textSize3 = 84f
                weatherLocation.textSize = textSize.toFloat()
                weatherDescription.textSize = textSize2.toFloat()
                weatherTemp.textSize = textSize3.toFloat()
                weatherTempHigh.textSize = textSize.toFloat()
                weatherTempLow.textSize = textSize.toFloat()
            }
            "SofiaCondensedNew" -> {
                // SofiaCondensedNew only resizes the high and low labels; the other views keep
                // their current sizes.
                WidgetUtils.setViewMargins(weatherLocation, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx( 0), WidgetUtils.dpToPx( 0), WidgetUtils.dpToPx( 15))
                WidgetUtils.setViewMargins(weatherLayout, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx( 35), WidgetUtils.dpToPx( 0), WidgetUtils.dpToPx( 0))

                val textSize = 32f
                weatherTempHigh.textSize = textSize.toFloat()
                weatherTempLow.textSize = textSize.toFloat()
            }
        }

        // Measure, lay out and invalidate
        this.measure(newWidth, newHeight)
        // measure receives the raw sizes, then layout places the view at the origin and
        // setMeasuredDimension pins the measured size to the same values before a redraw is
        // requested.
        this.layout(0, 0, newWidth, newHeight)
        this.setMeasuredDimension(newWidth, newHeight)
        this.invalidate()
    }
}
