/*
 * Runs on the main looper once FlipAnimator's delay ends: it computes the widget's layout and draw
 * data, has FlipWidgetRenderer store them with the new phase and update the widget, then clears
 * the widget's running mark.
 */
package flip

import android.appwidget.AppWidgetManager
import android.content.Context
import app.widget.WidgetStyle
import app.widget.flip.FlipWidgetRenderer
import app.widget4.WidgetSize
import com.sytenia.model.WidgetSetModel

/** Draws the flipped-to picture of one widget and then ends its flip. */
class FlipBitmapCallback(
    private val context: Context,
    private val appWidgetId: Int,
    private val widgetType: WidgetSize,
    private val designs: WidgetSetModel,
    private val appWidgetManager: AppWidgetManager,
    private val cleanup: FlipCleanupAction,
) {
    fun invoke(style: WidgetStyle, phase: Int, styleSignature: String) {
        try {
            val layout = FlipWidgetRenderer.computeLayoutWithOverrides(context, appWidgetId, style)
            val drawData = FlipWidgetRenderer.buildLegacyDrawData(context, appWidgetId, style, false, designs)
            FlipWidgetRenderer.applyWidgetUpdate(context, appWidgetManager, appWidgetId) {
                FlipWidgetRenderer.storeAndUpdateWidgetWithLastDraw(
                    context, appWidgetId, style, drawData, phase, layout, styleSignature, designs, widgetType,
                )
            }
        } finally {
            // This is in finally so that a failed draw still frees the widget; otherwise its id
            // stays in runningAnimations and every later tap on it is dropped.
            cleanup.invoke()
        }
    }
}
