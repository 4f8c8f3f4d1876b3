package app.widget.flip

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.util.Size
import android.view.View
import android.widget.RemoteViews
import app.widget.BaseWidgetProvider
import app.widget.WidgetStyle
import app.widget4.WidgetSize
import com.sytenia.R
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.FlipWidgetTapReceiver
import org.json.JSONArray
import java.io.File
import java.util.Collections

/**
 * Draws a flip widget: one of the design's flip pictures (the current phase), with the design's
 * text layer over it; a tap goes to FlipWidgetTapReceiver, which turns to the next picture. Per
 * widget the design key, style name, picture sources and phase are kept in prefs
 * "flip_target_<id>", "flip_style_<id>", "flip_sources_<id>" and "flip_phase_<id>".
 */
object FlipWidgetRenderer {

    /** Widget ids with a render running; a second render of the same id is skipped meanwhile. */
    @JvmField
    val keysInFlight: MutableSet<Int> = Collections.synchronizedSet(HashSet<Int>())

    private val modelCache = HashMap<String, WidgetSetModel>()
    private val lastOverlay = HashMap<Int, Bitmap?>()

    private fun prefs(context: Context) = context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)

    fun storeSources(appWidgetId: Int, context: Context, sources: List<String>) {
        prefs(context).edit().putString("flip_sources_$appWidgetId", JSONArray(sources).toString()).apply()
    }

    private fun sources(context: Context, appWidgetId: Int): List<String> {
        val raw = prefs(context).getString("flip_sources_$appWidgetId", null) ?: return emptyList()
        val array = runCatching { JSONArray(raw) }.getOrNull() ?: return emptyList()
        return (0 until array.length()).map { array.optString(it) }
    }

    /** Remembers what the widget shows and draws its current picture with [overlay] on top. */
    fun updateWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        widgetSize: WidgetSize,
        level: Int,
        targetKey: String,
        model: WidgetSetModel,
        overlay: Bitmap?,
    ) {
        val style = model.activeStyle
        prefs(context).edit()
            .putString("flip_target_$appWidgetId", targetKey)
            .putString("flip_style_$appWidgetId", style.name)
            .apply()
        saveWidgetModelCache(targetKey, model)
        lastOverlay[appWidgetId] = overlay
        val layout = computeLayoutWithOverrides(context, appWidgetId, style)
        val drawData = buildLegacyDrawData(context, appWidgetId, style, false, model)
        val phase = currentPhase(context, appWidgetId, style)
        applyWidgetUpdate(context, appWidgetManager, appWidgetId) {
            storeAndUpdateWidgetWithLastDraw(context, appWidgetId, style, drawData, phase, layout, style.name, model, widgetSize)
        }
    }

    fun resolveTarget(appWidgetId: Int, context: Context): String? =
        prefs(context).getString("flip_target_$appWidgetId", null)

    fun previewStyleName(appWidgetId: Int, context: Context): String? =
        prefs(context).getString("flip_style_$appWidgetId", null)

    /** The style of the design saved under [targetKey], when it is cached. */
    fun resolveStyleName(targetKey: String): String? = loadWidgetModelCached(targetKey)?.activeStyle?.name

    fun loadWidgetModelCached(targetKey: String): WidgetSetModel? = synchronized(modelCache) { modelCache[targetKey] }

    fun saveWidgetModelCache(targetKey: String, model: WidgetSetModel) {
        synchronized(modelCache) { modelCache[targetKey] = model }
    }

    /** The style of that name; an unknown name falls back to the size's photo style. */
    fun resolveStyleWithFallback(styleName: String, widgetSize: WidgetSize): WidgetStyle =
        WidgetStyle.entries.firstOrNull { it.name == styleName } ?: when (widgetSize) {
            WidgetSize.small -> WidgetStyle.small_photo
            WidgetSize.medium -> WidgetStyle.medium_photo
            WidgetSize.large -> WidgetStyle.large_photo
        }

    /** The widget's current size in pixels, from the launcher's reported size. */
    fun computeLayoutWithOverrides(context: Context, appWidgetId: Int, style: WidgetStyle): Size {
        val bounds = BaseWidgetProvider.getWidgetSize(context, appWidgetId, 0, 0)
        val density = context.resources.displayMetrics.density
        return Size(
            (bounds.resolvedWidthDp * density).toInt().coerceAtLeast(1),
            (bounds.resolvedHeightDp * density).toInt().coerceAtLeast(1),
        )
    }

    /** The pictures of the widget: the design's flip images, else its stored picture sources. */
    fun buildLegacyDrawData(
        context: Context,
        appWidgetId: Int,
        style: WidgetStyle,
        requestSlideStage: Boolean,
        source: WidgetSetModel,
    ): CardState {
        val paths = sources(context, appWidgetId).ifEmpty { source.flipSrc.toList() }
        val bitmaps: List<Bitmap?> = if (source.flipImages.isNotEmpty()) {
            source.flipImages.toList()
        } else {
            paths.map { path -> File(path).takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.path) } }
        }
        val uris = paths.map { path -> runCatching { Uri.fromFile(File(path)) }.getOrNull() }
        return CardState(uris, bitmaps.indices.toList(), bitmaps, currentPhase(context, appWidgetId, style))
    }

    fun currentPhase(context: Context, appWidgetId: Int, style: WidgetStyle): Int =
        prefs(context).getInt("flip_phase_$appWidgetId", 0)

    fun applyWidgetUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, draw: () -> RemoteViews) {
        appWidgetManager.updateAppWidget(appWidgetId, draw())
    }

    /** Stores the phase and style drawn and builds the widget's views from them. */
    fun storeAndUpdateWidgetWithLastDraw(
        context: Context,
        appWidgetId: Int,
        style: WidgetStyle,
        drawData: CardState,
        phase: Int,
        layout: Size,
        styleSignature: String,
        source: WidgetSetModel,
        widgetSize: WidgetSize,
    ): RemoteViews {
        prefs(context).edit()
            .putInt("flip_phase_$appWidgetId", phase)
            .putString("flip_style_$appWidgetId", styleSignature)
            .apply()
        val frames = drawData.bitmaps.filterNotNull()
        val picture = if (frames.isEmpty()) null else frames[Math.floorMod(phase, frames.size)]
        val composed = compose(layout, picture, lastOverlay[appWidgetId])
        val layoutRes = when (widgetSize) {
            WidgetSize.large -> R.layout.single_large_widget
            WidgetSize.medium -> R.layout.single_medium_widget
            WidgetSize.small -> R.layout.single_small_widget
        }
        val views = RemoteViews(context.packageName, layoutRes)
        views.setImageViewBitmap(R.id.imageView, composed)
        views.setViewVisibility(R.id.imageView, View.VISIBLE)
        val tap = Intent(context, FlipWidgetTapReceiver::class.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            putExtra("extra_target_key", resolveTarget(appWidgetId, context).orEmpty())
            putExtra("extra_widget_type", widgetSize.name)
            putExtra("extra_style_key", style.name)
            data = Uri.parse("content://sytenia/flip/$appWidgetId")
        }
        views.setOnClickPendingIntent(
            R.id.imageFrameLayout,
            PendingIntent.getBroadcast(context, appWidgetId, tap, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE),
        )
        return views
    }

    /** The picture centre-cropped to the widget size with the text layer scaled over it. */
    private fun compose(size: Size, picture: Bitmap?, overlay: Bitmap?): Bitmap {
        val result = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val target = Rect(0, 0, size.width, size.height)
        if (picture != null) {
            val scale = maxOf(size.width.toFloat() / picture.width, size.height.toFloat() / picture.height)
            val cropWidth = (size.width / scale).toInt().coerceIn(1, picture.width)
            val cropHeight = (size.height / scale).toInt().coerceIn(1, picture.height)
            val left = (picture.width - cropWidth) / 2
            val top = (picture.height - cropHeight) / 2
            canvas.drawBitmap(picture, Rect(left, top, left + cropWidth, top + cropHeight), target, paint)
        }
        if (overlay != null) canvas.drawBitmap(overlay, null, target, paint)
        return result
    }
}
