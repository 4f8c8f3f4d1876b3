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
import android.util.LruCache
import android.util.Size
import android.util.SizeF
import android.view.View
import android.widget.RemoteViews
import app.widget.BaseWidgetProvider
import app.widget.OwnershipState
import app.widget.WidgetStyle
import app.widget.flip.CardState
import app.widget.flip.FlipAppearance
import app.widget.flip.FlipEffectMask
import app.widget.flip.FlipWidgetRenderer
import app.widget.flip.PreviewCardData
import app.widget4.WidgetSize
import com.bumptech.glide.c_2
import com.sytenia.R
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.SlideWidgetTapReceiver
import org.json.JSONArray
import java.io.File
import java.util.Collections
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Draws a slide widget: the design's pictures one after another, one stage further on every
 * (slow) refresh, with the design's text layer over them; a tap goes to SlideWidgetTapReceiver.
 * A locked design (VIP or partner item not usable) shows its first picture dimmed. Per widget the
 * design key, style name, pictures and stage are kept in prefs "slide_target_<id>",
 * "slide_style_<id>", "slide_sources_<id>" and "slide_stage_<id>".
 */
object SlideWidgetController {
    /** Pictures a slide style turns through at most (the editor's limit, the same for every style). */
    fun slotCountForStyle(style: WidgetStyle): Int = app.widget4.WidgetStore.MAX_FLIP_IMAGES


    /** Widget ids with a render running; a second render of the same id is skipped meanwhile. */
    @JvmField
    val keysInFlight: MutableSet<Int> = Collections.synchronizedSet(HashSet<Int>())

    private val modelCache = HashMap<String, WidgetSetModel>()
    private val lastOverlay = HashMap<Int, Bitmap?>()
    private val lastLayout = HashMap<Int, Size>()
    private val lastDrawData = HashMap<Int, CardState>()

    /** Widget ids with a tap or resize redraw running; SlideWidgetTapReceiver skips a second one. */
    @JvmField
    val resizingWidgetIds: MutableSet<Int> = Collections.synchronizedSet(HashSet<Int>())

    /** Every style by name; the tap receiver draws only the slide ones. */
    val stylesByName: Map<String, PreviewData> = WidgetStyle.entries.associate { it.name to PreviewData(it) }

    /** What an unknown style name falls back to. */
    val defaultStyle: PreviewData = PreviewData(WidgetStyle.small_slide)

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
        resizingWidgetIds.add(appWidgetId)
    }

    fun finishResizing(appWidgetId: Int) {
        resizingWidgetIds.remove(appWidgetId)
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
        lastLayout[appWidgetId] = layout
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

    /** The style name a tap carries, as stored (surrounding blanks dropped). */
    fun resolveStyle(styleKey: String): String = styleKey.trim()

    /** The style the widget was last drawn with, else the default slide style. */
    fun defaultKey(appWidgetId: Int, context: Context): String =
        previewStyleName(appWidgetId, context) ?: defaultStyle.style.name

    fun isSlideStyle(style: PreviewData): Boolean = isSlideFlow(style.style)

    /** The widget size a style belongs to, by its small_/medium_/large_ prefix. */
    fun sizeClassFor(style: PreviewData): WidgetSize = when {
        style.style.isLarge() -> WidgetSize.large
        style.style.isMedium() -> WidgetSize.medium
        else -> WidgetSize.small
    }

    fun loadModel(targetKey: String): WidgetSetModel? = loadWidgetModelCached(targetKey)

    fun cacheDesigns(targetKey: String, model: WidgetSetModel) {
        saveWidgetModelCache(targetKey, model)
    }

    /** Where a tap on the slide widget leads: routed like the other widgets, by who may use it. */
    fun buildTapIntent(context: Context, appWidgetId: Int, model: WidgetSetModel): Intent? =
        BaseWidgetProvider.createLaunchIntent(
            context, appWidgetId, model.activeStyle, model.groupId,
            currentTarget(appWidgetId, context).orEmpty(), ownershipOf(model), model,
        )

    /** Who may use the design, decided as for the other widgets. */
    private fun ownershipOf(model: WidgetSetModel): OwnershipState = when {
        model.premium -> if (c_2.F()) OwnershipState.vipOk else OwnershipState.vipNg
        model.partner -> when {
            !model.isPartnerItemSaved || !model.isUsable() -> OwnershipState.partnerNg
            model.isPartnerItemEditable -> OwnershipState.partnerProOk
            else -> OwnershipState.partnerCreatorOk
        }
        else -> OwnershipState.unowned
    }

    /** Like the music and small-animate flags: true is stored, false removes the key. */
    fun setResizeReloadPending(context: Context, appWidgetId: Int, pending: Boolean) {
        val key = "slide_resize_reload_pending_$appWidgetId"
        if (pending) prefs(context).edit().putBoolean(key, true).commit()
        else prefs(context).edit().remove(key).commit()
    }

    fun computeLayoutMetrics(context: Context, appWidgetId: Int, style: PreviewData): PreviewLayout =
        PreviewLayout(computeSlideLayout(context, appWidgetId, style.style))

    /** How many pictures the slideshow turns through (the ones buildLegacySlideDrawData can draw). */
    fun pageCount(context: Context, appWidgetId: Int, style: PreviewData, model: WidgetSetModel): Int {
        if (model.flipImages.isNotEmpty()) return model.flipImages.size
        return sources(context, appWidgetId).ifEmpty { model.flipSrc.toList() }.count { File(it).exists() }
    }

    fun currentStage(appWidgetId: Int, context: Context): Int = prefs(context).getInt("slide_stage_$appWidgetId", 0)

    fun buildLicenseState(context: Context, model: WidgetSetModel): WidgetOverlayState = buildOverlayState(context, model)

    /** Pushes the views [task] builds; a failed build or push is tried once more. */
    fun updateWithRetry(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, task: () -> Any?) {
        try {
            appWidgetManager.updateAppWidget(appWidgetId, task() as RemoteViews)
        } catch (e: RuntimeException) {
            appWidgetManager.updateAppWidget(appWidgetId, task() as RemoteViews)
        }
    }

    /**
     * Views of [stage] of the slideshow. [decode] reads the pictures afresh and keeps them for the
     * widget's running tap; otherwise the ones kept are reused (read when there are none).
     */
    @JvmStatic
    fun buildPreviewViews(
        context: Context,
        appWidgetId: Int,
        data: PreviewData,
        layout: PreviewLayout,
        model: WidgetSetModel,
        widgetSize: WidgetSize,
        stage: Int,
        pages: Int,
        overlayState: WidgetOverlayState,
        active: Boolean,
        decode: Boolean,
    ): RemoteViews {
        val kept = if (decode) null else synchronized(lastDrawData) { lastDrawData[appWidgetId] }
        val drawData = kept ?: buildLegacySlideDrawData(context, appWidgetId, data.style, true, model)
        synchronized(lastDrawData) { lastDrawData[appWidgetId] = drawData }
        return storeAndUpdateWidgetWithLastDraw(
            true, context, appWidgetId, data.style, drawData, stage, layout.size, model, widgetSize,
            stage.coerceIn(0, (pages - 1).coerceAtLeast(0)), !active, overlayState, data.style.name,
        )
    }

    /**
     * The views of [buildPreviewViews] with the widget's taps bound as [bindActionIntent] does:
     * a locked design's taps go where its ownership sends them, an open one without a footer
     * ([showFooter] false) takes the launch tap.
     */
    @JvmStatic
    fun buildLaunchViews(
        context: Context,
        appWidgetId: Int,
        data: PreviewData,
        layout: PreviewLayout,
        model: WidgetSetModel,
        widgetSize: WidgetSize,
        stage: Int,
        pages: Int,
        showFooter: Boolean,
        overlayState: WidgetOverlayState,
        active: Boolean,
        decode: Boolean,
    ): RemoteViews {
        val views = buildPreviewViews(context, appWidgetId, data, layout, model, widgetSize, stage, pages, overlayState, active, decode)
        bindActionIntent(context, views, appWidgetId, model, overlayState, showFooter)
        return views
    }

    /**
     * Redraws the current stage. A live reload (after a resize) measures the widget again; a
     * plain one keeps the size it was last drawn at.
     */
    fun updateWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        style: PreviewData,
        widgetSize: WidgetSize,
        model: WidgetSetModel,
        isLiveReload: Boolean,
    ) {
        val layout = (if (isLiveReload) null else lastLayout[appWidgetId])
            ?: computeSlideLayout(context, appWidgetId, style.style)
        val drawData = buildLegacySlideDrawData(context, appWidgetId, style.style, true, model)
        val overlayState = buildOverlayState(context, model)
        val stage = currentStage(appWidgetId, context)
        applyWidgetUpdate(context, appWidgetManager, appWidgetId) {
            storeAndUpdateWidgetWithLastDraw(
                true, context, appWidgetId, style.style, drawData, stage, layout, model, widgetSize, stage,
                !overlayState.active, overlayState, style.style.name,
            )
        }
    }

    /** Ends a tap or resize redraw of this widget and drops the pictures kept for it. */
    fun removeResizing(appWidgetId: Int) {
        resizingWidgetIds.remove(appWidgetId)
        synchronized(lastDrawData) { lastDrawData.remove(appWidgetId) }
    }

    /**
     * Views of [stage] of a slide widget: its picture from [frames] (else [previewFrames]),
     * centre-cropped over [background], with a thin white frame when [showBorder]. A pending
     * resize reload ([resizePending]) draws the same; the taps bound afterwards follow it.
     */
    @JvmStatic
    fun buildViews(
        context: Context,
        appWidgetId: Int,
        data: PreviewData,
        frames: List<*>,
        previewFrames: PreviewFrames?,
        stage: Int,
        layout: PreviewLayout,
        model: WidgetSetModel,
        widgetSize: WidgetSize,
        showBorder: Boolean,
        background: Bitmap?,
        resizePending: Boolean,
    ): RemoteViews {
        val picture = (frames.getOrNull(stage) as? Bitmap) ?: previewFrames?.frames?.getOrNull(stage)
        val composed = compose(layout.size, background, null, false)
        val canvas = Canvas(composed)
        canvas.drawBitmap(compose(layout.size, picture, null, false), 0f, 0f, null)
        if (showBorder) {
            val stroke = 2f * context.resources.displayMetrics.density
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = stroke
                color = Color.WHITE
            }
            canvas.drawRect(stroke / 2, stroke / 2, composed.width - stroke / 2, composed.height - stroke / 2, paint)
        }
        val views = RemoteViews(context.packageName, layoutFor(widgetSize))
        views.setImageViewBitmap(R.id.imageView, composed)
        views.setViewVisibility(R.id.imageView, View.VISIBLE)
        return views
    }

    /** The locked banner (button bar) shows while the overlay covers the pictures. */
    @JvmStatic
    fun bindLicenseBanner(context: Context, views: RemoteViews, overlayState: WidgetOverlayState) {
        views.setViewVisibility(R.id.button_container, if (overlayState.isOpaque) View.VISIBLE else View.GONE)
    }

    /** A tap reloads the widget at its new size (SLIDE_RELOAD_AFTER_RESIZE) in style [styleKey]. */
    @JvmStatic
    fun bindReloadReceiver(context: Context, views: RemoteViews, appWidgetId: Int, styleKey: String) {
        val reload = Intent(context, SlideWidgetTapReceiver::class.java).apply {
            action = "com.sytenia.widget.action.SLIDE_RELOAD_AFTER_RESIZE"
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            putExtra("extra_style_key", styleKey)
            data = Uri.parse("content://sytenia/slide/reload/$appWidgetId")
        }
        bindTap(views, PendingIntent.getBroadcast(context, appWidgetId, reload, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
    }

    /** A tap redraws the current stage and opens the design's tap target (SLIDE_LAUNCH_AND_RELOAD). */
    @JvmStatic
    fun bindLaunchIntent(context: Context, views: RemoteViews, appWidgetId: Int, model: WidgetSetModel) {
        val launch = Intent(context, SlideWidgetTapReceiver::class.java).apply {
            action = "com.sytenia.widget.action.SLIDE_LAUNCH_AND_RELOAD"
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            putExtra("extra_style_key", model.activeStyle.name)
            data = Uri.parse("content://sytenia/slide/$appWidgetId")
        }
        bindTap(views, PendingIntent.getBroadcast(context, appWidgetId, launch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
    }

    /** The "tap to reload after resizing" hint, shown or hidden. */
    @JvmStatic
    fun updateHint(context: Context, views: RemoteViews, show: Boolean) {
        views.setTextViewText(R.id.smallAnimateTapHint, context.getString(R.string.text_for_small_animate_resize_hint))
        views.setViewVisibility(R.id.smallAnimateTapHint, if (show) View.VISIBLE else View.GONE)
    }

    /**
     * A locked widget's taps go where its ownership sends them (payment screen, partner item);
     * an open one without a footer takes the plain launch tap.
     */
    @JvmStatic
    fun bindActionIntent(
        context: Context,
        views: RemoteViews,
        appWidgetId: Int,
        model: WidgetSetModel,
        overlayState: WidgetOverlayState,
        showFooter: Boolean,
    ) {
        val ownershipAction = if (overlayState.isOpaque) {
            BaseWidgetProvider.createPendingIntent(context, appWidgetId, ownershipOf(model), model)
        } else {
            null
        }
        if (ownershipAction != null) {
            bindTap(views, ownershipAction)
            views.setOnClickPendingIntent(R.id.button_container, ownershipAction)
        } else if (!showFooter) {
            bindLaunchIntent(context, views, appWidgetId, model)
        }
    }

    private fun bindTap(views: RemoteViews, tap: PendingIntent) {
        views.setOnClickPendingIntent(R.id.imageFrameLayout, tap)
        views.setOnClickPendingIntent(R.id.imageView, tap)
        views.setOnClickPendingIntent(R.id.smallAnimateTapHint, tap)
    }

    private fun layoutFor(widgetSize: WidgetSize): Int = when (widgetSize) {
        WidgetSize.large -> R.layout.single_large_widget
        WidgetSize.medium -> R.layout.single_medium_widget
        WidgetSize.small -> R.layout.single_small_widget
    }

    private val bitmapCache = object : LruCache<String, Bitmap>(16 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.allocationByteCount
    }

    /**
     * The slide picture stored at [path], its longer side brought down to [maxSizePx] (0 keeps
     * it), read on the IO dispatcher and kept in memory for the next stage; null when there is
     * no such picture.
     */
    @JvmStatic
    suspend fun loadBitmapCached(context: Context?, path: String?, maxSizePx: Int): Bitmap? {
        if (path.isNullOrEmpty()) return null
        val key = "$path@$maxSizePx"
        bitmapCache.get(key)?.let { return it }
        val bitmap = withContext(Dispatchers.IO) {
            val file = File(path)
            if (!file.exists()) return@withContext null
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            var sample = 1
            if (maxSizePx > 0) {
                while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSizePx) sample *= 2
            }
            BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
        } ?: return null
        bitmapCache.put(key, bitmap)
        return bitmap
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

    /** Drops the slide prefs ("slide_target_<id>" ...) of widgets no longer placed. */
    fun pruneStoredPrefs(context: Context) {
        FlipWidgetRenderer.prunePrefs(
            context,
            listOf("slide_target_", "slide_style_", "slide_sources_", "slide_stage_", "slide_resize_reload_pending_")
        )
    }

    // ─── Editor preview tap animation (EditWidgetClickListener branch 5); shared parts drawn as the flip card's ───

    fun buildBackground(
        context: Context,
        widgetType: WidgetSize,
        widgetSet: WidgetSetModel,
        layout: FlipAppearance,
        widgetSize: SizeF,
        data: PreviewCardData,
        overlay: Bitmap?,
        rounded: Boolean,
    ): Bitmap? = FlipWidgetRenderer.buildBackgroundBitmap(context, widgetType, widgetSet, layout, widgetSize, data, overlay, rounded)

    /**
     * Layer [slot] when the slideshow rests on [position]: d = slot - position (into (-n/2, n/2]
     * for n pictures); the front picture shows whole, its neighbours lie 24 dp aside, faded and a
     * little smaller; the others are hidden.
     */
    fun computeFrame(data: PreviewCardData, slot: Int, position: Int): QuadTransform {
        val d = FlipWidgetRenderer.relativePosition(data, slot, position)
        val near = abs(d) <= 1f
        return QuadTransform(24f * d, 0f, if (near) 1f - abs(d) else 0f, 0f, -abs(d), if (near) 1f - 0.08f * abs(d) else 0.92f)
    }

    fun buildCacheKey(widgetType: WidgetSize, data: PreviewCardData, layout: FlipAppearance, frames: PreviewFrames): String =
        FlipWidgetRenderer.previewCacheKey(widgetType, layout, data.sources.size, frames.frames)

    fun renderFrames(
        context: Context,
        frames: List<Bitmap?>,
        data: PreviewCardData,
        layout: FlipAppearance,
        widgetSize: SizeF,
        cacheKey: String,
    ): List<Bitmap?> = FlipWidgetRenderer.renderFlipBitmaps(context, frames, data, layout, widgetSize, cacheKey)

    fun interpolate(start: QuadTransform, end: QuadTransform, fraction: Float): QuadTransform =
        FlipWidgetRenderer.blendFrames(start, end, fraction)

    fun applyLayout(views: RemoteViews, layout: FlipAppearance, density: Float, data: PreviewCardData) {
        FlipWidgetRenderer.applyLayout(views, layout, density, data)
    }

    fun bindImages(
        views: RemoteViews,
        context: Context,
        frames: List<Bitmap?>,
        data: PreviewCardData,
        layout: FlipAppearance,
        widgetSize: SizeF,
        images: List<Bitmap?>,
        first: Boolean,
    ) {
        FlipWidgetRenderer.bindImages(views, context, frames, data, layout, widgetSize, images, first)
    }

    fun setBackground(views: RemoteViews, data: PreviewCardData, background: Bitmap?) {
        FlipWidgetRenderer.setBackground(views, data, background)
    }

    /**
     * Each picture's layer is described by one of the design's [texts] in turn (cut to
     * [maxLength] characters), else by [fallback].
     */
    fun bindTexts(
        views: RemoteViews,
        data: PreviewCardData,
        layout: FlipAppearance,
        density: Float,
        texts: List<CharSequence>,
        fallback: CharSequence?,
        maxLength: Int,
    ) {
        data.slotIds.forEachIndexed { i, id ->
            if (i >= data.sources.size) return@forEachIndexed
            val text = if (texts.isEmpty()) fallback else texts[i % texts.size]
            views.setContentDescription(id, text?.let { if (it.length > maxLength) it.subSequence(0, maxLength) else it })
        }
    }

    /** Layer [slot] moved, faded and scaled by [frame]; hidden when fully faded. */
    fun applyTransform(views: RemoteViews, slot: Int, frame: QuadTransform, density: Float, data: PreviewCardData, style: FlipEffectMask) {
        val id = data.slotIds.getOrNull(slot) ?: return
        if (slot >= data.sources.size) return
        views.setViewVisibility(id, if (frame.alpha > 0f) View.VISIBLE else View.INVISIBLE)
        views.setFloat(id, "setAlpha", frame.alpha.coerceIn(0f, 1f))
        views.setFloat(id, "setTranslationX", frame.offsetX * density)
        views.setFloat(id, "setTranslationY", frame.offsetY * density)
        views.setFloat(id, "setTranslationZ", frame.depth * density)
        views.setFloat(id, "setScaleX", frame.scale)
        views.setFloat(id, "setScaleY", frame.scale)
    }
}
