/*
 * Draws a date or clock widget card with an optional battery meter. The layout is inflated and
 * bound once, at construction. update then applies the size, colors, typeface, background and
 * texts from a WidgetSetModel. The WidgetStyle passed to update picks which texts appear, whether
 * the battery meter shows, and, together with the model's font name, the margins and text sizes.
 * update stores the style and model in the public fields before using them, and it ends by
 * measuring and laying out the view at the given size.
 */
package widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.BatteryPanelBinding
import com.sytenia.R
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.SmallWidgets.BatteryMeterView
import app.widget4.WidgetHelper
import app.ui.WidgetUtils
import views.ViewFinder
import app.widget.WidgetStyle
import java.util.Date

class DateBatteryWidgetView(context: Context) : ConstraintLayout(context, null, 0) {

    /**
     * Runs during construction, so the child views exist before any update call. If a required
     * view is missing or the root has another type, the constructor fails.
     */
    private val binding = inflateBinding(context)

    /**
     * This field and the one below hold the last values passed to update; these defaults apply
     * until the first call.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    // Binds the required child views; the id of the first missing one is reported.
    @SuppressLint("InflateParams")
    private fun inflateBinding(context: Context): BatteryPanelBinding {
        // The root is inflated with attachToRoot false and then added explicitly, so it keeps
        // layout params from this parent. update later overwrites those params with the widget
        // size.
        val root = LayoutInflater.from(context).inflate(R.layout.battery_panel, this, false)
        addView(root)
        // The layout root must be a LinearLayout; any other type throws ClassCastException here.
        val rootLayout = root as LinearLayout
        // missingId is moved ahead of each lookup, so when a lookup returns null it still holds
        // that view's id for the error.
        var missingId = 2131362009
        val batteryView = ViewFinder.findChildViewById(2131362009, root) as BatteryMeterView?
        if (batteryView != null) {
            missingId = 2131362031
            val footerLayout = ViewFinder.findChildViewById(2131362031, root) as LinearLayout?
            if (footerLayout != null) {
                missingId = 2131362186
                val percentText = ViewFinder.findChildViewById(2131362186, root) as TextView?
                if (percentText != null) {
                    missingId = 2131363467
                    val statusText = ViewFinder.findChildViewById(2131363467, root) as TextView?
                    if (statusText != null) {
                        // The root LinearLayout fills both of the binding's first two slots, so
                        // binding.rootLayout is the inflated root itself.
                        return BatteryPanelBinding(rootLayout, rootLayout, batteryView, footerLayout, percentText, statusText)
                    }
                }
            }
        }
        // Turns the numeric id into its resource name, so the exception names the absent view.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    fun update(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {

        val binding = this.binding

        val batteryView: BatteryMeterView = binding.batteryView
        val percentText: TextView = binding.percentText
        val statusText: TextView = binding.statusText


        // Writes straight into the root's existing layout params; the measure and layout calls at
        // the end of update apply them.
        binding.rootLayout.layoutParams.width = width
        binding.rootLayout.layoutParams.height = height
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        // Theme and background colors are each split into an RGB value and a separate opacity,
        // both read from the same model string.
        val themeColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val themeColorOpacity = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)

        val backgroundColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        val backgroundOpacity = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)

        val typeface = widgetModel.typeface

        // Clears any earlier background first, so the view stays transparent if no drawable is
        // built below.
        this.setBackgroundColor(Color.TRANSPARENT)

        // A background image wins over the background color. Only the solid-color path builds a
        // width by height bitmap and gets backgroundOpacity as its alpha.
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



        val footerLayout = binding.footerLayout
        statusText.setTypeface(typeface)
        percentText.setTypeface(typeface)

        // medium_date shows the month-day in statusText and the weekday in percentText. Every
        // other style shows the time, formatted per the model's timeFormatType, and a date header
        // instead.
        if (widgetStyle == WidgetStyle.medium_date) {
            statusText.text = WidgetHelper.formatMonthDay(Date())
            WidgetUtils.applyWidgetTextStyle(statusText,themeColor,themeColorOpacity,widgetModel,false)
            percentText.text = WidgetHelper.formatWeekdayUpper(Date())
            WidgetUtils.applyWidgetTextStyle(percentText,themeColor,themeColorOpacity,widgetModel,false)
        } else {
            val timeText =
                this.widgetModel.options.timeFormatType
            statusText.text = WidgetHelper.formatTime(Date(),timeText)
            WidgetUtils.applyWidgetTextStyle(statusText,themeColor,themeColorOpacity,widgetModel,false)
            percentText.text = WidgetHelper.formatDateHeader(Date())
            WidgetUtils.applyWidgetTextStyle(percentText,themeColor,themeColorOpacity,widgetModel,false)
        }


        // Only the two digital-clock battery styles show the meter; all other styles remove it
        // from the layout with GONE.
        if (widgetStyle == WidgetStyle.medium_digitalclock_battery || widgetStyle == WidgetStyle.medium_digitalclock_battery_with_number) {
            // this.widgetStyle was set from the parameter above, so this matches the argument.
            // Only the plain battery style is resized to 40 by 20 dp; the with-number style keeps
            // its layout size.
            if (this.widgetStyle == WidgetStyle.medium_digitalclock_battery) {
                batteryView.layoutParams.width = WidgetUtils.dpToPx(40)
                batteryView.layoutParams.height = WidgetUtils.dpToPx(20)
            }
            batteryView.visibility = View.VISIBLE
            batteryView.applyStyle(themeColor,themeColorOpacity,backgroundColor,backgroundOpacity,widgetStyle,typeface)
        } else {
            batteryView.visibility = View.GONE
        }

        // Margins and text sizes depend on the compact flag and the font name. A font not listed
        // here keeps whatever margins and sizes the views already have, including any set by an
        // earlier update.
        if (widgetStyle.isCompactLayout() == true) {
            if (widgetModel.fontName == "CharterNew") {
                WidgetUtils.setViewMargins(statusText, WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-5))
                WidgetUtils.setViewMargins(percentText, WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins(footerLayout, WidgetUtils.dpToPx(12), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(14))
                statusText.textSize = 55f
            } else if (widgetModel.fontName == "NimbusRomNo9L") {
                WidgetUtils.setViewMargins(statusText, WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-10))
                WidgetUtils.setViewMargins(percentText, WidgetUtils.dpToPx(8), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins(footerLayout, WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(10))
                statusText.textSize = 46f
                percentText.textSize = 14f
            } else if (widgetModel.fontName == "SofiaCondensedNew") {
                WidgetUtils.setViewMargins(footerLayout, WidgetUtils.dpToPx(14), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(15))
                statusText.textSize = 55f
            }
        } else {
            if (widgetModel.fontName == "CharterNew") {

                WidgetUtils.setViewMargins(statusText, WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-5))
                WidgetUtils.setViewMargins(percentText, WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins(footerLayout, WidgetUtils.dpToPx(12), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(14))
                statusText.textSize = 55f
            } else if (widgetModel.fontName == "NimbusRomNo9L") {

                WidgetUtils.setViewMargins(statusText, WidgetUtils.dpToPx(2), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-15))
                WidgetUtils.setViewMargins(percentText, WidgetUtils.dpToPx(10), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins(footerLayout, WidgetUtils.dpToPx(12), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(14))
                statusText.textSize = 55f
            } else if (widgetModel.fontName == "SofiaCondensedNew") {
                WidgetUtils.setViewMargins(footerLayout, WidgetUtils.dpToPx(14), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(15))
                statusText.textSize = 55f
            }
        }
        // Measures and lays out the view itself at the given size, then forces the measured size
        // to exactly width by height, so the view has its final size once update returns.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width,height)
        invalidate()

    }
}
