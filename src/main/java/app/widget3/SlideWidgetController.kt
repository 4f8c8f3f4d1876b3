package app.widget3

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.util.Size
import android.view.View
import android.widget.RemoteViews
import app.widget.WidgetStyle
import app.widget.flip.CardState
import app.widget4.WidgetSize
import com.bumptech.glide.c_2
import com.sytenia.R
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.SlideWidgetTapReceiver
import org.json.JSONArray
import java.io.File
import java.util.Collections

/**
 * Draws a slide widget: the design's pictures one after another, one stage further on every
 * (slow) refresh, with the design's text layer over them; a tap goes to SlideWidgetTapReceiver.
 * A locked design (VIP or partner item not usable) shows its first picture dimmed. Per widget the
 * design key, style name, pictures and stage are kept in prefs "slide_target_<id>",
 * "slide_style_<id>", "slide_sources_<id>" and "slide_stage_<id>".
 */
object SlideWidgetController {

    /** Widget ids with a render running; a second render of the same id is skipped meanwhile. */
    @JvmField
    val keysInFlight: MutableSet<Int> = Collections.synchronizedSet(HashSet<Int>())

    private val modelCache = HashMap<String, WidgetSetModel>()
    private val lastOverlay = HashMap<Int, Bitmap?>()
    private val resizing = Collections.synchronizedSet(HashSet<Int>())

    private fun prefs(context: Context) = context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)

    /** Stores the picture sources; [resetStage] starts the slideshow again from the first. */
    fun storeSources(context: Context, appWidgetId: Int, sources: List<String>, resetStage: Boolean) {
        val editor = prefs(context).edit().putString("slide_sources_$appWidgetId", JSONArray(sources).toString())
        val stored = prefs(context).getString("slide_sources_$appWidgetId", null)
        if (resetStage && stored != JSONArray(sources).toString()) editor.putInt("slide_stage_$appWidgetId", 0)
        editor.apply()
    }

    private fun sources(context: Context, appWidgetId: Int): List<String> {
        val raw = prefs(context).getString("slide_sources_$appWidgetId", null) ?: return emptyList()
        val array = runCatching { JSONArray(raw) }.getOrNull() ?: return emptyList()
        return (0 until array.length()).map { array.optString(it) }
    }

    /** Draws the next stage of the slideshow with [overlay] on top and pushes it. */
    fun bindWidget(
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
            .putString("slide_target_$appWidgetId", targetKey)
            .putString("slide_style_$appWidgetId", style.name)
            .apply()
        saveWidgetModelCache(targetKey, model)
        lastOverlay[appWidgetId] = overlay
        val drawData = buildLegacySlideDrawData(context, appWidgetId, style, true, model)
        val count = drawData.bitmaps.count { it != null }
        val phase = if (count == 0) 0 else (currentPhase(context, appWidgetId, style) + 1) % count
        val overlayState = buildOverlayState(context, model)
        applyWidgetUpdate(context, appWidgetManager, appWidgetId) {
            storeAndUpdateWidgetWithLastDraw(
                isSlideFlow(style), context, appWidgetId, style, drawData, phase,
                computeSlideLayout(context, appWidgetId, style), model, widgetSize, null,
                !overlayState.active, overlayState, style.name,
            )
        }
    }

    fun currentTarget(appWidgetId: Int, context: Context): String? =
        prefs(context).getString("slide_target_$appWidgetId", null)

    fun previewStyleName(appWidgetId: Int, context: Context): String? =
        prefs(context).getString("slide_style_$appWidgetId", null)

    fun resolveStyleName(targetKey: String): String? = loadWidgetModelCached(targetKey)?.activeStyle?.name

    fun loadWidgetModelCached(targetKey: String): WidgetSetModel? = synchronized(modelCache) { modelCache[targetKey] }

    fun saveWidgetModelCache(targetKey: String, model: WidgetSetModel) {
        synchronized(modelCache) { modelCache[targetKey] = model }
    }

    /** The style of that name; an unknown name falls back to the size's photo style. */
    fun resolveSlideStyle(styleName: String, widgetSize: WidgetSize): WidgetStyle =
        app.widget.flip.FlipWidgetRenderer.resolveStyleWithFallback(styleName, widgetSize)

    /** The widget's current size in pixels, from the launcher's reported size. */
    fun computeSlideLayout(context: Context, appWidgetId: Int, style: WidgetStyle): Size =
        app.widget.flip.FlipWidgetRenderer.computeLayoutWithOverrides(context, appWidgetId, style)

    /** The slideshow's pictures: the design's flip images, else its stored picture sources. */
    fun buildLegacySlideDrawData(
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
        val stage = if (requestSlideStage) currentPhase(context, appWidgetId, style) else 0
        return CardState(uris, bitmaps.indices.toList(), bitmaps, stage)
    }

    fun currentPhase(context: Context, appWidgetId: Int, style: WidgetStyle): Int =
        prefs(context).getInt("slide_stage_$appWidgetId", 0)

    fun isSlideFlow(style: WidgetStyle): Boolean = style.isSlideStyle()

    /** Locked when the design is a VIP one without VIP, or a partner item that cannot be used. */
    fun buildOverlayState(context: Context, model: WidgetSetModel): WidgetOverlayState {
        val active = when {
            model.premium -> c_2.F()
            model.partner -> model.isPartnerItemSaved && model.isUsable()
            else -> true
        }
        return WidgetOverlayState(active)
    }

    fun resetStage(context: Context, appWidgetId: Int, stage: Int) {
        prefs(context).edit().putInt("slide_stage_$appWidgetId", stage).apply()
    }

    /** Marks a resize redraw of this widget (locked or not) until finishResizing. */
    fun markResizing(context: Context, appWidgetId: Int, locked: Boolean) {
        resizing.add(appWidgetId)
    }

    fun finishResizing(appWidgetId: Int) {
        resizing.remove(appWidgetId)
        keysInFlight.remove(appWidgetId)
    }

    fun applyWidgetUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, draw: () -> RemoteViews) {
        appWidgetManager.updateAppWidget(appWidgetId, draw())
    }

    /** Stores the stage drawn and builds the widget's views for it. */
    fun storeAndUpdateWidgetWithLastDraw(
        slide: Boolean,
        context: Context,
        appWidgetId: Int,
        style: WidgetStyle,
        drawData: CardState,
        phase: Int,
        layout: Size,
        source: WidgetSetModel,
        widgetSize: WidgetSize,
        stageIndex: Int?,
        license: Boolean,
        overlayState: WidgetOverlayState?,
        baseStyleName: String,
    ): RemoteViews {
        val frames = drawData.bitmaps.filterNotNull()
        // A locked widget stays on its first picture.
        val stage = if (license || frames.isEmpty()) 0 else Math.floorMod(stageIndex ?: phase, frames.size)
        prefs(context).edit()
            .putInt("slide_stage_$appWidgetId", if (slide) stage else phase)
            .putString("slide_style_$appWidgetId", baseStyleName)
            .apply()
        val composed = compose(layout, frames.getOrNull(stage), lastOverlay[appWidgetId], license)
        val layoutRes = when (widgetSize) {
            WidgetSize.large -> R.layout.single_large_widget
            WidgetSize.medium -> R.layout.single_medium_widget
            WidgetSize.small -> R.layout.single_small_widget
        }
        val views = RemoteViews(context.packageName, layoutRes)
        views.setImageViewBitmap(R.id.imageView, composed)
        views.setViewVisibility(R.id.imageView, View.VISIBLE)
        val tap = Intent(context, SlideWidgetTapReceiver::class.java).apply {
            action = "com.sytenia.widget.action.SLIDE_LAUNCH_AND_RELOAD"
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            putExtra("extra_style_key", style.name)
            data = Uri.parse("content://sytenia/slide/$appWidgetId")
        }
        views.setOnClickPendingIntent(
            R.id.imageFrameLayout,
            PendingIntent.getBroadcast(context, appWidgetId, tap, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE),
        )
        return views
    }

    /** The picture centre-cropped to the widget size, dimmed when locked, text layer on top. */
    private fun compose(size: Size, picture: Bitmap?, overlay: Bitmap?, locked: Boolean): Bitmap {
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
        if (locked) canvas.drawColor(Color.argb(128, 0, 0, 0))
        if (overlay != null) canvas.drawBitmap(overlay, null, target, paint)
        return result
    }
}
