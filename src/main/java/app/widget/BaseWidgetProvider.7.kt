package app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import app.constants.Constants
import app.prefs.PrefsUtils
import app.ui.WidgetUtils
import app.widget3.SlideWidgetController
import app.widget4.DeviceChecks
import app.widget4.WidgetSize
import app.widget.flip.FlipWidgetRenderer
import com.sytenia.MyApp
import com.sytenia.model.WidgetSetManager
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.WidgetLarge
import com.sytenia.widget.WidgetMedium
import com.sytenia.widget.WidgetService
import com.sytenia.widget.WidgetSmall

/**
 * Common lifecycle handling for the widget providers. Subclasses supply widgetType and
 * providerKind.
 */
abstract class BaseWidgetProvider : AppWidgetProvider() {
    companion object {
        /**
         * These caches are keyed by appWidgetId and shared by every subclass for the life of the
         * process.
         */
        @JvmField val resizeCache = LinkedHashMap<Int, String>()
        @JvmField val animateCache = LinkedHashMap<Int, Long>()
        @JvmField val mainHandler = Handler(Looper.getMainLooper())
        @JvmField val lastRenderByWidget = LinkedHashMap<Int, Runnable>()
        @JvmField val alternateLayoutCache = LinkedHashMap<Int, Boolean>()
        @JvmField val layoutOverrideCache = LinkedHashMap<Int, LegacyWidgetLayout>()
    }

    var bitmapHeight:Int = 0

    fun createLaunchPendingIntent(context: Context, widgetId: Int, launchIntent: Intent?): PendingIntent {
        val intent = Intent(context, this::class.java).apply {
            action = "com.sytenia.action.LAUNCH_SMALL_ANIMATE_AND_RELOAD"
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            if (launchIntent != null) {
                // The launch intent travels as an intent-scheme URI string and is parsed back by
                // the LAUNCH_SMALL_ANIMATE_AND_RELOAD handler.
                putExtra("extra_launch_intent_uri", launchIntent.toUri(Intent.URI_INTENT_SCHEME))
            }
        }
        // The request code is offset by the widget id, e.g. id 42 gives 10000043. Each widget then
        // keeps its own PendingIntent, and FLAG_UPDATE_CURRENT only replaces that widget's extras.
        return PendingIntent.getBroadcast(
            context,
            10000001 + widgetId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        if (newOptions == null) return
        val ctx = context ?: return
        val mgr = appWidgetManager ?: return

        val nowMs = System.currentTimeMillis()
        val lastAnimateMs = animateCache[appWidgetId] ?: 0L

        val minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0)
        val minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0)
        val maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0)
        val maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0)
        // OPTION_APPWIDGET_SIZES exists only from API 31; earlier versions use an empty signature,
        // so the key rests on the min and max bounds alone.
        val sizesSignature = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            newOptions.getParcelableArrayList<Parcelable>(AppWidgetManager.OPTION_APPWIDGET_SIZES)
                ?.joinToString { it.toString() } ?: ""
        } else {
            ""
        }
        // The key joins the four bounds and the size list, e.g. "110,40,250,110|" before API 31.
        // Any change in any part counts as a resize.
        val sizeKey = "$minWidth,$minHeight,$maxWidth,$maxHeight|$sizesSignature"

        // Debounce rapid callbacks: if size hasn't changed recently, skip reloading.
        val sameSize = sizeKey == resizeCache[appWidgetId]
        // Both flags are read before any cache write below, so they describe the size stored by
        // the previous callback.
        val firstSize = resizeCache[appWidgetId] == null

        Logger.d { "onAppWidgetOptionsChanged widgetId=$appWidgetId size=$minWidth,$minHeight-$maxWidth,$maxHeight sizes=$sizesSignature" }
        // Without a widget type the callback ends here and leaves both caches untouched.
        val widgetType = widgetType ?: return
        
        val containerId = WidgetSetModel().getSavedIndex(appWidgetId, widgetType)
        val widgetModel = WidgetSetModel()
        widgetModel.loadWidget(ctx, containerId, widgetType)
        val widgetStyle = widgetModel.activeStyle
        if (widgetStyle.isManagedStyle()) {
            // Managed styles never re-render for an unchanged size, whether or not 500 ms have
            // passed.
            if (sameSize && (nowMs - lastAnimateMs) < 500L) return
            if (sameSize) {
                return
            }
            // First size seen for this widget: only remember it, no re-render.
            if (firstSize) {
                resizeCache[appWidgetId] = sizeKey
                animateCache[appWidgetId] = nowMs
                return
            }
            Logger.d { "Flip size changed: appWidgetId=$appWidgetId, $sizeKey" }
            resizeCache[appWidgetId] = sizeKey
            animateCache[appWidgetId] = nowMs
            val widgetSize = when (widgetType) {
                "large" -> WidgetSize.large
                "medium" -> WidgetSize.medium
                else -> WidgetSize.small
            }
            val baseKey = WidgetSetManager.buildWidgetKey(containerId, widgetType)
            if (widgetStyle.usesSlideRenderer()) {
                Logger.d { "Slide resize render: appWidgetId=$appWidgetId" }
                // The add returns false while another render for this id is running. The finally
                // block releases the id on every exit, including the early return when no target
                // resolves.
                if (!SlideWidgetController.keysInFlight.add(appWidgetId)) {
                    Logger.d { "Slide resize render skipped (in progress): appWidgetId=$appWidgetId" }
                    return
                }
                try {
                    val resolvedTarget = SlideWidgetController.currentTarget(appWidgetId, ctx) ?: return
                    val lookupStyle = SlideWidgetController.previewStyleName(appWidgetId, ctx)
                    val resolvedStyle = baseKey?.let { SlideWidgetController.resolveStyleName(it) } ?: lookupStyle
                    // A non-blank preview style wins. Otherwise the style resolved from the base
                    // key is used, and an empty string if neither exists.
                    val finalStyle = if (!lookupStyle.isNullOrBlank()) lookupStyle else (resolvedStyle ?: "")
                    // On a cache miss the model is loaded from the target key and cached, so later
                    // resizes of the same target skip the load.
                    val widgetModel = SlideWidgetController.loadWidgetModelCached(resolvedTarget) ?: WidgetSetModel().also {
                        it.loadWidgetFromKey(ctx, resolvedTarget)
                        SlideWidgetController.saveWidgetModelCache(resolvedTarget, it)
                    }
                    val slideStyle = SlideWidgetController.resolveSlideStyle(finalStyle, widgetSize)
                    val layoutInfo = SlideWidgetController.computeSlideLayout(ctx, appWidgetId, slideStyle)
                    val drawData = SlideWidgetController.buildLegacySlideDrawData(
                        context = ctx,
                        appWidgetId = appWidgetId,
                        style = slideStyle,
                        requestSlideStage = true,
                        source = widgetModel
                    )
                    val slidePhase = SlideWidgetController.currentPhase(ctx, appWidgetId, slideStyle)
                    val isSlide = SlideWidgetController.isSlideFlow(slideStyle)
                    val stageIndex = if (isSlide) 0 else null
                    val slideState =
                        if (isSlide) SlideWidgetController.buildOverlayState(ctx, widgetModel) else null
                    // This is true only when an overlay state exists and is inactive. A non-slide
                    // flow or a null state gives false.
                    val license = slideState?.active == false
                    // The stage is reset to 0 and resizing is marked before the update is applied,
                    // so the redraw starts from the first stage.
                    if (isSlide) {
                        SlideWidgetController.resetStage(ctx, appWidgetId, 0)
                        SlideWidgetController.markResizing(ctx, appWidgetId, license)
                    }
                    SlideWidgetController.applyWidgetUpdate(ctx, mgr, appWidgetId) {
                        SlideWidgetController.storeAndUpdateWidgetWithLastDraw(
                            slide = isSlide,
                            context = ctx,
                            appWidgetId = appWidgetId,
                            style = slideStyle,
                            drawData = drawData,
                            phase = slidePhase,
                            layout = layoutInfo,
                            source = widgetModel,
                            widgetSize = widgetSize,
                            stageIndex = stageIndex,
                            license = license,
                            overlayState = slideState,
                            baseStyleName = finalStyle
                        )
                    }
                } finally {
                    SlideWidgetController.finishResizing(appWidgetId)
                }
                return
            }
            val resolvers = FlipWidgetRenderer.keysInFlight
            // Same per-id guard as the slide path. The id is removed in finally, even when
            // resolveTarget returns null.
            if (!resolvers.add(appWidgetId)) {
                Logger.d { "Flip resize render skipped (in progress): appWidgetId=$appWidgetId" }
                return
            }
            try {
                val resolvedTarget = FlipWidgetRenderer.resolveTarget(appWidgetId, ctx) ?: return
                val lookupStyle = FlipWidgetRenderer.previewStyleName(appWidgetId, ctx)
                val resolvedStyle = baseKey?.let { FlipWidgetRenderer.resolveStyleName(it) } ?: lookupStyle
                val finalStyle = if (!lookupStyle.isNullOrBlank()) lookupStyle else (resolvedStyle ?: "")
                val widgetModel = FlipWidgetRenderer.loadWidgetModelCached(resolvedTarget) ?: WidgetSetModel().also {
                    it.loadWidgetFromKey(ctx, resolvedTarget)
                    FlipWidgetRenderer.saveWidgetModelCache(resolvedTarget, it)
                }
                val legacyStyle = FlipWidgetRenderer.resolveStyleWithFallback(finalStyle, widgetSize)
                val legacyLayout = FlipWidgetRenderer.computeLayoutWithOverrides(ctx, appWidgetId, legacyStyle)
                val legacyDrawData = FlipWidgetRenderer.buildLegacyDrawData(
                    context = ctx,
                    appWidgetId = appWidgetId,
                    style = legacyStyle,
                    requestSlideStage = true,
                    source = widgetModel
                )
                val legacyPhase = FlipWidgetRenderer.currentPhase(ctx, appWidgetId, legacyStyle)
                FlipWidgetRenderer.applyWidgetUpdate(ctx, mgr, appWidgetId) {
                    FlipWidgetRenderer.storeAndUpdateWidgetWithLastDraw(
                        context = ctx,
                        appWidgetId = appWidgetId,
                        style = legacyStyle,
                        drawData = legacyDrawData,
                        phase = legacyPhase,
                        layout = legacyLayout,
                        styleSignature = finalStyle,
                        source = widgetModel,
                        widgetSize = widgetSize
                    )
                }
            } finally {
                resolvers.remove(appWidgetId)
            }
            return
        }
        // Non-managed styles drop a repeat of the same size within 500 ms of the last recorded
        // time.
        if (sameSize && (nowMs - lastAnimateMs) < 500L) return

        // On a size change the pending flag is set before the delayed reload is scheduled, so the
        // reload can see it. The new key is stored, but animateCache keeps its old time.
        if (!sameSize) {
            if (widgetStyle.isMusicStyle()) {
                val wasPending = isResizeReloadPending(appWidgetId)
                setMusicResizeReloadPending(appWidgetId, true)
                Logger.w { "Music style size changed: widgetId=$appWidgetId style=$widgetStyle wasPending=$wasPending oldKey=${resizeCache[appWidgetId]} newKey=$sizeKey -> setResizeReloadPending(true)" }
            } else if (widgetStyle == WidgetStyle.small_animate) {
                val wasPending = isSmallAnimateResizeReloadPending(appWidgetId)
                setSmallAnimateResizeReloadPending(appWidgetId, true)
                // The tap flag is cleared so the coming reload renders as a resize, not a tap.
                setSmallAnimateTapPending(appWidgetId, false)
                Logger.w { "small_animate style size changed: widgetId=$appWidgetId style=$widgetStyle wasPending=$wasPending oldKey=${resizeCache[appWidgetId]} newKey=$sizeKey -> setSmallAnimateResizeReloadPending(true)" }
            }
            resizeCache[appWidgetId] = sizeKey
            scheduleDelayedUpdate(ctx, sizeKey, "Non-flip widget size changed, reloading...", appWidgetId)
            return
        }

        // A moved music widget is reloaded only on some devices (including OPPO) and when no resize reload is pending.
        if (sameSize && widgetStyle.isMusicStyle()
            && (DeviceChecks.isReloadOnMoveDevice(ctx)
                    || Build.MANUFACTURER.contains("oppo", ignoreCase = true)
                    || Build.BRAND.contains("oppo", ignoreCase = true))
            && !isResizeReloadPending(appWidgetId)
        ) {
            Logger.d { "Music style moved without size change: widgetId=$appWidgetId style=$widgetStyle -> scheduling reload" }
            scheduleDelayedUpdate(ctx, sizeKey, "Music widget moved without size change, reloading...", appWidgetId)
            return
        }

        // First time we see this widget (e.g. just added). Cache size and timestamp.
        if (firstSize) {
            resizeCache[appWidgetId] = sizeKey
            animateCache[appWidgetId] = nowMs
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        Logger.d { "onDeleted called for widget IDs: ${appWidgetIds?.map { it.toString() }?.toTypedArray()?.contentToString()}" }

        val chosenType = widgetType

        if (appWidgetIds != null) {
            for (widgetId in appWidgetIds) {
                if (chosenType == "small" || chosenType == "medium" || chosenType == "large") {
                    // Preferences are cleaned only for the known widget types. The cache and flag
                    // cleanup below runs for every id.
                    val mapKey = String.format(Constants.ACTIVE_MAPPING_KEY_TEMPLATE, chosenType, widgetId.toString())
                    val prefs = MyApp.instance.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                    // commit() writes synchronously, so the mapping is gone before the next id is
                    // handled.
                    prefs?.edit()?.remove(mapKey)?.commit()
                    Logger.v { "[widget-delete][cleanup] removed active mapping key=$mapKey" }
                } else if (chosenType == "iconwidget") {
                    val prefKey = Constants.iconPrefKeyTemplate.format(widgetId.toString())
                    val altKey = String.format(Constants.iconPrefAltKeyTemplate, widgetId.toString())
                    PrefsUtils.removePref(prefKey)
                    PrefsUtils.removePref(altKey)
                    Logger.v { "[widget-delete][cleanup] removed icon preference keys for widget $widgetId: $prefKey, $altKey" }
                }
                
                resizeCache.remove(widgetId)
                animateCache.remove(widgetId)
                // A render still queued on the main handler is cancelled, so it does not run for a
                // deleted widget.
                lastRenderByWidget.remove(widgetId)?.let { pending ->
                    mainHandler.removeCallbacks(pending)
                }
                setSmallAnimateTapPending(widgetId, false)
                setSmallAnimateResizeReloadPending(widgetId, false)
                setMusicResizeReloadPending(widgetId, false)
                clearAnimatedLayoutAlternate(widgetId)
                layoutOverrideCache.remove(widgetId)
            }
        }
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Queued renders are cancelled before the map is cleared. Clearing first would leave them
        // unreachable.
        lastRenderByWidget.values.forEach { mainHandler.removeCallbacks(it) }
        lastRenderByWidget.clear()
        alternateLayoutCache.clear()
        layoutOverrideCache.clear()
        Logger.d { "onDisabled called" }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        Logger.d { "onReceive called with action: ${intent.action}" }

        when (intent.action) {
            "com.sytenia.action.TOGGLE_PLAY_PAUSE_AFTER_RESIZE" -> {
                val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                // INVALID_APPWIDGET_ID is 0, so only positive ids are handled.
                if (appWidgetId > AppWidgetManager.INVALID_APPWIDGET_ID) {
                    val wasPending = isResizeReloadPending(appWidgetId)
                    Logger.w { "${intent.action}: widgetId=$appWidgetId currentKey=${resizeCache[appWidgetId]} pendingBefore=$wasPending" }
                    // The pending flag is cleared before updateWidget, so this render is not
                    // treated as a pending resize reload.
                    setMusicResizeReloadPending(appWidgetId, false)
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    updateWidget(context, appWidgetManager, appWidgetId)
                    WidgetUtils.toggleMusicPlayback(context)
                }
            }

            "com.sytenia.action.RELOAD_MUSIC_AFTER_RESIZE" -> {
                val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                if (appWidgetId > AppWidgetManager.INVALID_APPWIDGET_ID) {
                    val wasPending = isResizeReloadPending(appWidgetId)
                    Logger.w { "${intent.action}: widgetId=$appWidgetId currentKey=${resizeCache[appWidgetId]} pendingBefore=$wasPending" }
                    setMusicResizeReloadPending(appWidgetId, false)
                    Logger.d { "reload reason=music_resize widgetId=$appWidgetId" }
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    updateWidget(context, appWidgetManager, appWidgetId)
                }
            }

            "com.sytenia.action.TRIGGER_SMALL_ANIMATE_TAP" -> {
                val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                if (appWidgetId > AppWidgetManager.INVALID_APPWIDGET_ID) {
                    Logger.d { "${intent.action}: $appWidgetId" }
                    setSmallAnimateResizeReloadPending(appWidgetId, false)
                    setSmallAnimateTapPending(appWidgetId, true)
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    updateWidget(context, appWidgetManager, appWidgetId)
                }
            }

            "com.sytenia.action.LAUNCH_SMALL_ANIMATE_AND_RELOAD" -> {
                val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                if (appWidgetId > AppWidgetManager.INVALID_APPWIDGET_ID) {
                    Logger.d { "${intent.action}: $appWidgetId" }
                    // goAsync keeps the broadcast alive past onReceive. The delayed runnable calls
                    // finish once the second render and the launch attempt are done.
                    val pending = goAsync()
                    // The runnable runs after onReceive returns, so it uses the application
                    // context rather than the receiver's.
                    val appContext = context.applicationContext
                    val appWidgetManager = AppWidgetManager.getInstance(context)

                    setSmallAnimateTapPending(appWidgetId, false)
                    // The first render runs with the resize-reload flag set. After 80 ms the flag
                    // is cleared and the widget is rendered again before the launch.
                    setSmallAnimateResizeReloadPending(appWidgetId, true)
                    updateWidget(context, appWidgetManager, appWidgetId)

                    val launchUri = intent.getStringExtra("extra_launch_intent_uri")
                    val timeoutRunnable = Runnable {
                        setSmallAnimateResizeReloadPending(appWidgetId, false)
                        updateWidget(appContext, appWidgetManager, appWidgetId)
                        try {
                            if (!launchUri.isNullOrBlank()) {
                                val launchIntent = Intent.parseUri(launchUri, Intent.URI_INTENT_SCHEME)
                                // Starting an activity from a non-activity context requires
                                // FLAG_ACTIVITY_NEW_TASK.
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                if (isLaunchableFromWidget(appContext, launchIntent)) {
                                    appContext.startActivity(launchIntent)
                                }
                            }
                        } catch (_: Exception) {
                        }
                        pending.finish()
                    }
                    mainHandler.postDelayed(timeoutRunnable, 80L)
                }
            }

            "com.android.LIST_BUTTON_CLICKED" -> {
                if (intent.hasExtra("item_position")) {
                    val position = intent.getIntExtra("item_position", -1)
                    Logger.d { "onReceive: position: $position" }
                }
            }

            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                    val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                    if (appWidgetId > AppWidgetManager.INVALID_APPWIDGET_ID) {
                        Logger.d { "onReceive: refresh for single app widget id: $appWidgetId" }
                        // Only a broadcast that names a single id is handled here. It is routed to
                        // a new provider instance for the parsed size, and failures are only
                        // logged.
                        val sourceKind = widgetType?.let { WidgetSize.parseSourceKind(it) }
                        if (sourceKind != null) {
                            try {
                                val widgetManager = AppWidgetManager.getInstance(context)
                                if (sourceKind == WidgetSize.small) {
                                    (WidgetSmall() as BaseWidgetProvider).onUpdate(
                                        context,
                                        widgetManager,
                                        intArrayOf(appWidgetId)
                                    )
                                } else if (sourceKind == WidgetSize.medium) {
                                    (WidgetMedium() as BaseWidgetProvider).onUpdate(
                                        context,
                                        widgetManager,
                                        intArrayOf(appWidgetId)
                                    )
                                } else if (sourceKind == WidgetSize.large) {
                                    (WidgetLarge() as BaseWidgetProvider).onUpdate(
                                        context,
                                        widgetManager,
                                        intArrayOf(appWidgetId)
                                    )
                                }
                                Logger.d { "Widget is updated for type ${sourceKind}" }
                            } catch (e: Exception) {
                                Logger.d { "Widget update failed: $e" }
                            }
                        }
                    }
                }
            }

            else -> super.onReceive(context, intent)
        }
    }

    override fun onRestored(context: Context, oldAppWidgetIds: IntArray?, newAppWidgetIds: IntArray?) {
        super.onRestored(context, oldAppWidgetIds, newAppWidgetIds)
        Logger.d { "onRestored called with old IDs: ${oldAppWidgetIds?.joinToString { it.toString() }}, new IDs: ${newAppWidgetIds?.joinToString { it.toString() }}" }
        if (oldAppWidgetIds == null || newAppWidgetIds == null) return

        // Old and new ids are paired by index. Any extra ids in the longer array are ignored.
        val pairs = minOf(oldAppWidgetIds.size, newAppWidgetIds.size)
        for (i in 0 until pairs) {
            val oldId = oldAppWidgetIds[i]
            val newId = newAppWidgetIds[i]
            if (oldId == newId) continue

            // The old flag is read before it is cleared, then copied to the new id or cleared
            // there.
            val oldAlternate = isAnimatedLayoutAlternate(oldId)
            clearAnimatedLayoutAlternate(oldId)
            if (oldAlternate) {
                setMusicAnimatedLayoutAlternate(newId, true)
            } else {
                clearAnimatedLayoutAlternate(newId)
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val count = appWidgetIds.size
        Logger.d { "onUpdate called for $count widget(s)" }

        for (widgetId in appWidgetIds) {
            Logger.d { "onUpdate called with widgetId: $widgetId" }
            updateWidget(context, appWidgetManager, widgetId)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        Logger.d { "onUpdate: WidgetServiceStatus: widgetIds=${appWidgetIds.map {it.toString()}.toTypedArray().contentToString()}" }
        try {
            val serviceIntent = Intent(context, WidgetService::class.java)
            // Icon widgets never start the service. Other kinds start it only when it is not
            // already running, and a failed start is only logged.
            if (providerKind != "iconwidget") {
                if (!isWidgetServiceRunning(context)) {
                    context.startService(serviceIntent)
                }
            }

        } catch (e: Exception) {
            Logger.e { "WidgetService not started" }
        }
    }

    private fun isLaunchableFromWidget(context: Context, launchIntent: Intent): Boolean {
        // The four URI grant flags are stripped, so the launched intent carries no URI permission
        // grants from this app.
        launchIntent.flags = launchIntent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
        val info = launchIntent.resolveActivityInfo(context.packageManager, 0) ?: return false
        // An activity in this package must be exported to be launched. Activities of other
        // packages pass if they resolve.
        return info.exported || info.packageName != context.packageName
    }

    abstract val widgetType: String?
    abstract val providerKind: String?
}
