/*
 * Inflates the fortune_widget2 layout into itself, collects its required child views once during
 * construction, and fills them on each bind call from the saved sign and the fortune loaded by
 * FortuneRepository. bind sizes the root and picks a background from the model's image or a solid
 * colour. It applies the model's theme colour and alpha to every label, writes the rank and
 * comment, and turns three scores into rows of five on/off icons. It finishes by measuring and
 * laying itself out at the requested size.
 */
package app.widget2

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.WidgetBinding
import app.binding.WidgetDetailsBinding
import logging.LoggerHolder
import app.strings.ContentText
import app.text.StringFormatter
import app.ui.WidgetUtils
import views.ViewFinder
import app.widget.FortuneRepository
import app.widget.WidgetStyle
import com.sytenia.R
import com.sytenia.libs.AutoResizeTextView
import com.sytenia.model.WidgetSetModel

class RankWidgetView(
    context: Context,
) : ConstraintLayout(context, null, 0) {

    /**
     * Assigned once in init; every view bind touches comes from here, so construction fails before
     * bind can run if any required child is absent.
     */
    private val binding: app.binding.WidgetBinding
    /**
     * Placeholder until bind stores the style it is given.
     */
    var widgetStyle = WidgetStyle.unowned
    /**
     * Empty model until bind replaces it with the caller's model.
     */
    var widgetModel = WidgetSetModel()

    init {
        // Inflating with this as parent but without attaching gives the child layout params from
        // this ConstraintLayout; addView then attaches it.
        val inflated = LayoutInflater.from(context)
            .inflate(R.layout.fortune_widget2, this, false)
        addView(inflated)
        val layout = inflated as ConstraintLayout
        binding = run {
            // Id of the child view being looked up, reported when it is missing
            var missingId = R.id.contentLabel
            val contentLabel = ViewFinder.findChildViewById(R.id.contentLabel, inflated) as TextView?
            if (contentLabel != null) {
                missingId = R.id.details
                val detailsView = ViewFinder.findChildViewById<android.view.View>(R.id.details, inflated)
                if (detailsView != null) {
                    // The details child is bound as its own nested binding, so the score rows are
                    // reached through it.
                    val details = WidgetDetailsBinding.bind(detailsView)
                    missingId = R.id.rankBaseLabel
                    val rankBaseLabel = ViewFinder.findChildViewById(R.id.rankBaseLabel, inflated) as TextView?
                    if (rankBaseLabel != null) {
                        missingId = R.id.rankLabel
                        val rankLabel = ViewFinder.findChildViewById(R.id.rankLabel, inflated) as TextView?
                        if (rankLabel != null) {
                            missingId = R.id.signImageView
                            val signImageView = ViewFinder.findChildViewById(R.id.signImageView, inflated) as AutoResizeTextView?
                            if (signImageView != null) {
                                missingId = R.id.signLabel
                                val signLabel = ViewFinder.findChildViewById(R.id.signLabel, inflated) as TextView?
                                if (signLabel != null) {
                                    return@run WidgetBinding(
                                        layout,
                                        layout,
                                        contentLabel,
                                        details,
                                        rankBaseLabel,
                                        rankLabel,
                                        signImageView,
                                        signLabel
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Only reached when a lookup returned null; the resource name makes the error readable
            // instead of a bare integer id.
            val resourceName = inflated.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    fun bind(
        width: Int,
        height: Int,
        widgetStyle: WidgetStyle,
        widgetModel: WidgetSetModel,
    ) {
        // Bind local variables for the views
        val root = binding.root
        val signImageView = binding.signImageView
        val signLabel = binding.signLabel

        // Set root layout parameters
        root.layoutParams.width = width
        binding.root.layoutParams.height = height

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel
        // Colour and alpha come from the same hex string but are parsed separately, so alpha can
        // be applied on its own to each view.
        val themeColorInt = WidgetUtils.parseHexColor(widgetModel.themeColor)
        val themeColorAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        val backgroundColorInt = WidgetUtils.parseHexColor(widgetModel.backColor)
        val backgroundAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)

        // Clears any earlier background first. If there is no backImage and createSolidBitmap
        // returns null, the view stays transparent.
        setBackgroundColor(android.graphics.Color.TRANSPARENT)

        val backgroundImage = widgetModel.backImage
        // A supplied image wins over backColor, and backgroundAlpha is not applied to it; alpha is
        // set only on the generated solid bitmap.
        if (backgroundImage != null) {
            val rounded = WidgetUtils.toRoundedDrawable(
                bitmap = backgroundImage  // Bitmap is directly provided
            )
            background = rounded
        } else {
            // The bitmap matches the requested width and height, so the rounded drawable fills the
            // widget exactly.
            val backgroundImage = WidgetUtils.createSolidBitmap(
                width = width,
                height = height,
                color = backgroundColorInt
            )
            if (backgroundImage != null) {
                val drawable = WidgetUtils.toRoundedDrawable(backgroundImage)  // Convert Bitmap to Drawable
                background = drawable  // Set the new background
                background.alpha = backgroundAlpha  // Apply alpha

                LoggerHolder.logger.log()
            }
        }

        val rankBaseLabel = binding.rankBaseLabel
        val contentLabel = binding.contentLabel
        val rankLabel = binding.rankLabel
        val details = binding.details

        app.ui.WidgetUtils.applyWidgetTextStyle(
            view = rankBaseLabel,
            color = themeColorInt,
            alpha = themeColorAlpha,
            widgetModel = widgetModel,
            consolas = true
        )

        app.ui.WidgetUtils.applyWidgetTextStyle(
            view = rankLabel,
            color = themeColorInt,
            alpha = themeColorAlpha,
            widgetModel = widgetModel,
            consolas = true
        )

        app.ui.WidgetUtils.applyWidgetTextStyle(
            view = signLabel,
            color = themeColorInt,
            alpha = themeColorAlpha,
            widgetModel = widgetModel,
            consolas = true
        )
        app.ui.WidgetUtils.applyWidgetTextStyle(
            view = contentLabel,
            color = themeColorInt,
            alpha = themeColorAlpha,
            widgetModel = widgetModel,
            consolas = true
        )

        val savedSign = FortuneRepository.getSavedSign()
        // fromRawValue may return null. The sign icon is then left with its earlier typeface and
        // text, while signLabel below is still updated.
        ContentText.fromRawValue(savedSign.raw)?.let { sign ->
            signImageView.typeface = widgetModel.originalTypeface
            signImageView.text = sign.text()

            // Apply styling to signImageView
            app.ui.WidgetUtils.applyWidgetTextStyle(
                view = signImageView,
                color = themeColorInt,
                alpha = themeColorAlpha,
                widgetModel = widgetModel,
                consolas = false
            )
        }

        signLabel.text = savedSign.title()

        val item = FortuneRepository.loadFortune()
        // With no saved fortune, the rank, base and comment labels keep whatever they showed
        // before.
        item?.let {
            val rank = it.rank
            // Japanese output adds the 位 suffix to both parts; otherwise rank 3 shows as "3" above
            // "/ 12".
            val signText = if (FortuneRepository.isJapanese()) {
                StringFormatter.formatWithSuffix(rank, "位")
            } else {
                rank.toString()
            }

            rankLabel.text = signText
            val baseText = if (FortuneRepository.isJapanese()) "/ 12位" else "/ 12"
            rankBaseLabel.text = baseText
            contentLabel.text = it.comment
        }

        // Scores stay 0 when no fortune loads, so every icon in all three rows shows its off
        // state.
        var bright = 0
        var work = 0
        var heart = 0

        // Loads the fortune a second time to read the three scores; the comment is written again
        // from this result.
        FortuneRepository.loadFortune()?.let {
            contentLabel.text = it.comment
            heart = it.love
            work = it.work
            bright = it.money
        }

        val heartLabel = details.sunriseText
        app.ui.WidgetUtils.applyWidgetTextStyle(
            view = heartLabel,
            color = themeColorInt,
            alpha = themeColorAlpha,
            widgetModel = widgetModel,
            consolas = true
        )

        val workLabel = details.conditionText
        app.ui.WidgetUtils.applyWidgetTextStyle(
            view = workLabel,
            color = themeColorInt,
            alpha = themeColorAlpha,
            widgetModel = widgetModel,
            consolas = true
        )

        val brightLabel = details.updatedText
        app.ui.WidgetUtils.applyWidgetTextStyle(
            view = brightLabel,
            color = themeColorInt,
            alpha = themeColorAlpha,
            widgetModel = widgetModel,
            consolas = true
        )

        // Keys are the thresholds 1 to 5, and the detail fields are used as icon slots for the
        // love score whatever their names.
        val heartViews = mapOf(
            1 to details.pressureText,
            2 to details.visibilityText,
            3 to details.uvText,
            4 to details.feelsLikeText,
            5 to details.dewPointText
        )

        // map is used only for its side effects; the cast to TextView fails at runtime if a slot
        // is another view type.
        heartViews.mapValues { it.value as TextView }.map { (score, view) ->
            view.typeface = widgetModel.originalTypeface

            app.ui.WidgetUtils.applyWidgetTextStyle(
                view = view,
                color = themeColorInt,
                alpha = themeColorAlpha,
                widgetModel = widgetModel,
                consolas = false
            )

            // A slot is on when the score reaches its key. A love score of 3 lights slots 1 to 3
            // and dims 4 and 5; scores above 5 light all five, and 0 or less lights none.
            view.text = if (heart >= score) {
                ContentText.heartOn.text()
            } else {
                ContentText.heartOff.text()
            }
        }

        // ===== WORK SCORE =====
        val workViews = mapOf(
            1 to details.timeText,
            2 to details.dateText,
            3 to details.tempText,
            4 to details.humidityText,
            5 to details.windText
        )

        workViews.mapValues { it.value as TextView }.map { (score, view) ->
            view.typeface = widgetModel.originalTypeface

            app.ui.WidgetUtils.applyWidgetTextStyle(
                view = view,
                color = themeColorInt,
                alpha = themeColorAlpha,
                widgetModel = widgetModel,
                consolas = false
            )

            // Same threshold rule as the heart row, using the work score.
            view.text = if (work >= score) {
                ContentText.workOn.text()
            } else {
                ContentText.workOff.text()
            }
        }

        // ===== BRIGHT SCORE =====
        val brightViews = mapOf(
            1 to details.sunsetText,
            2 to details.moonText,
            3 to details.cloudText,
            4 to details.precipText,
            5 to details.rainText
        )

        brightViews.mapValues { it.value as TextView }.map { (score, view) ->
            view.typeface = widgetModel.originalTypeface

            app.ui.WidgetUtils.applyWidgetTextStyle(
                view = view,
                color = themeColorInt,
                alpha = themeColorAlpha,
                widgetModel = widgetModel,
                consolas = false
            )

            // Same rule again for the money score, with money icons.
            view.text = if (bright >= score) {
                ContentText.moneyOn.text()
            } else {
                ContentText.moneyOff.text()
            }
        }

        // Measures and lays the view out directly at 0, 0 to width and height, so it has its final
        // size without waiting for a parent's layout pass.
        measure(width, height)

        // Lay out the view at the specified dimensions
        layout(0, 0, width, height)

        // Forces the measured size to the requested values, whatever measure computed.
        this.setMeasuredDimension(width, height)

        // Requests a redraw so the new text, colours and background are shown.
        invalidate()
    }
}
