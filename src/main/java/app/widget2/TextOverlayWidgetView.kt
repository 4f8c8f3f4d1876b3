/*
 * Shows a days-since counter. render paints the background, then fills the top text from the
 * model, the count from CommonUtils.daysSince and the since-date line from
 * CommonUtils.formatSinceDate. It styles all four labels with the theme colour and the model's
 * typeface. It then sets margins and text sizes chosen by font name and by whether the active
 * style is enabled. Views come from a RemoteConfigManager built in init and are read back through
 * its properties first to seventh. Margins and sizes are written for only three font names, so any
 * other font keeps whatever an earlier render on this instance left.
 */
package app.widget2

import com.sytenia.R
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.receiver.CommonUtils
import app.remoteconfig.RemoteConfigManager
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel
import views.ViewFinder

class TextOverlayWidgetView(context: Context) : ConstraintLayout(context, null, 0) {
    /**
     * render reads the views back through the positional properties first to seventh, casting each
     * to the type it expects. A mismatch throws ClassCastException.
     */
    private val binding: RemoteConfigManager

    var widgetStyle: WidgetStyle = WidgetStyle.unowned

    var widgetModel: WidgetSetModel = WidgetSetModel()
    init {
        // Inflated unattached and then added as the only child. Every one of the six children must
        // exist, or missingView throws with its resource name.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_textoverlay_widget, this, false)
        addView(view)

        // Throws when the inflated layout lacks a required child view
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val root = view as LinearLayout
        val bottomView = ViewFinder.findChildViewById(R.id.bottomView, view) as LinearLayout?
            ?: missingView(R.id.bottomView)
        val dayLabel = ViewFinder.findChildViewById(R.id.dayLabel, view) as TextView?
            ?: missingView(R.id.dayLabel)
        val sinceLabel = ViewFinder.findChildViewById(R.id.sinceLabel, view) as TextView?
            ?: missingView(R.id.sinceLabel)
        val timeLabel = ViewFinder.findChildViewById(R.id.timeLabel, view) as TextView?
            ?: missingView(R.id.timeLabel)
        val topLabel = ViewFinder.findChildViewById(R.id.topLabel, view) as TextView?
            ?: missingView(R.id.topLabel)
        val topView = ViewFinder.findChildViewById(R.id.topView, view) as LinearLayout?
            ?: missingView(R.id.topView)
        binding = RemoteConfigManager(root, root, bottomView, dayLabel, sinceLabel, timeLabel, topLabel, topView)
    }
    /**
     * Sizes are in pixels. height feeds only the container, the solid background bitmap and the
     * final layout, and no text size depends on width or height.
     */
    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        (binding.first as LinearLayout).apply { layoutParams.width = width }
        (binding.first as LinearLayout).apply { layoutParams.height = height }

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        // Colour and alpha come from the same hex string. The theme pair colours every label, and
        // the back pair is used only for the solid background.
        val themeColor =  WidgetUtils.parseHexColor(widgetModel.themeColor)
        val alphaTheme =  WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)

        val backColor =  WidgetUtils.parseHexColor(widgetModel.backColor)
        val backColorAlpha =  WidgetUtils.parseAlphaFromHex(widgetModel.backColor)

        val font1  = widgetModel.typeface
        val BackImage = widgetModel.backImage

        // A backImage is drawn at full opacity. Otherwise a solid backColor bitmap is rounded and
        // given the parsed alpha. If that bitmap is null the view stays transparent.
        this.setBackgroundColor(Color.TRANSPARENT)
        if(BackImage!=null){
            val finalDrawable =  WidgetUtils.toRoundedDrawable(BackImage)
            this.background = finalDrawable
        }else{
            val backDrawable = WidgetUtils.createSolidBitmap(width,height,backColor)
            if (backDrawable != null) {
                val finalDrawable =  WidgetUtils.toRoundedDrawable(backDrawable)
                this.background = finalDrawable
                this.background.alpha = backColorAlpha
            }
        }


        // daysLayout and topLabelLayout are only used to receive margins in the font branches.
        // None of their own content is set here.
        val daysLayout = binding.second as LinearLayout
        val topLabelLayout = binding.seventh as LinearLayout

        val dayLabel = binding.third as TextView
        val daysSinceLabel = binding.fourth as TextView
        val topTextView  = binding.sixth as TextView
        val timeTextView  = binding.fifth as TextView

        // The count is shown as a plain integer string, so 42 days appears as "42".
        val count = CommonUtils.daysSince(widgetModel.date)
        timeTextView.text = count.toString()

        // setTypeface runs after applyWidgetTextStyle on each label, so the model's typeface is
        // what stays on the label whatever the style call set.
        WidgetUtils.applyWidgetTextStyle(timeTextView,themeColor,alphaTheme,widgetModel,false)
        timeTextView.setTypeface(font1)
        daysSinceLabel.text = CommonUtils.formatSinceDate(widgetModel.date)

        WidgetUtils.applyWidgetTextStyle(daysSinceLabel,themeColor,alphaTheme,widgetModel,false)
        daysSinceLabel.setTypeface(font1)
        topTextView.text = widgetModel.text

        WidgetUtils.applyWidgetTextStyle(topTextView,themeColor,alphaTheme,widgetModel,false)
        topTextView.setTypeface(font1)

        // dayLabel is styled but its text is never set here, so it shows the layout's text.
        WidgetUtils.applyWidgetTextStyle(dayLabel,themeColor,alphaTheme,widgetModel,false)
        dayLabel.setTypeface(font1)

        // The two branches differ only for NimbusRomNo9L. CharterNew and SofiaCondensedNew get
        // identical margins and sizes whether or not the active style is enabled.
        if(widgetModel.activeStyle.isEnabled()){
            // textSize takes sp, so 50F means 50 sp and scales with the user's font setting.
            // timeTextView's size is not touched in this branch.
            if(widgetModel.fontName=="CharterNew"){
                WidgetUtils.setViewMargins( topTextView,WidgetUtils.dpToPx(10),WidgetUtils.dpToPx(5),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins( daysSinceLabel,WidgetUtils.dpToPx(10),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins( daysLayout,WidgetUtils.dpToPx(30),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(25))

                topTextView.textSize = 50F
                daysSinceLabel.textSize = 25F
                dayLabel.textSize = 34F
            }else if(widgetModel.fontName=="NimbusRomNo9L"){

                // The enabled Nimbus layout is the tightest. The top block gets a 15 dp inset, the
                // since-date label has a negative second margin of −5 dp, and the top label is
                // smaller at 45 sp.
                WidgetUtils.setViewMargins( topLabelLayout,WidgetUtils.dpToPx(20),WidgetUtils.dpToPx(15),WidgetUtils.dpToPx(15),WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins( topTextView,WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))

                WidgetUtils.setViewMargins( daysSinceLabel,WidgetUtils.dpToPx(3),-WidgetUtils.dpToPx(5),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins( dayLabel,WidgetUtils.dpToPx(10),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins( daysLayout,WidgetUtils.dpToPx(22),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(10))

                topTextView.textSize = 45F
                daysSinceLabel.textSize = 24F
                // This is the only place timeTextView's size is set. After one enabled Nimbus
                // render the count stays at 90 sp through later renders with other fonts or with
                // the style disabled.
                timeTextView.textSize = 90F
                dayLabel.textSize = 32F
            }else if(widgetModel.fontName=="SofiaCondensedNew"){

                // Same as the CharterNew margins except for an 8 dp second margin on the
                // since-date label and 30 dp rather than 25 dp at the end of daysLayout.
                WidgetUtils.setViewMargins( topTextView,WidgetUtils.dpToPx(10),WidgetUtils.dpToPx(5),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins( daysSinceLabel,WidgetUtils.dpToPx(10),WidgetUtils.dpToPx(8),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins( daysLayout,WidgetUtils.dpToPx(30),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(30))

                topTextView.textSize = 50F
                daysSinceLabel.textSize = 25F
                dayLabel.textSize = 34F
            }
        }else{
            // Used when the active style is disabled. Only the NimbusRomNo9L branch below differs
            // from its enabled counterpart.
            if(widgetModel.fontName=="CharterNew"){
                WidgetUtils.setViewMargins( topTextView,WidgetUtils.dpToPx(10),WidgetUtils.dpToPx(5),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins( daysSinceLabel,WidgetUtils.dpToPx(10),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins( daysLayout,WidgetUtils.dpToPx(30),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(25))

                topTextView.textSize = 50F
                daysSinceLabel.textSize = 25F
                dayLabel.textSize = 34F
            }else if(widgetModel.fontName=="NimbusRomNo9L") {
                // Disabled Nimbus uses 20 dp all round on the top block and returns the top label
                // to the shared 50, 25 and 34 sp sizes.
                WidgetUtils.setViewMargins( topLabelLayout,WidgetUtils.dpToPx(20),WidgetUtils.dpToPx(20),WidgetUtils.dpToPx(20),WidgetUtils.dpToPx(0))

                WidgetUtils.setViewMargins( topTextView,WidgetUtils.dpToPx(10),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins( daysSinceLabel,WidgetUtils.dpToPx(8),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins( daysLayout,WidgetUtils.dpToPx(30),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(20))

                topTextView.textSize = 50F
                daysSinceLabel.textSize = 25F
                dayLabel.textSize = 34F
            }else if(widgetModel.fontName=="SofiaCondensedNew"){

                WidgetUtils.setViewMargins( topTextView,WidgetUtils.dpToPx(10),WidgetUtils.dpToPx(5),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins( daysSinceLabel,WidgetUtils.dpToPx(10),WidgetUtils.dpToPx(8),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0))
                WidgetUtils.setViewMargins( daysLayout,WidgetUtils.dpToPx(30),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(0),WidgetUtils.dpToPx(30))

                topTextView.textSize = 50F
                daysSinceLabel.textSize = 25F
                dayLabel.textSize = 34F
            }
        }

        // Measure and layout fix the bounds at once. setMeasuredDimension then pins the measured
        // size to width by height.
        this.measure(width, height)
        this.layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
