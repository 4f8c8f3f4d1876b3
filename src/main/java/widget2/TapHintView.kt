/*
 * Shows a half-transparent tap prompt. bind stores the style and model, sizes the root to the
 * given pixels, picks Japanese or English text from the default locale, and immediately measures
 * and lays itself out at that size, so the view has bounds without waiting for a parent layout
 * pass.
 */
package widget2

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ItemHeaderBinding
import app.widget.WidgetStyle
import app.ui.WidgetUtils
import com.sytenia.model.WidgetSetModel
import java.util.Locale
import logging.Logger

/**
 * 「ここをタップ」と表示するプレースホルダー Viewです。
 */
class TapHintView(context: Context) : ConstraintLayout(context, null, 0) {

    private val binding: ItemHeaderBinding = ItemHeaderBinding.inflate(LayoutInflater.from(context), this)

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    /**
     * ウィジェットのレイアウトと見た目をバインドし適用します。
     *
     * @param width 最終的なウィジェットの幅（ピクセル）
     * @param height 最終的なウィジェットの高さ（ピクセル）
     * @param widgetStyle 現在のウィジェットスタイル
     * @param widgetModel ウィジェットモデル
     */
    fun bind(
        width: Int,
        height: Int,
        widgetStyle: WidgetStyle,
        widgetModel: WidgetSetModel,
    ) {
        // --- 1. View の参照とアクセス ---
        val headerRoot = binding.rootLayout
        val headerText = binding.titleText

        // The root's params are changed in place; the measure and layout calls below give the view
        // its size.
        headerRoot.layoutParams.width = width
        headerRoot.layoutParams.height = height

        this.widgetStyle = widgetStyle; this.widgetModel = widgetModel
        // テーマカラーと背景色を解析 (結果は使用しない)
        WidgetUtils.parseHexColor(widgetModel.themeColor)
        WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
        WidgetUtils.parseHexColor(widgetModel.backColor)
        WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
        setBackgroundColor(android.graphics.Color.TRANSPARENT)

        // Only the language code is checked, so every Japanese locale gets the Japanese text and
        // all other languages get English.
        val isJapanese = Locale.getDefault().language == "ja"
        val hint = if(isJapanese) "ここをタップ" else "Please Tap"
        headerText.text = hint
        headerText.typeface = widgetModel.typeface

        Logger.log()
        // 指定サイズで測定・レイアウトする
        measure(width, height)
        layout(0,0,width, height)
        setMeasuredDimension(width, height)
        invalidate()
        // Half opacity applies to the whole view, including the text.
        alpha = 0.5f

    }
}
