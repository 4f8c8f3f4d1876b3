package flip

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.widget.WidgetStyle
import app.widget.flip.FlipWidgetRenderer
import app.widget4.WidgetSize
import com.sytenia.model.WidgetSetModel
import java.util.Collections

/**
 * Turns a tapped flip widget to its next picture. What the widget shows (design key, style,
 * phase) is what FlipWidgetRenderer stored when it drew it.
 */
object FlipAnimator {

    /** Widget ids whose flip is still running; taps on them are dropped meanwhile. */
    @JvmField
    val runningAnimations: MutableSet<Int> = Collections.synchronizedSet(HashSet<Int>())

    private val handler = Handler(Looper.getMainLooper())

    /** Time the turn takes before the next picture is drawn. */
    private const val FLIP_DELAY_MS = 150L

    fun getWidgetKey(appWidgetId: Int, context: Context): String? = FlipWidgetRenderer.resolveTarget(appWidgetId, context)

    /** The style name when it names a known style, else null. */
    fun resolveStyleKey(styleKey: String): String? = WidgetStyle.entries.firstOrNull { it.name == styleKey }?.name

    fun getWidgetStyle(appWidgetId: Int, context: Context): String? = FlipWidgetRenderer.previewStyleName(appWidgetId, context)

    fun getStyleOrDefault(styleKey: String?, widgetType: WidgetSize): WidgetStyle =
        FlipWidgetRenderer.resolveStyleWithFallback(styleKey.orEmpty(), widgetType)

    fun loadDesigns(widgetKey: String): WidgetSetModel? = FlipWidgetRenderer.loadWidgetModelCached(widgetKey)

    fun cacheDesigns(widgetKey: String, designs: WidgetSetModel) {
        FlipWidgetRenderer.saveWidgetModelCache(widgetKey, designs)
    }

    /** After the turn, [onFlipped] draws the phase after the current one. */
    fun scheduleFlipAnimation(
        context: Context,
        appWidgetId: Int,
        style: WidgetStyle,
        designs: WidgetSetModel,
        widgetType: WidgetSize,
        styleKey: String?,
        onFlipped: FlipBitmapCallback,
    ) {
        val next = FlipWidgetRenderer.currentPhase(context, appWidgetId, style) + 1
        handler.postDelayed({ onFlipped.invoke(style, next, styleKey ?: style.name) }, FLIP_DELAY_MS)
    }
}
