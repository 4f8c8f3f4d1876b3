/*
 * Fills a compact weather panel with the current conditions icon, a text description and a
 * temperature range, drawn in the model's theme colour and font. The constructor inflates the
 * layout and resolves the three required labels, throwing if any is missing, then wraps them in a
 * binding. updateWidget sizes the root, stores style and model and paints the background. It then
 * asks CommonUtils for data about the current moment and adjusts typefaces and per-font margins
 * and sizes. It ends by forcing measure and layout at the given size. Each call fully replaces the
 * stored style and model, and the order of steps decides the final look.
 */
package widget2

import com.sytenia.R
import app.receiver.CommonUtils
import app.ui.WidgetUtils
import views.ViewFinder
import app.widget.WidgetStyle
import app.dispatch4.ConstraintRowBinding
import com.sytenia.libs.AutoResizeTextView
import com.sytenia.model.WidgetSetModel
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class WeatherWidgetSmall(context: Context) : ConstraintLayout(context, null, 0) {
    private val binding: ConstraintRowBinding
    var widgetStyle = WidgetStyle.unowned
    var widgetModel = WidgetSetModel()


    init {
        // Inflate the widget layout
        val view = LayoutInflater.from(context).inflate(R.layout.design2_widget_weather_small, this, false)
        addView(view)

        // Look up the required child views and build the binding
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val root = view as ConstraintLayout
        val tempLabel = ViewFinder.findChildViewById(2131363410, view) as TextView?
            ?: throw missingView(2131363410)
        val weatherImageView = ViewFinder.findChildViewById(2131363592, view) as AutoResizeTextView?
            ?: throw missingView(2131363592)
        val weatherLabel = ViewFinder.findChildViewById(2131363593, view) as TextView?
            ?: throw missingView(2131363593)

        // The binding is only built once all three lookups have succeeded, since each missing view
        // throws through missingView.
        binding = ConstraintRowBinding(root, root, tempLabel, weatherImageView, weatherLabel, 17)
    }

    fun updateWidget(
        newWidth: Int,
        newHeight: Int,
        newStyle: WidgetStyle,
        newModel: WidgetSetModel
    ) {
        val rootLayout = binding.rootLayout as ConstraintLayout
        val weatherTemp = binding.tempLabel as TextView
        val weatherImage = binding.weatherImageView as AutoResizeTextView
        val weatherDescription = binding.weatherLabel as TextView

        // Update layout dimensions
        rootLayout.layoutParams.width = newWidth
        (binding.rootLayout as ConstraintLayout).layoutParams.height = newHeight

        // Save new style and model
        widgetStyle = newStyle
        widgetModel = newModel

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
            // Without a back image, a bitmap of the widget size is filled with backColor and given
            // backAlpha; an image is used as-is with no alpha applied, and a null bitmap leaves
            // the background transparent.
            val bitmap = WidgetUtils.createSolidBitmap(newWidth, newHeight, backColor)
            bitmap?.let {
                this.background = WidgetUtils.toRoundedDrawable(it)
                this.background.setAlpha(backAlpha)
            }
        }

        // A single timestamp feeds icon, description and range, so all three describe the same
        // moment.
        val currentDate = java.util.Date()

        // Set weather icon
        CommonUtils.getWeatherIcon(currentDate)?.let {
            // The icon uses originalTypeface and is not touched by the typeface block below; a
            // null icon leaves the previous text in place.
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

        // Set Temperature Range
        weatherTemp.text = CommonUtils.formatTemperatureRange(currentDate)
        // The range string comes ready-formatted from CommonUtils, and no italic padding is
        // appended here.
        WidgetUtils.applyWidgetTextStyle(
            weatherTemp,
            themeColor,
            themeAlpha,
            newModel,
            false
        )

        // Apply typeface
        val typeface = newModel.typeface
        // These typefaces are assigned after styling so they take precedence over any typeface the
        // style calls may set; the icon keeps its own face.
        weatherDescription.typeface = typeface
        weatherTemp.typeface = typeface

        // Specific font adjustments
        when (newModel.fontName) {
            "CharterNew" -> {
                // Margins are given in dp and converted by dpToPx; font names not listed here
                // leave margins and sizes as they were.
                WidgetUtils.setViewMargins(
                    weatherTemp,
                    WidgetUtils.dpToPx(0),
                    WidgetUtils.dpToPx(10),
                    WidgetUtils.dpToPx( 0),
                    WidgetUtils.dpToPx( 0)
                )
            }
            "NimbusRomNo9L" -> {
                WidgetUtils.setViewMargins(
                    weatherDescription,
                    WidgetUtils.dpToPx(0),
                    WidgetUtils.dpToPx( 140),
                    WidgetUtils.dpToPx( 0),
                    WidgetUtils.dpToPx( 0)
                )
                WidgetUtils.setViewMargins(
                    weatherTemp,
                    WidgetUtils.dpToPx(0),
                    WidgetUtils.dpToPx( 4),
                    WidgetUtils.dpToPx( 0),
                    WidgetUtils.dpToPx( 0)
                )
                // NimbusRomNo9L also sets the description to 50 sp and the temperature to 34 sp,
                // since TextView.textSize is in scaled pixels.
                val textSize = 50f
                val textSize2 = 34f
                weatherDescription.textSize = textSize.toFloat()
                weatherTemp.textSize = textSize2.toFloat()

            }
            "SofiaCondensedNew" -> {
                WidgetUtils.setViewMargins(
                    weatherTemp,
                    WidgetUtils.dpToPx(0),
                    WidgetUtils.dpToPx( 20),
                    WidgetUtils.dpToPx( 0),
                    WidgetUtils.dpToPx( 0)
                )
            }
        }

        // Measure, lay out and invalidate
        this.measure(newWidth, newHeight)
        // measure receives the raw sizes, then the view is laid out at the origin, its measured
        // size is pinned to the same values and a redraw is requested.
        this.layout(0, 0, newWidth, newHeight)
        this.setMeasuredDimension(newWidth, newHeight)
        this.invalidate()
    }
}
