/*
 * Builds a fixed-size fortune card. The constructor inflates a layout, checks that its required
 * child views exist and wraps them in a binding. render() then sizes the root and paints the
 * background. It styles every label with the model's theme colour and fills the labels from the
 * fortune stored in FortuneRepository. The love, work and money scores each drive a row of five
 * icon labels, lit up to the score. render() finishes by measuring, laying out and invalidating
 * itself at the given size, so it can be called again with a new model; the last style and model
 * are kept in two public fields.
 */
package widget2

import com.sytenia.R
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.dispatch4.CategoryItemBinding
import app.binding.WidgetDetailsBinding
import app.widget.FortuneRepository
import app.widget.WidgetStyle
import app.ui.WidgetUtils
import app.strings.ContentText
import com.sytenia.libs.AutoResizeTextView
import com.sytenia.model.WidgetSetModel
import views.ViewFinder
import logging.LoggerHolder

class FortuneWidgetView @JvmOverloads constructor(
    context: Context
) : ConstraintLayout(context, null, 0) {

    /**
     * Filled once in init and read by every render() call.
     */
    val binding: CategoryItemBinding

    init {
        // The layout is inflated with attachToRoot false and then added by hand, so the returned
        // view is the layout's own root, which the cast below requires to be a ConstraintLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_diary_category_viewpaper_item, this, false)
        addView(view)
        val root: ConstraintLayout = view as ConstraintLayout
        // Each required child is looked up by ID. A null result, or a view of the wrong type,
        // throws NullPointerException naming the resource, so a mismatched layout fails at
        // construction rather than inside render().
        binding = CategoryItemBinding(root, root, ViewFinder.findChildViewById(R.id.dialog_message, view) as? TextView
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.dialog_message)}")
            , WidgetDetailsBinding.bind(ViewFinder.findChildViewById(R.id.layoutDetails, view) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.layoutDetails)}")),
            ViewFinder.findChildViewById(R.id.dialog_title, view) as? TextView
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.dialog_title)}")
            )
        // This check and the tv_backup_pwd check below only assert that the views exist; their
        // results are not kept.
        ViewFinder.findChildViewById(R.id.keep_screen_on, view) as? LinearLayout
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.keep_screen_on)}")
        ViewFinder.findChildViewById(R.id.tv_backup_pwd, view) as? LinearLayout
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_backup_pwd)}")
    }

    /**
     * These hold the last style and model passed to render(); the defaults apply only before the
     * first call.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    /**
     * width and height are used both as the root's layout size and as the size of the solid
     * background bitmap.
     */
    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        binding.root.layoutParams.width = (width)
        binding.root.layoutParams.height = (height)
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        
        // These are the thresholds 1 to 5 for the five icons in each score row; icon n is lit when
        // the score is at least n.
        val viewSize = 1

        
        val viewSize1 = 2

        
        val viewSize2 = 3

        
        val viewSize3 = 4

        
        val viewSize4 = 5

        // themeColor yields both a colour and a separate alpha, which are passed together to every
        // applyWidgetTextStyle call.
        val mainColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val mainAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)

        
        // backColor is split the same way; its alpha is applied only to the solid-colour
        // background.
        val backColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        val alpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)

        // The background is cleared first, so if no image is set and createSolidBitmap returns
        // null, the widget stays transparent instead of keeping an earlier background.
        setBackgroundColor(Color.TRANSPARENT)

        // A background image takes precedence and keeps its own alpha; otherwise a rounded bitmap
        // filled with backColor is used.
        widgetModel.backImage?.let {

            setBackground(WidgetUtils.toRoundedDrawable(it))

        } ?: run {
            WidgetUtils.createSolidBitmap(width, height, backColor)?.let {
                setBackground(WidgetUtils.toRoundedDrawable(it))
                background.alpha = alpha
                LoggerHolder.instance.w()

            }
        }

        // For this style, the backColor fill replaces any image background set above whenever the
        // bitmap can be created.
        if (widgetStyle == WidgetStyle.medium_fortune) {
            WidgetUtils.createSolidBitmap(width, height, backColor)?.let {

                setBackground(WidgetUtils.toRoundedDrawable(it))
                background.alpha = alpha
            }
        }


        val dialogTitle = binding.horoscopeLabel
        val messageTxt = binding.contentLabel
        val detailsLayout = binding.details

        WidgetUtils.applyWidgetTextStyle(dialogTitle, mainColor, mainAlpha, widgetModel, true)
        WidgetUtils.applyWidgetTextStyle(messageTxt, mainColor, mainAlpha, widgetModel, true)

        // The scores start at 0, so if no fortune is stored every icon shows its off state and the
        // comment text is left unchanged.
        var love = 0
        var job = 0
        var money = 0

        FortuneRepository.loadFortune()?.let { fortuneData ->
            messageTxt.text = fortuneData.comment

        }

        // Copies the comment and the three scores out of the stored fortune.
        FortuneRepository.loadFortune()?.let { fortuneData ->
                            messageTxt.text = fortuneData.comment
            love = fortuneData.love
            job = fortuneData.work
            money = fortuneData.money
        }

        // The three row titles get the trailing true flag, while the icon labels below get false.
        val loveTitle = detailsLayout.sunriseText
        WidgetUtils.applyWidgetTextStyle(loveTitle, mainColor, mainAlpha, widgetModel, true)
        val jobTitle = detailsLayout.conditionText
        WidgetUtils.applyWidgetTextStyle(jobTitle, mainColor, mainAlpha, widgetModel, true)
        val moneyTitle = detailsLayout.updatedText
        WidgetUtils.applyWidgetTextStyle(moneyTitle, mainColor, mainAlpha, widgetModel, true)

        // Example: love = 3 lights keys 1, 2 and 3 with heartOn and leaves keys 4 and 5 as
        // heartOff. A score above 5 lights all five, and 0 or less lights none. Each cast throws
        // ClassCastException if the detail view is not an AutoResizeTextView.
        mapOf(
            viewSize to detailsLayout.pressureText as AutoResizeTextView,
            viewSize1 to detailsLayout.visibilityText as AutoResizeTextView,
            viewSize2 to detailsLayout.uvText as AutoResizeTextView,
            viewSize3 to detailsLayout.feelsLikeText as AutoResizeTextView,
            viewSize4 to detailsLayout.dewPointText as AutoResizeTextView
        ).forEach { (key, label) ->
            label.typeface = widgetModel.getOriginalTypeface()
            WidgetUtils.applyWidgetTextStyle(label, mainColor, mainAlpha, widgetModel,false)

            if (love >= key) {
                label.text = ContentText.heartOn.text
            } else {
                label.text = ContentText.heartOff.text
            }
        }



        // The work score uses the same threshold rule, with the workOn and workOff texts.
        mapOf(
            viewSize to detailsLayout.timeText as AutoResizeTextView,
            viewSize1 to detailsLayout.dateText as AutoResizeTextView,
            viewSize2 to detailsLayout.tempText as AutoResizeTextView,
            viewSize3 to detailsLayout.humidityText as AutoResizeTextView,
            viewSize4 to detailsLayout.windText as AutoResizeTextView
        ).forEach { (key, label) ->
            label.typeface = widgetModel.getOriginalTypeface()
            WidgetUtils.applyWidgetTextStyle(label, mainColor, mainAlpha, widgetModel,false)

            if (job >= key) {
                label.text = ContentText.workOn.text
            } else {
                label.text = ContentText.workOff.text
            }
        }



        // The money score uses the same threshold rule, with the moneyOn and moneyOff texts.
        mapOf(
            viewSize to detailsLayout.sunsetText as AutoResizeTextView,
            viewSize1 to detailsLayout.moonText as AutoResizeTextView,
            viewSize2 to detailsLayout.cloudText as AutoResizeTextView,
            viewSize3 to detailsLayout.precipText as AutoResizeTextView,
            viewSize4 to detailsLayout.rainText as AutoResizeTextView
        ).forEach { (key, label) ->
            label.typeface = widgetModel.getOriginalTypeface()
            WidgetUtils.applyWidgetTextStyle(label, mainColor, mainAlpha, widgetModel,false)

            if (money >= key) {
                label.text = ContentText.moneyOn.text
            } else {
                label.text = ContentText.moneyOff.text
            }
        }




        // The view measures and lays itself out at the requested size, then forces the measured
        // size, so it has final bounds even without a parent layout pass; invalidate() then
        // requests a redraw.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }

}
