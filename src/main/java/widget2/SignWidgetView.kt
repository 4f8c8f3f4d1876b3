/*
 * Builds a sign-and-fortune card. init inflates the layout, checks that each required child exists
 * and packs them into a WidgetBinding. render() sizes the root, paints the background and styles
 * the labels with the model's theme colour. It fills them from FortuneRepository: the saved sign
 * supplies a symbol text and a title, and the stored fortune supplies a comment plus love, work
 * and money scores. Each score is drawn as five icons lit up to its value. The last style and
 * model are kept in public fields, and render() ends by laying itself out at the given size.
 */
package widget2

import com.sytenia.R
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.WidgetBinding
import app.binding.WidgetDetailsBinding
import app.widget.FortuneRepository
import app.widget.WidgetStyle
import app.ui.WidgetUtils
import app.strings.ContentText
import com.sytenia.libs.AutoResizeTextView
import com.sytenia.model.WidgetSetModel
import views.ViewFinder
import logging.LoggerHolder

class SignWidgetView @JvmOverloads constructor(
    context: Context
) : ConstraintLayout(context, null, 0) {

    val binding: WidgetBinding

    init {
        // The layout is inflated with attachToRoot false and then added by hand, so the returned
        // view is the layout's root, which must be a ConstraintLayout for the cast below.
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_diary_category_item, this, false)
        addView(view)
        val root = view as ConstraintLayout
        // Each lookup throws NullPointerException naming the resource when the view is missing or
        // of the wrong type, so a mismatched layout fails in the constructor.
        val contentLabel = ViewFinder.findChildViewById(R.id.dialog_message, view) as? TextView
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.dialog_message)}")
        val details = WidgetDetailsBinding.bind(ViewFinder.findChildViewById(R.id.layoutDetails, view) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.layoutDetails)}"))
        // This check and the tv_backup_pwd check below only assert that the views exist; nothing
        // is kept from them.
        ViewFinder.findChildViewById(R.id.keep_screen_on, view) as? LinearLayout
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.keep_screen_on)}")
        // The sign symbol is shown as text, so this view must be an AutoResizeTextView.
        val signImageView = ViewFinder.findChildViewById(R.id.signImageView, view) as? AutoResizeTextView
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.signImageView)}")
        val signLabel = ViewFinder.findChildViewById(R.id.signLabel, view) as? TextView
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.signLabel)}")
        ViewFinder.findChildViewById(R.id.tv_backup_pwd, view) as? LinearLayout
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.tv_backup_pwd)}")
        binding = WidgetBinding(root, root, contentLabel, details, signImageView, signLabel, 29)
    }

    /**
     * These hold the last style and model passed to render(); the defaults apply only before the
     * first call.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    /**
     * width and height set both the root's layout size and the size of the solid background
     * bitmap.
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

        // themeColor yields both a colour and an alpha, which go together into every
        // applyWidgetTextStyle call.
        val mainColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val mainAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)

        //获取背景色
        val backColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        // This alpha is applied only to the solid backColor fill, not to a background image.
        val alpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)

        // The background is cleared first, so if no image is set and createSolidBitmap returns
        // null, the widget stays transparent instead of keeping an earlier background.
        setBackgroundColor(Color.TRANSPARENT)

        // A background image takes precedence; otherwise a rounded bitmap filled with backColor is
        // used.
        widgetModel.backImage?.let {

            setBackground(WidgetUtils.toRoundedDrawable(it))

        } ?: run {
            WidgetUtils.createSolidBitmap(width, height, backColor)?.let {
                setBackground(WidgetUtils.toRoundedDrawable(it))
                background.alpha = alpha
                LoggerHolder.instance.w()

            }
        }

        val messageTxt = binding.contentLabel
        val detailsLayout = binding.details
        val signEmoji = binding.signImageView
        val signName = binding.signLabel

        // The title and comment get the trailing true flag, while the symbol and icon labels get
        // false.
        WidgetUtils.applyWidgetTextStyle(signName, mainColor, mainAlpha, widgetModel, true)

        WidgetUtils.applyWidgetTextStyle(messageTxt, mainColor, mainAlpha, widgetModel, true)



        // The scores start at 0, so if no fortune is stored every icon shows its off state and the
        // comment keeps its current text.
        var love = 0
        var job = 0
        var money = 0

        // 显示缓存星座和运势
        FortuneRepository.getSavedSign().let { info ->
            val emoji = ContentText.helper.fromRawValue(info.raw)
            // When fromRawValue returns null, the symbol label is left untouched, but the sign
            // title below is still set.
            emoji?.let {
                signEmoji.typeface = widgetModel.getOriginalTypeface()
                signEmoji.text = (it.text)
                WidgetUtils.applyWidgetTextStyle(signEmoji, mainColor, mainAlpha, widgetModel, false)
            }
            signName.text = info.title()
        }

        // Copies the comment and the three scores out of the stored fortune.
        FortuneRepository.loadFortune()?.let { fortuneData ->
            messageTxt.text = fortuneData.comment
            love = fortuneData.love
            job = fortuneData.work
            money = fortuneData.money
        }

        val loveTitle = detailsLayout.sunriseText
        WidgetUtils.applyWidgetTextStyle(loveTitle, mainColor, mainAlpha, widgetModel, true)
        val jobTitle = detailsLayout.conditionText
        WidgetUtils.applyWidgetTextStyle(jobTitle, mainColor, mainAlpha, widgetModel, true)
        val moneyTitle = detailsLayout.updatedText
        WidgetUtils.applyWidgetTextStyle(moneyTitle, mainColor, mainAlpha, widgetModel, true)

        // Example: love = 2 lights keys 1 and 2 with heartOn and leaves keys 3, 4 and 5 as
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
        // size, so it has final bounds without a parent layout pass before the redraw is
        // requested.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)

        //刷新
        invalidate()
    }

}
