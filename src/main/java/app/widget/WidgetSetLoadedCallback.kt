/*
 * Takes a nullable Typeface result and uses it as the widget set's bold typeface, falling back to
 * the set's own typeface when it is null. It then has BaseWidgetProvider render the widget through
 * a BaseContextWrapper around a context whose font scale is pinned to 1.0.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import app.logging2.CodecCallbacks
import app.widget4.BaseContextWrapper
import com.sytenia.model.WidgetSetModel
import callbacks.ResultCallback

class WidgetSetLoadedCallback(
  private val widgetId: Int,
  private val layoutId: Int,
  fontPath: String,
  private val widgetSet: WidgetSetModel,
  private val context: Context,
  private val renderer: BaseWidgetProvider,
  private val appWidgetManager: AppWidgetManager
) : ResultCallback {

  override fun invoke(p1: Any?): Any {
    val typeface = p1 as Typeface?

    CodecCallbacks.relayFourth(arrayOfNulls<Any>(0))

    widgetSet.setBoldTypeface(typeface ?: widgetSet.typeface)

    val sourceContext = context

    // Render with a fixed font scale so the widget ignores the system text size.
    val fontScale = 1.0f

    val cfg = sourceContext.resources.configuration
    // The configuration is copied so that changing fontScale leaves the source context's own
    // resources untouched.
    val cfg2 = Configuration(cfg)
    cfg2.fontScale = fontScale
    val scaledContext = sourceContext.createConfigurationContext(cfg2)
    val wrappedContext = BaseContextWrapper(scaledContext)

    renderer.renderWidget(wrappedContext, appWidgetManager, layoutId, widgetId, widgetSet)

    return Unit
  }
}
