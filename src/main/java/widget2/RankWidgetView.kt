/*
 * Builds a fortune-ranking widget as a ConstraintLayout that is sized and drawn by hand. The
 * constructor inflates the layout and looks up each required child by ID to build a binding. If a
 * child is missing it throws, naming that child's resource. updateWidget sizes the root and stores
 * the style and model. It then picks a background from the model's image or a solid back-colour
 * bitmap, and styles the text with the theme colour and alpha. It fills the sign glyph, rank,
 * comment and three five-step ratings from FortuneRepository, then measures and lays itself out at
 * the given size.
 */
package widget2

import app.binding.ViewRankWidgetBinding
import app.binding.WidgetDetailsBinding
import app.strings.ContentText
import app.ui.WidgetUtils
import app.widget.FortuneRepository
import app.widget.WidgetStyle
import logging.LoggerHolder
import views.ViewFinder
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.libs.AutoResizeTextView
import com.sytenia.model.WidgetSetModel

class RankWidgetView(
    context: Context
) : ConstraintLayout(context, null, 0) {

    /**
     * Assigned once in init; every child view that updateWidget touches is reached through it.
     */
    private val b: ViewRankWidgetBinding

    /**
     * This and widgetModel are replaced by each updateWidget call; the defaults hold only until
     * the first call.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel = WidgetSetModel()

    init {
        // Inflated with attachToRoot false and then added, so `inflated` is the layout's own root:
        // the search root for the lookups and the binding's root.
        val inflated = LayoutInflater.from(context).inflate(2131559116, this, false)
        addView(inflated)
        val layout = inflated as ConstraintLayout
        // 見つからなかった必須ビューのID（例外メッセージ用）
        var missingId = 2131362144
        // The labelled block returns null at the first lookup that finds nothing. missingId is set
        // before each lookup, so it still holds that child's ID when the exception below is built.
        // For example, if the third lookup fails, missingId is 2131362607.
        val binding = run find@{
            val contentTextView = ViewFinder.findChildView(2131362144, inflated) as TextView?
                ?: return@find null
            missingId = 2131362379
            val detailsView: View = ViewFinder.findChildView(2131362379, inflated)
                ?: return@find null
            // The details subview gets its own binding, which updateWidget uses for the three
            // headings and the fifteen rating cells.
            val details = WidgetDetailsBinding.bind(detailsView)
            // This view and the one at 125 must exist for binding to succeed, even though
            // ViewRankWidgetBinding does not receive them.
            missingId = 2131362607
            ViewFinder.findChildView(2131362607, inflated) as LinearLayout?
                ?: return@find null
            missingId = 2131363074
            val rankTitleTextView = ViewFinder.findChildView(2131363074, inflated) as TextView?
                ?: return@find null
            missingId = 2131363075
            val rankTextView = ViewFinder.findChildView(2131363075, inflated) as TextView?
                ?: return@find null
            missingId = 2131363259
            val signIconImageView =
                ViewFinder.findChildView(2131363259, inflated) as AutoResizeTextView?
                    ?: return@find null
            missingId = 2131363500
            ViewFinder.findChildView(2131363500, inflated) as LinearLayout?
                ?: return@find null
            ViewRankWidgetBinding(
                layout,
                layout,
                contentTextView,
                details,
                rankTitleTextView,
                rankTextView,
                signIconImageView
            )
        }
        // The message carries the resource name rather than the raw ID, so a layout mismatch names
        // the missing view.
        b = binding ?: throw NullPointerException(
            "Missing required view with ID: " + inflated.resources.getResourceName(missingId)
        )
    }

    /**
     * width and height are used for the root's layout params, the solid background bitmap and the
     * final layout bounds.
     */
    fun updateWidget(
        width: Int,
        height: Int,
        widgetStyle: WidgetStyle,
        widgetModel: WidgetSetModel
    ) {
        (b.root as ConstraintLayout).apply {
            layoutParams.width = width
            layoutParams.height = height
        }
        val signName = b.signIconImageView as AutoResizeTextView
        val rankTextView = b.rankTextView as TextView

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel
        // Each colour string is split by WidgetUtils into an RGB colour and a separate alpha; the
        // alpha is passed on to text styling or to the background drawable.
        val themecolor = WidgetUtils.parseHexColor(this.widgetModel.themeColor)
        val themeAlpha = WidgetUtils.parseAlphaFromHex(this.widgetModel.themeColor)
        val backgroundcolor = WidgetUtils.parseHexColor(this.widgetModel.backColor)
        val backAlpha = WidgetUtils.parseAlphaFromHex(this.widgetModel.backColor)

        val transparent = Color.TRANSPARENT
        // Clears any earlier background colour before a drawable is chosen, so a reused view does
        // not keep the last one.
        setBackgroundColor(transparent)

        val background = this.widgetModel.backImage
        // A model image takes precedence. Otherwise a width×height bitmap in the back colour is
        // used with backAlpha on its drawable. If no bitmap is produced, the background stays
        // transparent.
        if (background != null) {
            setBackground(WidgetUtils.toDrawable(background))
        } else {
            val defaultImage = WidgetUtils.createSolidBitmap(width, height, backgroundcolor)
            if (defaultImage != null) {
                setBackground(WidgetUtils.toDrawable(defaultImage))
                // `background` here is the drawable just set, so the alpha applies to the new
                // bitmap only.
                this.background.alpha = backAlpha
                LoggerHolder.logger.log()
            }
        }

        // Runs after the generic background and can override it. medium_fortune_rank ends with a
        // transparent colour background. The square variant rebuilds the solid back-colour bitmap
        // even when a back image exists. Other styles keep the generic result.
        when (this.widgetStyle) {
            WidgetStyle.medium_fortune_rank -> {
                setBackgroundColor(Color.TRANSPARENT)
            }

            WidgetStyle.medium_fortune_rank_square -> {
                WidgetUtils.createSolidBitmap(
                    width,
                    height,
                    backgroundcolor
                )?.let {
                    setBackground(WidgetUtils.toDrawable(it))
                    this.background.alpha = backAlpha
                }
            }

            else -> {}
        }

        val rankTitleTextView = b.rankTitleTextView as TextView
        val contentTextView = b.contentTextView as TextView
        val widgetdetailsBinding = b.details as WidgetDetailsBinding

        // The last argument is true for ranks, titles and headings and false for the sign glyph
        // and rating cells.
        WidgetUtils.applyWidgetTextStyle(rankTextView, themecolor, themeAlpha, this.widgetModel, true)
        WidgetUtils.applyWidgetTextStyle(rankTitleTextView, themecolor, themeAlpha, this.widgetModel, true)
        WidgetUtils.applyWidgetTextStyle(contentTextView, themecolor, themeAlpha, this.widgetModel, true)

        // ── サイン画像（星座アイコン） ──
        val sign = FortuneRepository.getSavedSign()
        // The saved sign's raw value is mapped to a ContentText entry; with no matching entry, the
        // sign cell keeps its previous text and style.
        val signValue = sign.raw
        val contentText = ContentText.fromRawValue(signValue)
        if (contentText != null) {
            val textValue = contentText.text
            signName.typeface = this.widgetModel.originalTypeface
            signName.text = textValue
            WidgetUtils.applyWidgetTextStyle(signName, themecolor, themeAlpha, this.widgetModel, false)
        }

        // ── 占い結果（順位 + コメント） ──
        FortuneRepository.loadFortune()?.let { result ->
            val rankValue = result.rank
            // Japanese adds 位: rank 3 shows "3位" over "/ 12位", otherwise "3" and "/ 12". If
            // loadFortune returns null, these texts keep their previous values.
            rankTextView.text = if (FortuneRepository.isJapanese()) "${rankValue}位" else "$rankValue"
            rankTitleTextView.text = if (FortuneRepository.isJapanese()) "/ 12位" else "/ 12"
            contentTextView.text = result.comment as String
        }

        // ── 恋愛運・仕事運・金運 ──
        val fortune = FortuneRepository.loadFortune()
        // Declared without values; both branches below must assign all three before the rows read
        // them.
        val love: Int
        val job: Int
        val money: Int
        if (fortune != null) {
            love = fortune.love
            job = fortune.work
            money = fortune.money
            contentTextView.text = fortune.comment as String
        } else {
            // With no fortune every rating is 0, so all fifteen cells show their off glyph.
            love = 0
            job = 0
            money = 0
        }

        // ── 各運勢の見出し ──
        val loveTitleLabel = widgetdetailsBinding.sunriseText
        // These three detail labels serve as the love, work and money headings and get the same
        // title styling.
        WidgetUtils.applyWidgetTextStyle(loveTitleLabel, themecolor, themeAlpha, this.widgetModel, true)
        val jobTitleLabel = widgetdetailsBinding.conditionText
        WidgetUtils.applyWidgetTextStyle(jobTitleLabel, themecolor, themeAlpha, this.widgetModel, true)
        val moneyTitleLabel = widgetdetailsBinding.updatedText
        WidgetUtils.applyWidgetTextStyle(moneyTitleLabel, themecolor, themeAlpha, this.widgetModel, true)

        // ── 恋愛運（5段階）──
        val allHearts = mapOf(
            1 to widgetdetailsBinding.pressureText as AutoResizeTextView,
            2 to widgetdetailsBinding.visibilityText as AutoResizeTextView,
            3 to widgetdetailsBinding.uvText as AutoResizeTextView,
            4 to widgetdetailsBinding.feelsLikeText as AutoResizeTextView,
            5 to widgetdetailsBinding.dewPointText as AutoResizeTextView
        )

        // Keys are thresholds 1 to 5 and mapOf keeps their order. A cell shows heartOn when love
        // is at least its key: love 3 lights cells 1–3 and leaves 4 and 5 off. Values above 5
        // light every cell; 0 or below light none.
        for ((index, levelView) in allHearts) {
            levelView.typeface = this.widgetModel.originalTypeface
            WidgetUtils.applyWidgetTextStyle(levelView, themecolor, themeAlpha, this.widgetModel, false)
            val hearts = love
            if (hearts >= index) {
                levelView.text =
                    ContentText.heartOn.text
            } else {
                levelView.text =
                    ContentText.heartOff.text
            }
        }

        // ── 仕事運（5段階）──
        val workRows = mapOf(
            1 to widgetdetailsBinding.timeText as AutoResizeTextView,
            2 to widgetdetailsBinding.dateText as AutoResizeTextView,
            3 to widgetdetailsBinding.tempText as AutoResizeTextView,
            4 to widgetdetailsBinding.humidityText as AutoResizeTextView,
            5 to widgetdetailsBinding.windText as AutoResizeTextView
        )

        // Same threshold rule, driven by job with the workOn and workOff glyphs.
        for ((index, levelView) in workRows) {
            levelView.typeface = this.widgetModel.originalTypeface
            WidgetUtils.applyWidgetTextStyle(levelView, themecolor, themeAlpha, this.widgetModel, false)
            val hearts = job
            if (hearts >= index) {
                levelView.text =
                    ContentText.workOn.text
            } else {
                levelView.text =
                    ContentText.workOff.text
            }
        }

        // ── 金運（5段階）──
        val moneyRows = mapOf(
            1 to widgetdetailsBinding.sunsetText as AutoResizeTextView,
            2 to widgetdetailsBinding.moonText as AutoResizeTextView,
            3 to widgetdetailsBinding.cloudText as AutoResizeTextView,
            4 to widgetdetailsBinding.precipText as AutoResizeTextView,
            5 to widgetdetailsBinding.rainText as AutoResizeTextView
        )
        // Same threshold rule, driven by money with the moneyOn and moneyOff glyphs.
        for ((index, levelView) in moneyRows) {
            levelView.typeface = this.widgetModel.originalTypeface
            WidgetUtils.applyWidgetTextStyle(levelView, themecolor, themeAlpha, this.widgetModel, false)
            val hearts = money
            if (hearts >= index) {
                levelView.text =
                    ContentText.moneyOn.text
            } else {
                levelView.text =
                    ContentText.moneyOff.text
            }
        }

        // ── レイアウト ──
        measure(width, height)
        // Together with the measure call before it and setMeasuredDimension after it, this fixes
        // the view at exactly width×height from the origin, independent of any parent.
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        // Requests a redraw with the new content.
        invalidate()
    }
}
