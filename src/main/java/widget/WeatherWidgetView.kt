/*
 * Renders a current-weather widget: city, a text weather icon, current and min–max temperatures,
 * and a grid of forecast entries. The constructor inflates the layout and throws if any of the six
 * required children is missing. render sizes the root, paints the background and fills the labels
 * from the saved location and stored weather data. For medium_weather it shows the daily payload
 * through WeatherAdapter; every other style shows hourly entries from the extra list, near or
 * after the current time, through WeatherHourAdapter. Per-font margins and text sizes are applied
 * last, just before the view is laid out at the given size.
 */
package widget

import app.ui.adapters.WeatherAdapter
import app.ui.adapters.WeatherHourAdapter
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.R
import com.sytenia.model.WidgetSetModel
import java.util.Date
import kotlin.math.abs
import logging.LoggerHolder
import app.widget.ForecastItem
import app.widget.WidgetStyle
import app.remoteconfig.RemoteConfigManager
import app.ui.applyWidgetTextStyle
import app.ui.createSolidBitmap
import app.ui.dpToPx
import app.ui.formatDate
import app.ui.longToDate
import app.ui.parseAlphaFromHex
import app.ui.parseHexColor
import app.ui.setViewMargins
import app.ui.toRoundedDrawable
import views.ViewFinder
import app.receiver.CommonUtils.formatHighTemperature
import app.receiver.CommonUtils.formatTemperatureRange
import app.receiver.CommonUtils.getSavedLocation
import app.receiver.CommonUtils.getWeatherIcon
import app.receiver.CommonUtils.loadWeatherData

class WeatherWidgetView(context: Context) : ConstraintLayout(context, null, 0) {

    /**
     * Holds the root layout and the six child views found in init. render reads them back through
     * numbered properties and casts each one to a view type.
     */
    private val binding: RemoteConfigManager

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    /**
     * Both fields are replaced at the start of each render; until then they hold these defaults.
     */
    var widgetModel: WidgetSetModel = WidgetSetModel()


    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dynamic_config_layout, this, false)
        addView(view)

        val rootLayout = view as ConstraintLayout

        // Looks up the required child views; a missing one is reported by its resource name
        var missingId = 2131362031
        // Each lookup runs only if the previous one found its view, and missingId is updated just
        // before it. For example, if the grid lookup returns null, the three labels after it are
        // never searched and the message names the grid's resource.
        val bottomView = ViewFinder.findChildViewById(2131362031, view) as LinearLayout?
        val cityLabel = if (bottomView == null) null else {
            missingId = 2131362113
            ViewFinder.findChildViewById(2131362113, view) as TextView?
        }
        val forecastGrid = if (cityLabel == null) null else {
            missingId = 2131362413
            ViewFinder.findChildViewById(2131362413, view) as GridView?
        }
        val tempLabel = if (forecastGrid == null) null else {
            missingId = 2131363410
            ViewFinder.findChildViewById(2131363410, view) as TextView?
        }
        val tempMinMaxLabel = if (tempLabel == null) null else {
            missingId = 2131363413
            ViewFinder.findChildViewById(2131363413, view) as TextView?
        }
        val weatherImageView = if (tempMinMaxLabel == null) null else {
            missingId = 2131363592
            // weatherImageView is a TextView: the weather icon is shown as text.
            ViewFinder.findChildViewById(2131363592, view) as TextView?
        }
        if (bottomView == null || cityLabel == null || forecastGrid == null ||
            tempLabel == null || tempMinMaxLabel == null || weatherImageView == null
        ) {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        binding = RemoteConfigManager(
            rootLayout,
            rootLayout,
            bottomView,
            cityLabel,
            forecastGrid,
            tempLabel,
            tempMinMaxLabel,
            weatherImageView
        )
    }


    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        // Each cast throws ClassCastException if that binding slot holds a different view type.
        val rootLayout = binding.first as ConstraintLayout
        val tempMinMaxLabel = binding.sixth as TextView
        val tempLabel = binding.fifth as TextView
        val weatherImageView = binding.seventh as TextView

        val cityLabel = binding.third as TextView


        rootLayout.layoutParams.width = width
        rootLayout.layoutParams.height = height

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        val iconColor = parseHexColor(widgetModel.themeColor)
        val iconAlpha = parseAlphaFromHex(widgetModel.themeColor)

        val backColor = parseHexColor(widgetModel.backColor)
        val backAlpha = parseAlphaFromHex(widgetModel.backColor)

        val widthPixels = width
        val heightPixels = height

        // Создаем прозрачный фон для самого дочернего элемента
        setBackgroundColor(Color.TRANSPARENT)

        val backImage = widgetModel.backImage
        // A backImage takes precedence over backColor, and backAlpha is applied only to the
        // generated solid-color bitmap. If createSolidBitmap returns null, the view keeps the
        // transparent background set above.
        if (backImage != null) {
            // Если есть изображение, используем его
            val image = toRoundedDrawable(backImage)
            background = image
        } else {
            // Создаем битмап с цветом
            val image = createSolidBitmap(widthPixels, heightPixels, backColor)

            if (image != null) {
                val roundImage = toRoundedDrawable(image)

                background = roundImage
                background.alpha = backAlpha
            }
        }



        // This one timestamp feeds the icon, both temperature texts and the hourly search, so they
        // all describe the same moment; the daily branch formats a fresh Date instead.
        val currentDate = Date()

        val currentWeatherContainer = binding.second as LinearLayout
        val forecastGrid = binding.fourth as GridView

        val cityName = getSavedLocation()


        cityLabel.text = cityName
        cityLabel.applyWidgetTextStyle(iconColor, iconAlpha, widgetModel, toUpperCase = false)


        val weatherIcon = getWeatherIcon(currentDate)

        // When there is no icon for this moment, the label keeps its previous text and typeface.
        if (weatherIcon != null) {
            // weatherImageView gets originalTypeface and is left out of the later typeface
            // assignments, so the icon text keeps this face.
            weatherImageView.typeface = widgetModel.originalTypeface
            weatherImageView.text = weatherIcon
            weatherImageView.applyWidgetTextStyle(iconColor, iconAlpha, widgetModel, toUpperCase = false)
        }


        tempMinMaxLabel.text = formatTemperatureRange(currentDate)
        tempMinMaxLabel.applyWidgetTextStyle(iconColor, iconAlpha, widgetModel, toUpperCase = false)


        tempLabel.text = formatHighTemperature(currentDate)
        tempLabel.applyWidgetTextStyle(iconColor, iconAlpha, widgetModel, toUpperCase = false)


        // Apply typeface to all three views individually
        val appliedTypeface = widgetModel.typeface

        // Apply the typeface directly to each view
        tempLabel.typeface = appliedTypeface
        // Because these assignments come after applyWidgetTextStyle, any typeface that styling
        // gave the three labels is replaced by widgetModel.typeface.
        tempMinMaxLabel.typeface = appliedTypeface
        cityLabel.typeface = appliedTypeface


        // Without weather data the forecast and font adjustments are skipped
        run forecastSection@{
            // Only medium_weather uses the daily payload; every other style, including the default
            // unowned, takes the hourly branch.
            if (this.widgetStyle == WidgetStyle.medium_weather) {
                // With no stored record or no payload, the grid keeps whatever adapter it already
                // had.
                val weatherDB = loadWeatherData() ?: return@forecastSection
                val forecastList = weatherDB.payload as ArrayList<ForecastItem>? ?: return@forecastSection
                val currentDateFormatted = formatDate(Date())

                // Filter out past forecasts
                val upcoming = forecastList.filter { forecast ->
                    forecast.timestamp?.let {
                        // Dates are compared as formatted strings, so an item counts as upcoming
                        // when its formatted date sorts at or after today's. Items with no
                        // timestamp are dropped.
                        formatDate(it.longToDate()!!) >= currentDateFormatted
                    } ?: false
                }.toMutableList()

                // Fill with past days if fewer than 7 upcoming are available
                val finalForecastList = if (upcoming.size < 7) {
                    // For example, 10 items of which 5 are upcoming shows all 10, while 8 upcoming
                    // shows only those 8.
                    forecastList.toMutableList()
                } else {
                    upcoming
                }

                // Set up adapter
                forecastGrid.adapter = WeatherAdapter(
                    forecastGrid.context,
                    finalForecastList.toMutableList(),
                    resources.displayMetrics,
                    false
                ).apply {
                    setWidgetModel(widgetModel)
                }

            } else {
                val weatherResponse = loadWeatherData()
                // The hourly branch reads extra rather than payload; a missing record or a missing
                // extra leads to an empty list.
                val forecastList = weatherResponse?.extra as ArrayList<ForecastItem>?

                val filteredResponse = if (weatherResponse != null && forecastList != null) {
                    val targetTimestamp = currentDate.time
                    // diffMap maps each timestamp to its distance from now, with a null timestamp
                    // counted as 0. Items that share a timestamp share one key.
                    val diffMap = HashMap<Long, Long>()

                    val diffs = forecastList.map { item ->
                        val ts = item.timestamp ?: 0L
                        val diff = abs(ts - targetTimestamp)
                        diffMap[ts] = diff
                        diff
                    }

                    val minDiff = diffs.minOrNull() ?: 0L
                    // The closest timestamp is any key with the smallest distance; when two
                    // timestamps tie, which one wins depends on HashMap iteration order. An empty
                    // forecast list gives a closest timestamp of 0.
                    val closestTimestamp = diffMap.filterValues { it == minDiff }.keys.firstOrNull() ?: 0L

                    val afterClosest = forecastList.filter { (it.timestamp ?: 0L) > closestTimestamp }

                    // Example: hourly timestamps 100, 200, …, 1000 with now at 420. 400 is closest
                    // (distance 20), and afterClosest is 500–1000, only six items. The fallback
                    // therefore takes the item seventh from the end (400) as cutoff and shows
                    // 400–1000, seven items. With six or fewer items in all, nothing is shown.
                    if (afterClosest.size > 6) {
                        afterClosest
                    } else if (forecastList.size > 6) {
                        // This yields the last seven entries only when the list is sorted by
                        // timestamp; equal timestamps at the cutoff can add more.
                        val cutoff = forecastList[forecastList.size - 7].timestamp ?: 0L
                        forecastList.filter { (it.timestamp ?: 0L) >= cutoff }
                    } else {
                        emptyList()
                    }
                } else {
                    emptyList()
                }

                // Set up adapter
                if (filteredResponse != null) {
                    // The hourly adapter is filled through its properties, and
                    // notifyDataSetChanged is called after the new hours are set so the grid
                    // redraws with them.
                    forecastGrid.adapter = WeatherHourAdapter().apply {
                        context = forecastGrid.context
                        hours = filteredResponse.toMutableList()
                        metrics = forecastGrid.resources.displayMetrics
                        widgetSet = widgetModel

                        // Reads the item count before logging
                        count
                        LoggerHolder.logger.log()
                        notifyDataSetChanged()
                    }
                }
            }


            // This tuning sits inside the labeled block, after both branches. Font names other
            // than these three, compared exactly, keep the margins and text sizes already on the
            // views.
            if (widgetModel.fontName == "CharterNew") {
                setViewMargins(
                    weatherImageView,
                    dpToPx(0),
                    dpToPx(10),
                    dpToPx(0),
                    dpToPx(0)
                )

                setViewMargins(
                    tempLabel,
                    dpToPx(0),
                    dpToPx(15),
                    dpToPx(0),
                    dpToPx(0)
                )

                setViewMargins(
                    tempMinMaxLabel,
                    dpToPx(0),
                    dpToPx(-4),
                    dpToPx(0),
                    dpToPx(0)
                )

                // Apply margins for currentWeatherContainer
                setViewMargins(
                    currentWeatherContainer,
                    dpToPx(10),
                    dpToPx(0),
                    dpToPx(10),
                    dpToPx(0)
                )

                // Set font sizes
                tempMinMaxLabel.textSize = 16f
                // The textSize setter takes scaled-pixel (sp) units, so these sizes follow the
                // user's font scale.
                tempLabel.textSize = 48f
            } else if (widgetModel.fontName == "NimbusRomNo9L") {
                setViewMargins(
                    weatherImageView,
                    dpToPx(0),
                    dpToPx(0),
                    dpToPx(0),
                    dpToPx(0)
                )

                setViewMargins(
                    tempLabel,
                    dpToPx(10),
                    dpToPx(-2),
                    dpToPx(15),
                    dpToPx(0)
                )

                setViewMargins(
                    tempMinMaxLabel,
                    dpToPx(8),
                    dpToPx(-5),
                    dpToPx(0),
                    dpToPx(0)
                )

                // Apply margins for currentWeatherContainer
                setViewMargins(
                    currentWeatherContainer,
                    dpToPx(10),
                    dpToPx(0),
                    dpToPx(10),
                    dpToPx(0)
                )

                // Set font sizes
                tempLabel.textSize = 36f
                tempMinMaxLabel.textSize = 15f
            } else if (widgetModel.fontName == "SofiaCondensedNew") {
                setViewMargins(
                    weatherImageView,
                    dpToPx(0),
                    dpToPx(10),
                    dpToPx(0),
                    dpToPx(0)
                )

                setViewMargins(
                    tempLabel,
                    dpToPx(0),
                    dpToPx(15),
                    dpToPx(0),
                    dpToPx(0)
                )

                setViewMargins(
                    tempMinMaxLabel,
                    dpToPx(0),
                    dpToPx(0),
                    dpToPx(0),
                    dpToPx(0)
                )

                // Apply margins for currentWeatherContainer
                setViewMargins(
                    currentWeatherContainer,
                    dpToPx(10),
                    dpToPx(2),
                    dpToPx(10),
                    dpToPx(0)
                )


                // Set font sizes
                tempMinMaxLabel.textSize = 16f
                tempLabel.textSize = 44f
            }
        }

        // The view is measured and laid out only after all content, margins and text sizes are
        // set, so the final size at the origin reflects them.
        this.measure(width, height)
        // Задаем его размеры
        this.layout(0, 0, width, height)
        this.setMeasuredDimension(width, height)
        this.invalidate()

    }

}
