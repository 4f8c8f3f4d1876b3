package app.widget.flip

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Rect
import android.net.Uri
import android.util.Size
import android.util.SizeF
import android.view.View
import android.widget.RemoteViews
import app.widget.BaseWidgetProvider
import app.widget.WidgetStyle
import app.widget3.QuadTransform
import app.widget4.WidgetSize
import com.sytenia.R
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.FlipWidgetTapReceiver
import com.sytenia.widget.WidgetLarge
import com.sytenia.widget.WidgetMedium
import com.sytenia.widget.WidgetSmall
import org.json.JSONArray
import java.io.File
import java.util.Collections
import kotlin.math.abs

/**
 * Draws a flip widget: one of the design's flip pictures (the current phase), with the design's
 * text layer over it; a tap goes to FlipWidgetTapReceiver, which turns to the next picture. Per
 * widget the design key, style name, picture sources and phase are kept in prefs
 * "flip_target_<id>", "flip_style_<id>", "flip_sources_<id>" and "flip_phase_<id>".
 */
object FlipWidgetRenderer {
    /** Pictures a flip style turns through at most (the editor's limit, the same for every style). */
    fun getFrameCount(style: WidgetStyle): Int = app.widget4.WidgetStore.MAX_FLIP_IMAGES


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

    /** The six stacked picture layers of a flip card (view_flip_card), bottom first. */
    @JvmField
    val flipLayerIds: IntArray = intArrayOf(
        R.id.flip_layer_0, R.id.flip_layer_1, R.id.flip_layer_2,
        R.id.flip_layer_3, R.id.flip_layer_4, R.id.flip_layer_5,
    )

    /** The frame number of a layer that shows no picture. */
    const val blankFrame = -1

    /** The flip style a card is drawn in: the design's own when it is a flip style, else the size's plain flip. */
    fun resolveStyleKey(widget: WidgetStyle, size: WidgetSize): String =
        if (widget.isFlip()) widget.name
        else WidgetStyle.entries.firstOrNull { it.name == "${size.name}_flip" }?.name ?: WidgetStyle.small_flip.name

    /** How a card of that flip style turns (its mask by the style's suffix); an unknown key gets the size's plain flip. */
    fun getStyleOrDefault(key: String, size: WidgetSize): FlipAppearance {
        val style = WidgetStyle.entries.firstOrNull { it.name == key && it.isFlip() }
        val resolved = style?.name ?: resolveStyleKey(WidgetStyle.unowned, size)
        val mask = when {
            resolved.endsWith("_heart") -> FlipEffectMask.heart
            resolved.endsWith("_horizontal") -> FlipEffectMask.horizontal
            resolved.endsWith("_vertical") -> FlipEffectMask.vertical
            else -> FlipEffectMask.plain
        }
        // Front and back: each turn shows the other face, with the next picture on it.
        return FlipAppearance(
            key = resolved,
            poseSequence = listOf(0, 1),
            baseScale = if (mask == FlipEffectMask.heart) 0.9f else 1f,
            mask = mask,
            wrapResetFromPhase = 2,
            defaultPhase = 0,
        )
    }

    /** The card's size in dp inside a frame of that size: less the frame margin, times the scale. */
    fun computeLayoutMetrics(
        appearance: FlipAppearance,
        frameWidthDp: Float,
        frameHeightDp: Float,
        previewOptions: PreviewOptions,
    ): SizeF {
        val margin = if (previewOptions.ignoreBaseFrameMargin) 0f else 8f
        val scale = appearance.baseScale * (previewOptions.forceScaleMultiplier ?: 1f)
        return SizeF(
            ((frameWidthDp - 2 * margin) * scale).coerceAtLeast(1f),
            ((frameHeightDp - 2 * margin) * scale).coerceAtLeast(1f),
        )
    }

    /**
     * The card's pictures, as the widget draws them, starting at the appearance's default phase.
     * Flip cards carry no QR thumbnail, so [includeQrThumbnail] adds nothing.
     */
    fun buildCardState(
        context: Context,
        appWidgetId: Int,
        appearance: FlipAppearance,
        includeQrThumbnail: Boolean,
        widgetModel: WidgetSetModel,
    ): CardState {
        val style = WidgetStyle.entries.firstOrNull { it.name == appearance.key } ?: WidgetStyle.small_flip
        return buildLegacyDrawData(context, appWidgetId, style, false, widgetModel).copy(sequenceStage = appearance.defaultPhase)
    }

    /**
     * The card at [sequenceIndex]: that picture, centre-cropped to the card size and cut to the
     * appearance's mask (rounded corners when [useRoundedClip]), on the top layer over the
     * placeholder background.
     */
    fun buildRemoteViews(
        context: Context,
        appWidgetId: Int,
        appearance: FlipAppearance,
        bitmaps: List<Bitmap?>,
        cardState: CardState,
        sequenceIndex: Int,
        cardLayout: SizeF,
        appearanceKey: String,
        widgetSetModel: WidgetSetModel,
        widgetType: WidgetSize,
        useRoundedClip: Boolean,
        previewOptions: PreviewOptions,
    ): RemoteViews {
        val views = RemoteViews(context.packageName, appearance.layoutRes)
        val backgroundId = appearance.backgroundViewId
        val placeholder = appearance.backgroundPlaceholderRes
        if (backgroundId != null && placeholder != null) views.setImageViewResource(backgroundId, placeholder)
        val frames = bitmaps.filterNotNull()
        val density = context.resources.displayMetrics.density
        val size = Size((cardLayout.width * density).toInt().coerceAtLeast(1), (cardLayout.height * density).toInt().coerceAtLeast(1))
        appearance.cardViewIds.forEach { views.setViewVisibility(it, View.GONE) }
        if (frames.isNotEmpty()) {
            val picture = frames[Math.floorMod(sequenceIndex, frames.size)]
            val card = clipToMask(compose(size, picture, null), appearance.mask, useRoundedClip && !previewOptions.disableBackgroundRadius, density)
            val layer = appearance.cardViewIds[appearance.poseSequence[Math.floorMod(sequenceIndex, appearance.poseSequence.size)]]
            views.setImageViewBitmap(layer, card)
            views.setViewVisibility(layer, View.VISIBLE)
        }
        return views
    }

    /** A picture read from [uri] (file or content), or null when it cannot be read. */
    fun loadBitmap(context: Context, uri: Uri): Bitmap? =
        runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()

    private fun clipToMask(source: Bitmap, mask: FlipEffectMask, rounded: Boolean, density: Float): Bitmap {
        if (mask != FlipEffectMask.heart && !rounded) return source
        val w = source.width.toFloat()
        val h = source.height.toFloat()
        val path = Path()
        if (mask == FlipEffectMask.heart) {
            path.moveTo(w / 2, h * 0.95f)
            path.cubicTo(-w * 0.25f, h * 0.45f, w * 0.2f, -h * 0.15f, w / 2, h * 0.25f)
            path.cubicTo(w * 0.8f, -h * 0.15f, w * 1.25f, h * 0.45f, w / 2, h * 0.95f)
            path.close()
        } else {
            path.addRoundRect(RectF(0f, 0f, w, h), 16f * density, 16f * density, Path.Direction.CW)
        }
        val out = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        canvas.clipPath(path)
        canvas.drawBitmap(source, 0f, 0f, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
        return out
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

    /** Ids of the widgets placed now (small, medium and large providers). */
    internal fun placedWidgetIds(context: Context): Set<Int> {
        val manager = AppWidgetManager.getInstance(context)
        return listOf(WidgetSmall::class.java, WidgetMedium::class.java, WidgetLarge::class.java)
            .flatMap { manager.getAppWidgetIds(ComponentName(context, it)).toList() }
            .toSet()
    }

    /** Drops the prefs kept under [prefixes] for widgets no longer placed. */
    internal fun prunePrefs(context: Context, prefixes: List<String>) {
        val placed = placedWidgetIds(context)
        val prefs = context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        for (key in prefs.all.keys) {
            val prefix = prefixes.firstOrNull { key.startsWith(it) } ?: continue
            val id = key.removePrefix(prefix).toIntOrNull() ?: continue
            if (id !in placed) editor.remove(key)
        }
        editor.apply()
    }

    /** Drops the flip prefs ("flip_target_<id>" ...) of widgets no longer placed. */
    fun pruneInvalidPrefs(context: Context) {
        prunePrefs(context, listOf("flip_target_", "flip_style_", "flip_sources_", "flip_phase_"))
    }

    // ─── Editor preview tap animation (EditWidgetClickListener branch 6; the slide preview shares these) ───

    /**
     * The card's background at the card size: the appearance's placeholder with [overlay] over it,
     * corners rounded when [rounded]; null when the appearance has no placeholder and no overlay.
     */
    fun buildBackgroundBitmap(
        context: Context,
        widgetType: WidgetSize,
        widgetSet: WidgetSetModel,
        layout: FlipAppearance,
        widgetSize: SizeF,
        data: PreviewCardData,
        overlay: Bitmap?,
        rounded: Boolean,
    ): Bitmap? {
        val placeholder = layout.backgroundPlaceholderRes
        if (placeholder == null && overlay == null) return null
        val density = context.resources.displayMetrics.density
        val size = Size((widgetSize.width * density).toInt().coerceAtLeast(1), (widgetSize.height * density).toInt().coerceAtLeast(1))
        val result = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        if (placeholder != null) {
            runCatching { context.getDrawable(placeholder) }.getOrNull()?.let {
                it.setBounds(0, 0, size.width, size.height)
                it.draw(canvas)
            }
        }
        if (overlay != null) canvas.drawBitmap(overlay, null, Rect(0, 0, size.width, size.height), Paint(Paint.FILTER_BITMAP_FLAG))
        return clipToMask(result, FlipEffectMask.plain, rounded, density)
    }

    /**
     * Layer [slot] when the card rests on [position]: its turn from the front, d = slot - position
     * brought into (-n/2, n/2] for n pictures, is d half-turns (rotation d * 180); only the
     * neighbours of the front one are shown.
     */
    fun getFrameAt(data: PreviewCardData, slot: Int, position: Int): QuadTransform {
        val d = relativePosition(data, slot, position)
        return QuadTransform(0f, 0f, if (abs(d) <= 1f) 1f else 0f, d * 180f, -abs(d), 1f)
    }

    /** slot - position brought into (-n/2, n/2] for the n pictures of [data]. */
    internal fun relativePosition(data: PreviewCardData, slot: Int, position: Int): Float {
        val n = data.sources.size.coerceAtLeast(1)
        var r = Math.floorMod(slot - position, n)
        if (r > n / 2) r -= n
        return r.toFloat()
    }

    /** The frame [fraction] of the way from [start] to [end] (0 gives start, 1 end). */
    fun blendFrames(start: QuadTransform, end: QuadTransform, fraction: Float): QuadTransform {
        fun mix(a: Float, b: Float) = a + (b - a) * fraction
        return QuadTransform(
            mix(start.offsetX, end.offsetX), mix(start.offsetY, end.offsetY), mix(start.alpha, end.alpha),
            mix(start.rotation, end.rotation), mix(start.depth, end.depth), mix(start.scale, end.scale)
        )
    }

    /** Key of the rendered pictures of a card: its size class, style and pictures. */
    fun makeCacheKey(widgetType: WidgetSize, data: PreviewCardData, layout: FlipAppearance, cardState: CardState): String =
        previewCacheKey(widgetType, layout, data.sources.size, cardState.bitmaps)

    internal fun previewCacheKey(widgetType: WidgetSize, layout: FlipAppearance, count: Int, bitmaps: List<Bitmap?>): String =
        widgetType.name + "|" + layout.key + "|" + count + "|" + bitmaps.joinToString(",") { it?.let { b -> System.identityHashCode(b).toString() } ?: "-" }

    private val previewBitmapCache = HashMap<String, List<Bitmap?>>()

    /**
     * The pictures of [data] as the card shows them: centre-cropped to the card size and cut to
     * the appearance's mask; kept under [cacheKey] (and the size) for the next tap.
     */
    fun renderFlipBitmaps(
        context: Context,
        bitmaps: List<Bitmap?>,
        data: PreviewCardData,
        layout: FlipAppearance,
        widgetSize: SizeF,
        cacheKey: String,
    ): List<Bitmap?> {
        val density = context.resources.displayMetrics.density
        val size = Size((widgetSize.width * density).toInt().coerceAtLeast(1), (widgetSize.height * density).toInt().coerceAtLeast(1))
        val key = cacheKey + "|" + size.width + "x" + size.height
        synchronized(previewBitmapCache) { previewBitmapCache[key] }?.let { return it }
        val rendered = data.sources.indices.map { i ->
            bitmaps.getOrNull(i)?.let { clipToMask(compose(size, it, null), layout.mask, false, density) }
        }
        synchronized(previewBitmapCache) {
            previewBitmapCache.clear()
            previewBitmapCache[key] = rendered
        }
        return rendered
    }

    /** The card's layers: one for each picture, inset by the frame margin; the rest hidden. */
    fun applyLayout(views: RemoteViews, layout: FlipAppearance, density: Float, data: PreviewCardData) {
        val margin = (8f * density).toInt()
        data.slotIds.forEachIndexed { i, id ->
            views.setViewVisibility(id, if (i < data.sources.size) View.VISIBLE else View.GONE)
            views.setViewPadding(id, margin, margin, margin, margin)
        }
    }

    /**
     * Puts picture i on layer i; only on the [first] step, since later steps are reapplied onto
     * the same views and keep them. A picture not rendered falls back to the one read.
     */
    fun bindImages(
        views: RemoteViews,
        context: Context,
        bitmaps: List<Bitmap?>,
        data: PreviewCardData,
        layout: FlipAppearance,
        widgetSize: SizeF,
        images: List<Bitmap?>,
        first: Boolean,
    ) {
        if (!first) return
        data.slotIds.forEachIndexed { i, id ->
            if (i >= data.sources.size) return@forEachIndexed
            val picture = images.getOrNull(i) ?: bitmaps.getOrNull(i)
            if (picture != null) views.setImageViewBitmap(id, picture)
        }
    }

    /** The card's background view shows [background] (nothing changes when null). */
    fun setBackground(views: RemoteViews, data: PreviewCardData, background: Bitmap?) {
        val id = data.backgroundId ?: return
        if (background != null) views.setImageViewBitmap(id, background)
    }

    /**
     * Layer [slot] turned by [frame]: about the vertical axis (about the horizontal one for the
     * horizontal mask), its back face hidden (past a quarter turn), moved and scaled by the frame.
     */
    fun applyTransform(views: RemoteViews, slot: Int, frame: QuadTransform, density: Float, data: PreviewCardData, style: FlipEffectMask) {
        val id = data.slotIds.getOrNull(slot) ?: return
        if (slot >= data.sources.size) return
        val facing = abs(frame.rotation) <= 90f && frame.alpha > 0f
        views.setViewVisibility(id, if (facing) View.VISIBLE else View.INVISIBLE)
        views.setFloat(id, "setAlpha", frame.alpha.coerceIn(0f, 1f))
        views.setFloat(id, if (style == FlipEffectMask.horizontal) "setRotationX" else "setRotationY", frame.rotation)
        views.setFloat(id, "setTranslationX", frame.offsetX * density)
        views.setFloat(id, "setTranslationY", frame.offsetY * density)
        views.setFloat(id, "setTranslationZ", frame.depth * density)
        views.setFloat(id, "setScaleX", frame.scale)
        views.setFloat(id, "setScaleY", frame.scale)
    }
}
