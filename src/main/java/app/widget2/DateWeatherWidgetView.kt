/*
 * A ConstraintLayout that inflates a date-and-weather layout, resolves its required children into
 * a binding once at construction, and redraws that content on each render call. render stores the
 * style and model it is given. It then picks the background from the model's image or a solid
 * bitmap, and fills the date, weekday, icon, description and temperature labels from one captured
 * Date and the weather helpers. Colour and typefaces follow, then margins and text sizes chosen by
 * font name. It finishes by measuring and laying itself out at the requested pixel size.
 */
package app.widget2

import com.sytenia.R
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.DateWeatherBinding
import app.receiver.CommonUtils
import app.ui.WidgetUtils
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
class DateWeatherWidgetView(context: Context) : ConstraintLayout(context, null, 0) {
    /**
     * Assigned exactly once in init; render reads every child through it without null checks.
     */
    val binding: DateWeatherBinding

    /**
     * Hold the style and model from the most recent render; until then they keep these defaults.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {
        // Inflating against this parent with attachToRoot false gives the root layout params from
        // this ConstraintLayout, and addView then attaches it explicitly.
        val view = LayoutInflater.from(context).inflate(R.layout.view_date_weather_bindte, this, false)
        addView(view)
        // Assumes the layout's root is a ConstraintLayout; any other root type throws
        // ClassCastException here.
        val rootLayout = view as ConstraintLayout

        // Fails the same way as a generated view binding when a required child is absent
        fun missingView(id: Int): Nothing {
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        // Each lookup casts to a nullable type, so an absent child reaches missingView and
        // construction aborts before binding is assigned.
        val dateLabel = ViewFinder.findChildViewById(2131362186, view) as TextView? ?: missingView(2131362186)
        val tempLabel = ViewFinder.findChildViewById(2131363410, view) as TextView? ?: missingView(2131363410)
        val weatherImageView = ViewFinder.findChildViewById(2131363592, view) as AutoResizeTextView?
            ?: missingView(2131363592)
        val weatherLabel = ViewFinder.findChildViewById(2131363593, view) as TextView? ?: missingView(2131363593)
        val weatherSpace = ViewFinder.findChildViewById(2131363594, view) as LinearLayout? ?: missingView(2131363594)
        val weekLabel = ViewFinder.findChildViewById(2131363600, view) as TextView? ?: missingView(2131363600)

        // The same root is passed for both the binding's root and its rootLayout field, which
        // render resizes.
        binding = DateWeatherBinding(
            rootLayout, rootLayout, dateLabel, tempLabel, weatherImageView, weatherLabel, weatherSpace, weekLabel
        )
    }

    /**
     * width and height are pixel sizes used for the root's layout params, the solid background
     * bitmap and the final measure and layout.
     */
    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        // 0. 参数预处理
        val layoutForecastRoot = binding.rootLayout
        val tv_date_w = binding.weekLabel
        val tvImageWeather = binding.weatherImageView
        val tv_date_weather = binding.weatherLabel
        val tv_date_high = binding.tempLabel
        val tvDateDay = binding.dateLabel
        val weatherSpace = binding.weatherSpace
        // 1. 布局尺寸
        layoutForecastRoot.layoutParams.width = width
        layoutForecastRoot.layoutParams.height = height

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        // 2. 所有UI配置
        val textColor = WidgetUtils.parseHexColor(widgetModel.getThemeColor())
        val textAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.getThemeColor())

        val backColor = WidgetUtils.parseHexColor(widgetModel.getBackColor())
        val backAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.getBackColor())

        setBackgroundColor(Color.TRANSPARENT)

        val backImage = widgetModel.getBackImage()
        // A background image takes priority, and backAlpha is applied only on the solid-colour
        // path.
        if (backImage != null) {
            val roundedDrawable = WidgetUtils.toRoundedDrawable(backImage)
            background = roundedDrawable
        } else {
            // 创建纯色背景
            val bitmap = WidgetUtils.createSolidBitmap(width, height, backColor)
            // If no bitmap is returned, the transparent colour set just above remains the
            // background.
            if (bitmap != null) {
                val roundedDrawable = WidgetUtils.toRoundedDrawable(bitmap)
                background = roundedDrawable
                background.alpha = backAlpha;
            }
        }

        // 3. 视图内容加载
        val currentDate = Date()

        tvDateDay.setText(WidgetHelper.formatMonthDay(currentDate))
        WidgetUtils.applyWidgetTextStyle(tvDateDay, textColor, textAlpha, widgetModel, false)
        tv_date_w.setText(WidgetHelper.formatWeekdayLower(currentDate))
        WidgetUtils.applyWidgetTextStyle(tv_date_w, textColor, textAlpha, widgetModel, false)
        // With a null icon the icon view keeps whatever text and typeface it already had.
        val iconChar = CommonUtils.getWeatherIcon(currentDate)
        if (iconChar != null) {
            tvImageWeather.typeface = widgetModel.getOriginalTypeface()
            tvImageWeather.setText(iconChar)
            WidgetUtils.applyWidgetTextStyle(tvImageWeather, textColor, textAlpha, widgetModel, false)
        }
        tv_date_weather.setText(CommonUtils.getWeatherDescription(currentDate))
        WidgetUtils.applyWidgetTextStyle(tv_date_weather, textColor, textAlpha, widgetModel, false)
        tv_date_high.setText(CommonUtils.formatTemperatureRange(currentDate))
        WidgetUtils.applyWidgetTextStyle(tv_date_high, textColor, textAlpha, widgetModel, false)

        // These typefaces are assigned after all the style calls, so they are the final ones on
        // these four labels.
        val typeface = widgetModel.getTypeface()
        val boldTypeface = widgetModel.getBoldTypeface()
			tvDateDay.typeface = boldTypeface
			tv_date_w.typeface = boldTypeface
			tv_date_weather.typeface = typeface
			tv_date_high.typeface = typeface
        
        // Charter New 字体特殊样式处理
        if (widgetModel.getFontName() == "CharterNew") {
            // Example for CharterNew: weekday text becomes 30 and temperature 22 in the setter's
            // sp units, and the icon box becomes 30dp square.
            WidgetUtils.setViewMargins(tvDateDay, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            WidgetUtils.setViewMargins(tv_date_w, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(12))
            WidgetUtils.setViewMargins(weatherSpace, WidgetUtils.dpToPx(22), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(22))
            WidgetUtils.setViewMargins(tv_date_weather, WidgetUtils.dpToPx(4), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            
            // 设置文字大小
            tv_date_w.textSize = 30f
            tv_date_high.textSize = 22f
            WidgetUtils.setLayoutSize(tvImageWeather, WidgetUtils.dpToPx(30), WidgetUtils.dpToPx(30))
        } else if (widgetModel.getFontName() == "NimbusRomNo9L") {
            // NimbusRomNo9L is the only branch with a negative value, -10dp on the date label, and
            // uses smaller 26 and 16 text with a 24dp icon.
            WidgetUtils.setViewMargins(tvDateDay, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-10))
            WidgetUtils.setViewMargins(tv_date_w, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(8))
            WidgetUtils.setViewMargins(weatherSpace, WidgetUtils.dpToPx(20), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(18))
            WidgetUtils.setViewMargins(tv_date_weather, WidgetUtils.dpToPx(4), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            
            // 设置文字大小
            tv_date_w.textSize = 26f
            tv_date_high.textSize = 16f
            WidgetUtils.setLayoutSize(tvImageWeather, WidgetUtils.dpToPx(24), WidgetUtils.dpToPx(24))
        } else if (widgetModel.getFontName() == "SofiaCondensedNew") {
            // SofiaCondensedNew leaves the date label's margins untouched.
            WidgetUtils.setViewMargins(weatherSpace, WidgetUtils.dpToPx(22), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(22))
            WidgetUtils.setViewMargins(tv_date_weather, WidgetUtils.dpToPx(4), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))

            WidgetUtils.setViewMargins(tv_date_w, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(15))
            
            // 设置文字大小
            tv_date_w.textSize = 30f
            tv_date_high.textSize = 22f
            WidgetUtils.setLayoutSize(tvImageWeather, WidgetUtils.dpToPx(30), WidgetUtils.dpToPx(30))
        }

        // 4. 布局测量与刷新
        measure(width, height)
        layout(0, 0, width, height)

        setMeasuredDimension(width, height)

        invalidate()
    }
}
