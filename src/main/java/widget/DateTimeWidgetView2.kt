/*
 * Builds a day-countdown card. The constructor inflates a layout into this ConstraintLayout and
 * resolves its five child views. updateWidget then sizes the root, paints the background, fills
 * and styles the labels from the model, and lays the view out at the given pixel size. The style
 * and model passed in are kept in the public fields, so the latest call wins. Three font names get
 * fixed margins and text sizes; any other font keeps whatever the layout or an earlier call left.
 */
package widget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.DialogBinding
import app.receiver.CommonUtils.daysUntil
import app.ui.applyWidgetTextStyle
import app.ui.createSolidBitmap
import app.ui.dpToPx
import app.ui.parseAlphaFromHex
import app.ui.parseHexColor
import app.ui.setViewMargins
import app.ui.toRoundedDrawable
import views.ViewFinder
import app.widget.WidgetStyle
import app.widget4.formatDate
import com.sytenia.R
import com.sytenia.model.WidgetSetModel

/**
 * Only the single-Context constructor exists, so this view is created from code and cannot be
 * inflated from XML, which needs the Context plus AttributeSet form.
 */
class DateTimeWidgetView2 : ConstraintLayout {
    /**
     * Assigned once in init; updateWidget reads its rootLayout, contentLayout and three text views
     * from here.
     */
    private val binding: DialogBinding
    /**
     * Holds this default until the first updateWidget call replaces it.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    constructor(context: Context) : super(context, null, 0)

    init {
        // Inflating with attachToRoot false still uses this view to build matching layout params,
        // and the next line attaches the root by hand.
        val root =
            LayoutInflater.from(context).inflate(R.layout.dialog_image_picker, this, false)
        addView(root)
        // Look up the layout's views; fail like view binding when one is missing
        val titleText = ViewFinder.findChildViewById(R.id.title_text, root) as TextView?
        val contentLayout = ViewFinder.findChildViewById(R.id.content_layout, root) as LinearLayout?
        val firstText = ViewFinder.findChildViewById(R.id.first_text, root) as TextView?
        val secondText = ViewFinder.findChildViewById(R.id.second_text, root) as TextView?
        val thirdText = ViewFinder.findChildViewById(R.id.third_text, root) as TextView?
        if (titleText == null || contentLayout == null || firstText == null || secondText == null || thirdText == null) {
            // When several views are missing, the first one in this order names the error. For
            // example, with first_text and third_text both absent, the message gives first_text.
            val missingId = when {
                titleText == null -> R.id.title_text
                contentLayout == null -> R.id.content_layout
                firstText == null -> R.id.first_text
                secondText == null -> R.id.second_text
                else -> R.id.third_text
            }
            // getResourceName turns the numeric id into its package:type/name form for the
            // message.
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
        }
        // The same root goes in both as the typed root and as a plain view. The cast throws
        // ClassCastException if the layout's top element is not a ConstraintLayout.
        binding = DialogBinding(
            root as ConstraintLayout,
            root,
            titleText,
            contentLayout,
            firstText,
            secondText,
            thirdText
        )
    }

    /**
     * width and height are pixel sizes. They go to the inflated root's layout params and to this
     * view's own measure and layout.
     */
    fun updateWidget(width: Int, height: Int,  widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        // This changes the params object that addView in init attached, so no new params are set.
        binding.rootLayout.layoutParams.width = width
        binding.rootLayout.layoutParams.height = height

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        val textColor = parseHexColor(this.widgetModel.getThemeColor())
        val textAlphaFromHex = parseAlphaFromHex(this.widgetModel.getThemeColor()) // 0..255

        val backColor = parseHexColor(this.widgetModel.getBackColor())
        val backColorAlpha = parseAlphaFromHex(this.widgetModel.getBackColor()) // 0..255

        val font = this.widgetModel.getTypeface()

        // ---- Background: custom image, or a solid colour bitmap + alpha
        setBackgroundColor(Color.TRANSPARENT)
        val customBackgroundImage = this.widgetModel.getBackImage()

        // set background
        if (customBackgroundImage != null) {
            // If user provided a custom image, apply it
            setBackground(customBackgroundImage.toRoundedDrawable())

        } else {
            // otherwise fill the whole size with the background colour
            val backColorBtmp = createSolidBitmap(width, height, backColor)
            // If createSolidBitmap returns null, the transparent colour set above stays. The back
            // colour's alpha is applied only to this solid fill, never to a custom image.
            backColorBtmp?.let {
                setBackground(it.toRoundedDrawable())
                getBackground().alpha = backColorAlpha
            }
        }

        val bottomView = binding.contentLayout
        val timeLabel = binding.secondText
        val topLabel = binding.thirdText
        val dateLabel = binding.firstText
        val bottomLabel = binding.titleText

        // The value daysUntil returns for the model's date becomes, through toString, the text of
        // the label held in timeLabel.
        val diffDate = daysUntil(this.widgetModel.getDate())

        timeLabel.text = diffDate.toString()
        applyWidgetTextStyle(timeLabel, textColor, textAlphaFromHex, this.widgetModel, false)
        timeLabel.typeface = font

        // topLabel shows the model's text as is, with no formatting.
        topLabel.text = this.widgetModel.text
        applyWidgetTextStyle(topLabel, textColor, textAlphaFromHex, this.widgetModel, false)
        topLabel.typeface = font

        val date = this.widgetModel.getDate()
        val dot = "."
        // Joins the month text, a dot, a space, the day text and a fixed suffix. If formatDate
        // gives Mar and 14 for the two patterns, the label reads Mar. 14th.
        dateLabel.text = formatDate(date, "MMM") + dot + " " + formatDate(date, "d") +  "th"
        applyWidgetTextStyle(dateLabel, textColor, textAlphaFromHex, this.widgetModel, false)
        dateLabel.typeface = font

        // bottomLabel keeps the text the layout gave it; only its colour, alpha and typeface
        // change.
        applyWidgetTextStyle(bottomLabel, textColor, textAlphaFromHex, this.widgetModel, false)
        bottomLabel.typeface = font

        // Font names are compared exactly and case-sensitively. Each matching branch sets margins
        // on the same four views and sizes on the same four labels, so switching between these
        // fonts overwrites the earlier values.
        if(this.widgetModel.getFontName() == "CharterNew"){
            setViewMargins(topLabel, dpToPx(2), dpToPx(5), dpToPx(0), dpToPx(0))
            setViewMargins(dateLabel, dpToPx(2), dpToPx(0), dpToPx(0), dpToPx(0))
            setViewMargins(timeLabel, dpToPx(0), dpToPx(0), dpToPx(0), dpToPx(-6))
            setViewMargins(bottomView, dpToPx(22), dpToPx(0), dpToPx(0), dpToPx(22))

            // Plain textSize assignments are in scaled pixels (sp), while the margins are
            // converted from dp by dpToPx.
            topLabel.textSize = 20f
            dateLabel.textSize = 20f
            timeLabel.textSize = 50f
            bottomLabel.textSize = 24f
        }

        else if(this.widgetModel.getFontName() == "NimbusRomNo9L"){
            setViewMargins(topLabel, dpToPx(0), dpToPx(0), dpToPx(0), dpToPx(0))
            setViewMargins(dateLabel, dpToPx(0), dpToPx(-5), dpToPx(0), dpToPx(0))
            setViewMargins(timeLabel, dpToPx(0), dpToPx(0), dpToPx(0), dpToPx(-10))
            setViewMargins(bottomView, dpToPx(18), dpToPx(0), dpToPx(0), dpToPx(15))


            topLabel.textSize = 17f
            dateLabel.textSize = 17f
            timeLabel.textSize = 48f
            bottomLabel.textSize = 22f
        }

        else if(this.widgetModel.getFontName() == "SofiaCondensedNew"){
            setViewMargins(topLabel, dpToPx(2), dpToPx(5), dpToPx(0), dpToPx(0))
            setViewMargins(dateLabel, dpToPx(2), dpToPx(0), dpToPx(0), dpToPx(0))
            setViewMargins(timeLabel, dpToPx(0), dpToPx(0), dpToPx(0), dpToPx(0))
            setViewMargins(bottomView, dpToPx(22), dpToPx(0), dpToPx(0), dpToPx(22))

            topLabel.textSize = 20f
            dateLabel.textSize = 20f
            timeLabel.textSize = 50f
            bottomLabel.textSize = 24f
        }


        // Measures, lays out at the origin and fixes the measured size to width by height. The
        // view then has its size right after this call, without a parent layout pass, and
        // invalidate asks for a redraw.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()

    }
}
