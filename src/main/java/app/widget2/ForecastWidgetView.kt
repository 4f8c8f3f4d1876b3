/*
 * A ConstraintLayout that inflates a forecast layout, resolves its required children once at
 * construction, and repaints a forecast widget on each render call. render stores the style and
 * model and builds the same image-or-solid background as the date widget. It fills the date header
 * and current weather icon, and puts thermometer and raindrop glyphs beside today's temperature
 * range and humidity. It writes the high temperature and attaches a grid adapter of upcoming days.
 * The range, humidity and grid all come from CommonUtils.loadWeatherData. When that returns null
 * or has no payload, the two text rows stay empty and no adapter is set.
 */
package app.widget2

import com.sytenia.R
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ViewForecastWidgetBindteBinding
import app.logging2.CodecCallbacks
import app.receiver.CommonUtils
import app.strings.MessageType as ContentText
import app.ui.WidgetUtils
import app.ui.adapters.WeatherAdapter
import views.ViewFinder
import app.widget.WidgetStyle
import app.widget4.WidgetHelper
import com.sytenia.libs.AutoResizeTextView
import com.sytenia.model.WidgetSetModel
import java.util.Date

/**
 * The inflated layout is added as a child, so this view wraps the layout's root rather than being
 * that root.
 */
class ForecastWidgetView(context: Context) : ConstraintLayout(context, null, 0) {
    val binding: ViewForecastWidgetBindteBinding
    
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_forecast_widget_bindte, this, false)
        addView(view)
        val rootLayout = view as ConstraintLayout

        // Fails the same way as a generated view binding when a required child is absent
        fun missingView(id: Int): Nothing {
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        val dateLabel = ViewFinder.findChildViewById(2131362186, view) as TextView? ?: missingView(2131362186)
        val forecastGrid = ViewFinder.findChildViewById(2131362413, view) as GridView? ?: missingView(2131362413)
        val tempLabel = ViewFinder.findChildViewById(2131363410, view) as TextView? ?: missingView(2131363410)
        val tmp1ImageView = ViewFinder.findChildViewById(2131363485, view) as TextView? ?: missingView(2131363485)
        val tmp1Label = ViewFinder.findChildViewById(2131363486, view) as TextView? ?: missingView(2131363486)
        val tmp2ImageView = ViewFinder.findChildViewById(2131363487, view) as TextView? ?: missingView(2131363487)
        val tmp2Label = ViewFinder.findChildViewById(2131363488, view) as TextView? ?: missingView(2131363488)
        val weatherImageView = ViewFinder.findChildViewById(2131363592, view) as AutoResizeTextView?
            ?: missingView(2131363592)
        // The weather space container is only checked for presence. It is not passed into the
        // binding, so render cannot reach it.
        if (ViewFinder.findChildViewById(2131363594, view) as LinearLayout? == null) {
            missingView(2131363594)
        }

        // Assigned only after every required child was found; a missing one throws before this
        // line.
        binding = ViewForecastWidgetBindteBinding(
            rootLayout, rootLayout, dateLabel, forecastGrid, tempLabel, tmp1ImageView, tmp1Label,
            tmp2ImageView, tmp2Label, weatherImageView
        )
    }

    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        // 0. 参数预处理
        val layoutForecastRoot = binding.rootLayout as ConstraintLayout
        val tvImageWeather = binding.weatherImageView as AutoResizeTextView
        val tv_date_temp = binding.tmp1ImageView as TextView
        val tv_date_hum = binding.tmp2ImageView as TextView
        val tv_date_tempText = binding.tmp1Label as TextView
        val tvDateHumidity = binding.tmp2Label as TextView
        val tvDateHigh = binding.tempLabel as TextView
        val tvDateDay = binding.dateLabel as TextView
        val forecastContainer = binding.forecastGrid as GridView
        // 1. 布局尺寸
        layoutForecastRoot.layoutParams.width = width
        layoutForecastRoot.layoutParams.height = height

        this.widgetStyle = widgetStyle;
        this.widgetModel = widgetModel

        // 2. 所有UI配置
        val textColor = WidgetUtils.parseHexColor(widgetModel.getThemeColor())
        val textAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.getThemeColor())

        val backColor = WidgetUtils.parseHexColor(widgetModel.getBackColor())
        val backAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.getBackColor())

        setBackgroundColor(Color.TRANSPARENT)

        // A background image takes priority, and backAlpha is applied only on the solid-colour
        // path. A null bitmap leaves the transparent colour in place.
        val backImage = widgetModel.getBackImage()
        if (backImage != null) {
            val roundedDrawable = WidgetUtils.toRoundedDrawable(backImage)
            background = roundedDrawable
        } else {
            // 创建纯色背景
            val bitmap = WidgetUtils.createSolidBitmap(width, height, backColor)
            if (bitmap != null) {
                val roundedDrawable = WidgetUtils.toRoundedDrawable(bitmap)
                background = roundedDrawable
                background.alpha = backAlpha;
            }
        }

        // 3. 视图内容加载
        val currentDate = Date()

        tvDateDay.setText(WidgetHelper.formatDateHeader(currentDate))
        WidgetUtils.applyWidgetTextStyle(tvDateDay, textColor, textAlpha, widgetModel, false)
        
        val iconChar = CommonUtils.getWeatherIcon(currentDate)
        if (iconChar != null) {
            tvImageWeather.typeface = widgetModel.getOriginalTypeface()
            tvImageWeather.setText(iconChar)
            WidgetUtils.applyWidgetTextStyle(tvImageWeather, textColor, textAlpha, widgetModel, false)
        }

        // Glyph labels use the original typeface so their icon characters render, not the styled
        // font.
        tv_date_temp.typeface = widgetModel.getOriginalTypeface()
        tv_date_temp.setText(ContentText.themometor.glyph())
        WidgetUtils.applyWidgetTextStyle(tv_date_temp, textColor, textAlpha, widgetModel, false)

        tv_date_hum.typeface = widgetModel.getOriginalTypeface()
        tv_date_hum.setText(ContentText.raindrop.glyph())
        WidgetUtils.applyWidgetTextStyle(tv_date_hum, textColor, textAlpha, widgetModel, false)

        var cachedWeatherData = CommonUtils.loadWeatherData()
        var forecastList = cachedWeatherData?.payload

        // Starts empty, so a missing cache or an unmatched day shows a blank label.
        var cacheDataTemp = ""
        if (cachedWeatherData != null && forecastList != null) {
            val dateY = WidgetHelper.formatDateYmd(currentDate)
            // Keeps payload items whose timestamp, formatted as year-month-day, equals today.
            // Items with a null timestamp or an unconvertible date are dropped.
            val todayList = forecastList.filter getInt@{ item ->
                return@getInt item.timestamp?.let {
                    val onceDate = WidgetUtils.longToDate(it)
                    onceDate?.let { dt -> WidgetHelper.formatDateYmd(dt) } == dateY
                } ?: false
            }.toMutableList()
            val firstForecast = forecastList.firstOrNull()

            // When no refresh is due, the first payload item is appended as a fallback. It is used
            // only if no item matched today, because firstOrNull prefers today's entry. Example:
            // payload [Mon, Tue] on Tuesday gives [Tue, Mon] and uses Tue. On Wednesday with no
            // refresh due it gives [Mon]. If a refresh is due it gives [] and the label stays
            // blank.
            if (!CommonUtils.shouldRefreshData() && firstForecast != null) {
                todayList.add(firstForecast)
            }
            val cacheDate = todayList.firstOrNull()

            val cacheDataTempRange = cacheDate?.temperatureRange
            val cacheDataTmax = cacheDataTempRange?.max
            val cacheDataTmin = cacheDataTempRange?.min

            // All of range, max and min must be present, or the label stays empty.
            if (cacheDate != null && cacheDataTempRange != null && cacheDataTmax != null && cacheDataTmin != null) {
                // Example: min 12.4 and max 19.6 round to "12°~20°".
                cacheDataTemp = "${Math.round(cacheDataTmin)}°~${Math.round(cacheDataTmax)}°"
            }
        }
        tv_date_tempText.setText(cacheDataTemp)
        WidgetUtils.applyWidgetTextStyle(tv_date_tempText, textColor, textAlpha, widgetModel, false)

        // Humidity uses the same day selection as the range, run against a fresh load.
        cachedWeatherData = CommonUtils.loadWeatherData()
        forecastList = cachedWeatherData?.payload

        cacheDataTemp = ""
        if (cachedWeatherData != null && forecastList != null) {
            val dateY = WidgetHelper.formatDateYmd(currentDate)
            val todayList = forecastList.filter getInt@{ item ->
                return@getInt item.timestamp?.let {
                    val onceDate = WidgetUtils.longToDate(it)
                    onceDate?.let { dt -> WidgetHelper.formatDateYmd(dt) } == dateY
                } ?: false
            }.toMutableList()
            val firstForecast = forecastList.firstOrNull()

            if (!CommonUtils.shouldRefreshData() && firstForecast != null) {
                todayList.add(firstForecast)
            }
            val cacheDate = todayList.firstOrNull()

            val humidity = cacheDate?.humidity
            if (cacheDate != null && humidity != null) {
                // Humidity is shown as stored, so 65 becomes "65%".
                cacheDataTemp = "${humidity}%"
            }
        }
        tvDateHumidity.setText(cacheDataTemp)
        WidgetUtils.applyWidgetTextStyle(tvDateHumidity, textColor, textAlpha, widgetModel, false)

        val highTemp = CommonUtils.formatHighTemperature(currentDate)
        // The result is shown through toString, whatever type formatHighTemperature returns.
        tvDateHigh.setText(highTemp.toString())
        WidgetUtils.applyWidgetTextStyle(tvDateHigh, textColor, textAlpha, widgetModel, false)

        val typeface = widgetModel.getTypeface()
        
			// Assigned after the style calls, so these are the final typefaces on these labels.
			tvDateHigh.typeface = typeface
			tv_date_tempText.typeface = typeface
			tvDateHumidity.typeface = typeface
        
			tvDateDay.typeface = widgetModel.getBoldTypeface()
        cachedWeatherData = CommonUtils.loadWeatherData()
        forecastList = cachedWeatherData?.payload

        if (cachedWeatherData != null && forecastList != null) {
            // Items are kept when their formatted date compares greater than or equal to today's
            // as plain strings.
            val dateY = WidgetUtils.formatDate(Date())
            var upcomingList = forecastList.filter { item ->
                item.timestamp?.let {
                    val onceDate = WidgetUtils.longToDate(it)
                    WidgetUtils.formatDate(onceDate!!) >= dateY
                } == true
            }.toMutableList()
            // With fewer than 7 upcoming items the whole payload is used, past days included.
            // Example: 10 items with 6 on or after today gives all 10.
            if (upcomingList.size < 7) {
                upcomingList = forecastList.toMutableList()
            }

            // The adapter gets its own copy of the list, and the model is handed over after the
            // adapter is attached to the grid.
            val adapter = WeatherAdapter(forecastContainer.context, upcomingList.toMutableList(), resources.displayMetrics, true)
            forecastContainer.adapter = adapter
            adapter.setWidgetModel(widgetModel)
            
            CodecCallbacks.relayFourth()
        }

        // 4. 布局测量与刷新
        measure(width, height)
        layout(0, 0, width, height)

        setMeasuredDimension(width, height)

        invalidate()
    }
}
