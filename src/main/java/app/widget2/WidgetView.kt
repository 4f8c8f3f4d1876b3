/*
 * Builds a view that inflates its layout, binds four labels and renders a WidgetSetModel into them
 * at a given size. The constructor looks the labels up in order and throws NullPointerException
 * naming the first one it cannot find. applyStyle must follow construction: it sizes the root,
 * stores style and model, paints the background from an image or a solid bitmap, fills and styles
 * the labels, applies per-font offsets and text sizes, and then measures, lays out and redraws.
 */
package app.widget2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.WidgetBinding
import app.receiver.CommonUtils
import app.ui.WidgetUtils
import views.ViewFinder
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel

class WidgetView(context: Context) : ConstraintLayout(context, null, 0) {

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    /**
     * Assigned only when all four labels are found; otherwise init throws, so every constructed
     * instance has a binding.
     */
    val binding: WidgetBinding

    init {
        // Passing this as parent with attach set to false gives the inflated root layout params
        // from this view without attaching it; addView attaches it next.
        val view = LayoutInflater.from(context).inflate(2131559060, this, false)

        addView(view)

        // The cast requires the inflated root to be a ConstraintLayout, or it throws
        // ClassCastException.
        val cl = view as ConstraintLayout
        var t0: TextView? = null
        var t1: TextView? = null
        var t2: TextView? = null
        var t3: TextView? = null
        // The nested checks stop at the first label not found, so missingId names only that one.
        var missingId = -1
        var ok = true

        // day, since, time and top labels, in that order
        t0 = ViewFinder.findChildViewById(2131362194, view) as TextView?
        if (t0 == null) {
            missingId = 2131362194
            ok = false
        } else {
            t1 = ViewFinder.findChildViewById(2131363264, view) as TextView?
            if (t1 == null) {
                missingId = 2131363264
                ok = false
            } else {
                t2 = ViewFinder.findChildViewById(2131363467, view) as TextView?
                if (t2 == null) {
                    missingId = 2131363467
                    ok = false
                } else {
                    t3 = ViewFinder.findChildViewById(2131363495, view) as TextView?
                    if (t3 == null) {
                        missingId = 2131363495
                        ok = false
                    }
                }
            }
        }

        if (ok) {
            // The same ConstraintLayout fills both of the binding's first two arguments.
            binding = WidgetBinding(cl, cl, t0, t1, t2, t3, 27)
        } else {
            // getResourceName turns the numeric ID into a readable name for the message.
            val missingName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: ".plus(missingName))
        }
    }

    fun applyStyle(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        val view: View = binding.root as ConstraintLayout
        val sinceLabel = binding.sinceLabel as TextView
        val topLabel = binding.topLabel as TextView
        val dayLabel = binding.dayLabel as TextView
        val timeLabel = binding.timeLabel as TextView

        // Mutates the root's existing layout params in place; they were set when the root was
        // inflated against this view.
        view.getLayoutParams().width = width
        (binding.root as ConstraintLayout).getLayoutParams().height = height
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        // Each color string yields a color and a separate alpha, because the alpha is applied on
        // its own, to the background drawable and through applyWidgetTextStyle.
        val themeColor: Int = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val themeColorAlpha: Int = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        val backColor: Int = WidgetUtils.parseHexColor(widgetModel.backColor)
        val backColorAlpha: Int = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
        val typeface = widgetModel.getTypeface()

        // Clears any earlier color; the background then becomes the image or, if there is none, a
        // solid bitmap of the full width and height.
        setBackgroundColor(0)
        val backImage = widgetModel.getBackImage()
        if (backImage != null) {
            setBackground(WidgetUtils.toRoundedDrawable(backImage))
        } else {
            val roundedBitmap = WidgetUtils.createSolidBitmap(
                width,
                height,
                backColor
            )
            // If no bitmap comes back the background stays transparent; backColorAlpha is applied
            // only on this path, never to a background image.
            if (roundedBitmap != null) {
                setBackground(WidgetUtils.toRoundedDrawable(roundedBitmap))
                getBackground().setAlpha(backColorAlpha)
            }
        }

        // timeLabel shows the day count since widgetModel.date, and sinceLabel shows
        // formatSinceDate's text for that same date.
        timeLabel.setText(CommonUtils.daysSince(widgetModel.date).toString())
        WidgetUtils.applyWidgetTextStyle(timeLabel, themeColor, themeColorAlpha, widgetModel, false)
        timeLabel.setTypeface(typeface)
        sinceLabel.setText(CommonUtils.formatSinceDate(widgetModel.date))

        WidgetUtils.applyWidgetTextStyle(
            sinceLabel,
            themeColor,
            themeColorAlpha,
            widgetModel,
            false
        )
        sinceLabel.setTypeface(typeface)
        topLabel.setText(widgetModel.text)

        WidgetUtils.applyWidgetTextStyle(topLabel, themeColor, themeColorAlpha, widgetModel, false)
        topLabel.setTypeface(typeface)
        // dayLabel is styled but gets no text here, so it keeps its text from the layout.
        WidgetUtils.applyWidgetTextStyle(dayLabel, themeColor, themeColorAlpha, widgetModel, false)
        dayLabel.setTypeface(typeface)
        // Offsets and text sizes depend on the font name. Charter and Sofia get the same values
        // whether activeStyle is enabled or not. NimbusRomNo9L differs: enabled uses top 45, since
        // 22, day 30 and shifts dayLabel by -12; disabled uses 50, 25, 34 and -10. Any other font
        // name keeps whatever offsets and sizes the labels already have.
        if (widgetModel.activeStyle.isEnabled()) {
            if (widgetModel.fontName == "CharterNew") {
                WidgetUtils.applyOffsets(topLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(2))
                WidgetUtils.applyOffsets(sinceLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-2))
                WidgetUtils.applyOffsets(timeLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(45), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.applyOffsets(dayLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                topLabel.setTextSize(50f)
                sinceLabel.setTextSize(25f)
                dayLabel.setTextSize(34f)
            } else if (widgetModel.fontName == "NimbusRomNo9L") {
                WidgetUtils.applyOffsets(topLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-8))
                WidgetUtils.applyOffsets(sinceLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-12))
                WidgetUtils.applyOffsets(timeLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(45), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.applyOffsets(dayLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-12), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                topLabel.setTextSize(45f)
                sinceLabel.setTextSize(22f)
                // Only this branch sets timeLabel's size, and sizes are never reset, so a 90 set
                // here persists if applyStyle later runs with another font.
                timeLabel.setTextSize(90f)
                dayLabel.setTextSize(30f)
            } else if (widgetModel.fontName == "SofiaCondensedNew") {
                WidgetUtils.applyOffsets(topLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(5))
                WidgetUtils.applyOffsets(sinceLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.applyOffsets(timeLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(50), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                WidgetUtils.applyOffsets(dayLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(4), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
                topLabel.setTextSize(50f)
                sinceLabel.setTextSize(25f)
                dayLabel.setTextSize(34f)
            }
        } else if (widgetModel.fontName == "CharterNew") {
            WidgetUtils.applyOffsets(topLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(2))
            WidgetUtils.applyOffsets(sinceLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-2))
            WidgetUtils.applyOffsets(timeLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(45), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            WidgetUtils.applyOffsets(dayLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            topLabel.setTextSize(50f)
            sinceLabel.setTextSize(25f)
            dayLabel.setTextSize(34f)
        } else if (widgetModel.fontName == "NimbusRomNo9L") {
            WidgetUtils.applyOffsets(topLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-8))
            WidgetUtils.applyOffsets(sinceLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-12))
            WidgetUtils.applyOffsets(timeLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(45), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            WidgetUtils.applyOffsets(dayLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(-10), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            topLabel.setTextSize(50f)
            sinceLabel.setTextSize(25f)
            dayLabel.setTextSize(34f)
        } else if (widgetModel.fontName == "SofiaCondensedNew") {
            WidgetUtils.applyOffsets(topLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(5))
            WidgetUtils.applyOffsets(sinceLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            WidgetUtils.applyOffsets(timeLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(50), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            WidgetUtils.applyOffsets(dayLabel, WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(4), WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0))
            topLabel.setTextSize(50f)
            sinceLabel.setTextSize(25f)
            dayLabel.setTextSize(34f)
        }
        // Measuring, laying out and pinning the measured size here lets the view draw at width by
        // height right away, without waiting for a layout pass.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
