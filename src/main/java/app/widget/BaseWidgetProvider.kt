/*
 * Turns a saved widget set into home screen widget content. updateWidget either renders at once or
 * starts the fortune, weather, channel and group fetches and queues a helper behind them.
 * loadAndUpdateWidget and renderWidget then lay out one of many style-specific views off screen,
 * capture them into bitmaps and pass them to createRemoteViews. createRemoteViews adds sizing, tap
 * targets and adapter intents before updateAppWidget, and bitmaps the host rejects are shrunk and
 * retried. Non-icon renders also set an exact alarm whose broadcast comes back through onReceive
 * and onUpdate. Companion maps and boolean flags in the "widgetclubapp" preferences hold
 * per-widget state between broadcasts: the last seen size, pending delayed renders, the music
 * layout variant, and the resize-reload and tap flags that onAppWidgetOptionsChanged and the tap
 * actions in onReceive set and clear.
 */
package app.widget

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.support.v4.media.session.b_2
import android.util.SizeF
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.graphics.applyCanvas
import androidx.core.graphics.createBitmap
import app.actions.DeviceBrands
import app.constants.AspectRatio
import app.constants.Constants
import app.constants.WidgetSizes
import app.device.DeviceUtils
import app.events.EventSource
import app.format.SizeFormat
import callbacks.ResultCallback
import app.imaging.shadowBitmap
import app.keys.PrefKeys
import app.logging.LogTree
import app.logging2.CodecCallbacks
import app.math.IntRanges
import app.prefs.PrefsUtils
import app.tasks.TaskQueue
import app.receiver.CommonUtils
import app.strings.ContentText
import app.strings.FontManager
import app.strings.JsonWrapper
import app.text.TextCompare
import app.ui.WidgetUtils
import app.update.DelayedUpdateTask
import app.util.CloseableUtils
import app.widget.flip.FlipWidgetRenderer
import app.widget.ui.UiEncoderUtils
import app.widget2.BatteryWidgetView
import app.widget2.ClockDayWidgetView
import app.widget2.DateTimeWidget
import app.widget2.DateWeatherWidgetView
import app.widget2.HoroscopeWidgetCompact
import app.widget2.HoroscopeWidgetFull
import app.widget2.LargeChannelWidgetView
import app.widget2.LargeClockCalendarWidgetView
import app.widget2.LargeCountdownMainView
import app.widget2.LargeFortuneWidgetView
import app.widget2.ForecastWidgetView
import app.widget2.MusicWidgetView
import app.widget2.ScheduleWidget
import app.widget2.SingleTextWidget
import app.widget2.TextOverlayWidgetView
import app.widget2.WidgetView
import app.widget3.SlideWidgetController
import app.widget4.DeviceChecks
import app.widget4.ReminderPrefs
import app.widget4.UrlHandler
import app.widget4.WidgetHelper
import app.widget4.WidgetSize
import com.bumptech.glide.c_2
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.ShortcutActivity
import com.sytenia.entity.AnimateAnimationType
import com.sytenia.entity.AnimateRotateType
import com.sytenia.entity.AnimateShapeType
import com.sytenia.entity.RecordIconEntity
import com.sytenia.entity.WidgetOptions
import com.sytenia.helper.ImageRemoteViewsService
import com.sytenia.model.WidgetSetManager
import com.sytenia.model.WidgetSetModel
import com.sytenia.ui.home.PaymentActivity
import com.sytenia.ui.reminder.MainReminderActivity
import com.sytenia.widget.SmallWidgets.SmallClockView
import com.sytenia.widget.WidgetLarge
import com.sytenia.widget.WidgetMedium
import com.sytenia.widget.WidgetService
import com.sytenia.widget.WidgetSmall
import com.sytenia.widget.music.MusicControlReceiver
import compat.RemoteViewsSizes
import drawing.BitmapCanvas
import helpers.WidgetHelpers
import java.io.File
import java.time.LocalDateTime
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Objects
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlin.math.sqrt
import logging.Logger
import logging.LoggerHolder
import math.MathUtils
import music.MusicSessionManager
import graphics.DrawableUtils as RoundUtils
import text.StringUtils
import tuples.Pair2
import widget.ChannelWidgetView
import widget.DateBatteryWidgetView
import widget.DateTimeWidgetView
import widget.DateTimeWidgetView2
import widget.DualImageWidgetView
import widget.ImageWidgetView
import widget.ImageWidgetView3
import widget.PlaceholderWidgetView
import widget.MediumMemoWidgetView
import widget.NowPlayingWidget
import widget.MediumReminderWidgetView
import widget.PhotoWidgetView
import widget.ScheduleWidgetView
import widget.SmallClockWidgetView
import widget.ThumbnailWidgetView
import widget.WeatherWidgetView
import widget2.AnimatedPreviewView
import widget2.BatteryWidgetView2
import widget2.CalendarWidgetView
import widget2.ClockWidgetView
import widget2.ClockWidgetView2
import widget2.ClockWidgetView3
import widget2.DateWidgetView
import widget2.FortuneWidgetView
import widget2.GroupWidgetView
import widget2.MediumMascotWidget
import widget2.MediumPhotoWidget
import widget2.RankWidgetView
import widget2.RecordWidgetView
import widget2.TapHintView
import widget2.ScheduleListWidgetView
import widget2.ScheduleSmallWidgetView
import widget2.SignWidgetView
import widget2.SimpleWidgetView
import widget2.SingleLabelWidget
import widget2.SmallMascotCircleView
import widget2.SmallMascotView
import widget2.SmallMemoWidgetView
import widget2.SmallPhotoView
import widget2.TimeLabelWidget
import widget2.TimeWidgetView
import widget2.TimeWidgetView2
import widget2.WeatherInfoWidgetView
import widget2.WeatherWidgetLarge
import widget2.WeatherWidgetSmall
import widget2.WeekWidgetView

/**
 * Renders one widget instance from a style and model into bitmaps, pushes them as RemoteViews, and
 * schedules the next refresh. Common lifecycle handling for the widget providers. Subclasses supply
 * widgetType and providerKind.
 */
abstract class BaseWidgetProvider : AppWidgetProvider() {

    /**
     * Target bitmap width in pixels for the current render. renderWidget sets it from the
     * screen-based or computeBitmapSize result. scaleForSize, buildRemoteViews and the frame
     * background crop read it. Both retry loops shrink it after the host rejects an update, and
     * the next createRemoteViews pass picks up the smaller value.
     */
    @JvmField
    var bitmapWidth = 0

    /**
     * Target bitmap height in pixels. It pairs with bitmapWidth and is set, read and shrunk at the
     * same points, so the two always change together.
     */
    @JvmField
    var bitmapHeight = 0

    @JvmField
    var state: Int = 0

    /**
     * These members live once per process and are shared by every subclass and instance. The maps
     * are lost when the process ends. The flags written to the "widgetclubapp" preferences
     * persist, which is why the layout-variant flag keeps both an in-memory and a stored copy.
     */
    companion object {
        /**
         * Actions for the MusicControlReceiver broadcasts that createRemoteViews binds to the
         * play/pause, next and previous buttons while music is active.
         */
        private const val ACTION_MUSIC_TOGGLE = "com.sytenia.ACTION_TOGGLE_PLAY_PAUSE"
        private const val ACTION_MUSIC_NEXT = "com.sytenia.ACTION_SKIP_TO_NEXT"
        private const val ACTION_MUSIC_PREVIOUS = "com.sytenia.ACTION_SKIP_TO_PREVIOUS"
        /**
         * Action of the broadcast bound to the small_animate image while a resize reload is
         * pending. onReceive matches the same text as a string literal, so both must change
         * together.
         */
        internal const val ACTION_SMALL_ANIMATE_TAP = "com.sytenia.action.TRIGGER_SMALL_ANIMATE_TAP"
        /**
         * Key prefix for the stored layout-variant flag. clearAnimatedLayoutAlternate and
         * isAnimatedLayoutAlternate build the same key from a literal, so all three must stay
         * identical or the flag would be written and read under different keys.
         */
        private const val MUSIC_ANIMATED_LAYOUT_ALTERNATE_PREFIX = "music_animated_layout_alternate_"
        /**
         * Maps a widget id to the last size signature seen in onAppWidgetOptionsChanged. Comparing
         * against it separates real resizes from repeated callbacks with the same options.
         * onDeleted removes the entry.
         */
        @JvmField val resizeCache = LinkedHashMap<Int, String>()
        /**
         * Maps a widget id to the time in milliseconds when its size was recorded.
         * onAppWidgetOptionsChanged uses it for the 500 ms window that ignores same-size
         * callbacks.
         */
        @JvmField val animateCache = LinkedHashMap<Int, Long>()
        /**
         * Handler on the main looper. Debounced renders from scheduleDelayedUpdate and the delayed
         * launch runnable in onReceive are posted here.
         */
        @JvmField val mainHandler = Handler(Looper.getMainLooper())
        /**
         * Holds at most one pending delayed render per widget. scheduleDelayedUpdate replaces the
         * entry and cancels the old runnable. onDeleted and onDisabled remove entries and cancel
         * their callbacks so no render runs for a removed widget.
         */
        @JvmField val lastRenderByWidget = LinkedHashMap<Int, Runnable>()
        /**
         * In-memory mirror of the stored layout-variant flag per widget.
         * setMusicAnimatedLayoutAlternate writes it. isAnimatedLayoutAlternate checks it before
         * reading preferences, so a cached false wins over the stored value.
         */
        @JvmField val alternateLayoutCache = LinkedHashMap<Int, Boolean>()
        /**
         * Variant chosen by selectLayoutRes during a render, kept until applyPendingResize stores
         * it after a successful update. Every path in selectLayoutRes that does not use the
         * variant removes the entry.
         */
        @JvmField val layoutOverrideCache = LinkedHashMap<Int, Boolean>()
        @JvmField
        val widgetCache = LinkedHashMap<Any, Any>()
        @JvmField
        val stateCache = LinkedHashMap<Any, Any>()

        @JvmField
        val pendingCache = LinkedHashMap<Any, Any>()

        /** Picks the layout resource, switching to a variant layout for the styles that have one. */
        fun selectLayoutRes(layoutRes: Int, style: WidgetStyle, isTablet: Boolean, widgetId: Int, wantAlternate: Boolean): Int {
            style.toString()
            LoggerHolder.logger.log()
            // The isTablet flag is whatever the caller passes: createRemoteViews passes whether a
            // music resize reload is pending. On that path both the stored variant and the
            // in-memory override are dropped, and the fixed alternate resource is returned for the
            // three listed ordinals.
            val overrideCache = layoutOverrideCache
            if (isTablet) {
                clearAnimatedLayoutAlternate(widgetId)
                overrideCache.remove(widgetId)
                // only these style ordinals have a variant layout
                return when (style.ordinal) {
                    47 -> 2131559011
                    91 -> 2131558740
                    123 -> 2131558646
                    else -> layoutRes
                }
            } else {
                // A style without a variant, or wantAlternate false (createRemoteViews passes
                // whether the current track is playing), clears both stores. The next eligible
                // render then starts from a stored value of false.
                if (!style.supportsAlternateLayout() || !wantAlternate) {
                    clearAnimatedLayoutAlternate(widgetId)
                    overrideCache.remove(widgetId)
                    return layoutRes
                }
                // The choice is made once per widget and reused from the override map until
                // something removes it, and it is the opposite of the stored flag. After a
                // successful update of a resizable style, applyPendingResize stores this value and
                // removes it, so the next render picks the opposite again. Example: stored false
                // gives the variant this time and stores true, and the next render picks the plain
                // layoutRes.
                val useAlternate = overrideCache.getOrPut(widgetId) {
                    !isAnimatedLayoutAlternate(widgetId)
                }
                style.toString()
                LoggerHolder.logger.log()
                // Only the three listed ordinals map to a variant resource. Any other style
                // returns layoutRes even when useAlternate is true.
                return if (useAlternate) when (style.ordinal) {
                    47 -> 2131559010
                    91 -> 2131558739
                    123 -> 2131558645
                    else -> layoutRes
                } else layoutRes
            }
        }
        /**
         * Resolves the widget's size in dp from the options the launcher reports, keeping the
         * reported, resolved and fallback values. textureWidth and textureHeight are pixels,
         * turned into dp as the last resort when the options carry no usable size.
         */
        fun getWidgetSize(context: Context, widgetId: Int, textureWidth: Int, textureHeight: Int): WidgetRenderBounds {
            val density = context.resources.displayMetrics.density
            val manager = AppWidgetManager.getInstance(context)
            val options = manager.getAppWidgetOptions(widgetId)
            val minWidthDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0)
            val maxWidthDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0)
            val minHeightDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0)
            val maxHeightDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0)
            val landscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            // landscape reports max width and min height, portrait min width and max height
            val preferredWidthDp = if (landscape) maxWidthDp else minWidthDp
            val preferredHeightDp = if (landscape) minHeightDp else maxHeightDp

            // Tries the orientation-specific value first, then the max value, then the min value,
            // and gives null when all are zero. Example: in portrait with min width 0 and max
            // width 320, the width is 320 dp.
            val reportedWidthDp = preferredWidthDp.takeIf { it > 0 }?.toFloat()
                ?: options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0).takeIf { it > 0 }?.toFloat()
                ?: options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0).takeIf { it > 0 }?.toFloat()
            val reportedHeightDp = preferredHeightDp.takeIf { it > 0 }?.toFloat()
                ?: options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0).takeIf { it > 0 }?.toFloat()
                ?: options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0).takeIf { it > 0 }?.toFloat()
            // Fallback size in dp from the texture pixels, at least 1 dp. Example: 1080 px at
            // density 2.75 gives about 392.7 dp.
            val renderWidthDp = textureWidth.toFloat().div(density).coerceAtLeast(1f)
            val renderHeightDp = textureHeight.toFloat().div(density).coerceAtLeast(1f)
            // The list of exact sizes is only read on API 31 and later. Earlier versions get an
            // empty list, so no best size is chosen and the reported size is used.
            val widgetSizes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                options.getParcelableArrayList<SizeF>(AppWidgetManager.OPTION_APPWIDGET_SIZES).orEmpty()
            } else {
                emptyList()
            }
            // Ignores listed sizes with a zero side, then picks the one closest to the reported
            // size (or the texture size). The score is the squared side difference plus 1% of the
            // area difference. Example with base 200x100: 180x110 scores 400+100+2 = 502 and
            // 250x90 scores 2500+100+25 = 2625, so 180x110 wins.
            val bestReportedSize = widgetSizes
                .filter { it.width > 0f && it.height > 0f }
                .takeIf { it.isNotEmpty() }
                ?.run {
                    val baseWidth = reportedWidthDp ?: renderWidthDp
                    val baseHeight = reportedHeightDp ?: renderHeightDp
                    val baseArea = baseWidth * baseHeight
                    minByOrNull { candidate ->
                        val dw = candidate.width - baseWidth
                        val dh = candidate.height - baseHeight
                        dw * dw + dh * dh + kotlin.math.abs(candidate.width * candidate.height - baseArea) * 0.01f
                    }
                }
            // Priority is the best listed size, then the reported size, then the texture size.
            // Each side is kept at 1 dp or more, so later divisions and scales never see zero.
            val resolvedWidthDp = (bestReportedSize?.width ?: reportedWidthDp ?: renderWidthDp).coerceAtLeast(1f)
            val resolvedHeightDp = (bestReportedSize?.height ?: reportedHeightDp ?: renderHeightDp).coerceAtLeast(1f)
            // baseDp is the shorter side. The music and animate layouts in createRemoteViews scale
            // their parts from it.
            val resolvedMinDimensionDp = minOf(resolvedWidthDp, resolvedHeightDp).coerceAtLeast(1f)
            return WidgetRenderBounds(
                targetWidthDp = reportedWidthDp,
                targetHeightDp = reportedHeightDp,
                resolvedWidthDp = resolvedWidthDp,
                resolvedHeightDp = resolvedHeightDp,
                fallbackWidthDp = renderWidthDp,
                fallbackHeightDp = renderHeightDp,
                baseDp = resolvedMinDimensionDp,
                sizeList = widgetSizes,
            )
        }

        /**
         * Fits the size's aspect ratio inside the widget's resolved pixel box, then caps the
         * memory. Example: a resolved 400x160 dp at density 2.5 is 1000x400 px, and a 2:1 ratio
         * gives 800x400. That is 1,280,000 bytes, under the cap, so it is returned as is.
         */
        fun computeBitmapSize(context: Context, widgetId: Int, size: WidgetSize, width: Int, height: Int): Pair<Int, Int> {
            val density = context.resources.displayMetrics.density
            val bounds = getWidgetSize(context, widgetId, width, height)
            val targetWidth = (bounds.resolvedWidthDp * density).roundToInt().coerceAtLeast(1)
            val targetHeight = (bounds.resolvedHeightDp * density).roundToInt().coerceAtLeast(1)
            val ar: AspectRatio = size.aspectRatio()
            // A non-positive aspect component falls back to the passed width or height, so a
            // missing ratio keeps the proportions of the caller's screen-based size.
            val arWidth = ar.width.takeIf { it > 0f } ?: width.toFloat().coerceAtLeast(1f)
            val arHeight = ar.height.takeIf { it > 0f } ?: height.toFloat().coerceAtLeast(1f)
            val desiredWidthF = arWidth.coerceAtLeast(1f)
            val desiredHeightF = arHeight.coerceAtLeast(1f)
            // First tries the full target height with the width derived from the ratio. If that
            // width would not fit, it uses the full width and derives the height. Example: a 1:1
            // ratio in a 1000x400 box gives 400x400, and a 4:1 ratio gives 1000x250.
            val scaledWidthFromHeight = desiredWidthF / desiredHeightF * targetHeight
            var (bitmapWidth, bitmapHeight) = if (scaledWidthFromHeight <= targetWidth) {
                Pair(scaledWidthFromHeight.roundToInt().coerceAtLeast(1), targetHeight)
            } else {
                Pair(targetWidth, (desiredHeightF / desiredWidthF * targetWidth).roundToInt().coerceAtLeast(1))
            }
            bitmapWidth = bitmapWidth.coerceAtLeast(1)
            bitmapHeight = bitmapHeight.coerceAtLeast(1)
            // keep the ARGB bitmap at or below 4 MiB
            val allocationCap = 1024 * 1024 * 4L
            val requestedBytes = bitmapWidth.toLong() * bitmapHeight.toLong() * 4L
            if (requestedBytes <= allocationCap) {
                return Pair(bitmapWidth, bitmapHeight)
            }
            // Scales both sides by the square root of the byte ratio, so the area, and with it the
            // byte count, lands on the cap. Example: 2048x2048 is 16,777,216 bytes, the scale is
            // 0.5, and the result is 1024x1024.
            val scale = sqrt(allocationCap.toDouble() / requestedBytes.toDouble())
            bitmapWidth = (bitmapWidth * scale).toInt().coerceAtLeast(1)
            bitmapHeight = (bitmapHeight * scale).toInt().coerceAtLeast(1)
            return Pair(bitmapWidth, bitmapHeight)
        }
        /**
         * Same lookup, using this provider's current bitmap size as the texture fallback.
         * createRemoteViews calls it for the music and animate layouts.
         */
        fun getWidgetSize(provider: BaseWidgetProvider, context: Context, widgetId: Int): WidgetRenderBounds = getWidgetSize(context, widgetId, provider.bitmapWidth, provider.bitmapHeight)
        /**
         * True only for the tablet layout when the style is none of the dynamic kinds.
         * renderWidget then takes the bitmap size from computeBitmapSize, and its retry loop
         * shrinks with scaleToLimit instead of halving.
         */
        fun isStaticLayout(context: Context, style: WidgetStyle): Boolean {
            return DeviceUtils.isTabletLayout(context)
                    && !style.isMusicStyle()
                    && !style.supportsAlternateLayout()
                    && !style.isAnimatedStyle()
                    && !style.isRotateStyle()
                    && !style.isPhotoStyle()
        }
        /**
         * Both bounds are inclusive. 0.75 is slow, 1.5 is fast, and 1.0 is normal.
         * getAnimatedLayoutId uses the result to pick the layout-name suffix.
         */
        fun toAnimationSpeed(value: Float): SpeedType {
            return when {
                value <= 0.75f -> SpeedType.slow
                value >= 1.5f -> SpeedType.fast
                else -> SpeedType.normal
            }
        }
        /**
         * True stores the flag through putBoolean. False removes the key with a synchronous
         * commit, so a read right after sees the default false. isSmallAnimateTapPending reads it,
         * and createRemoteViews uses it to decide the small_animate layout and tap target.
         */
        fun setSmallAnimateTapPending(widgetId: Int, pending: Boolean) {
            val key = "small_animate_tap_pending_$widgetId"
            if (pending) {
                android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
                    ?.let { com.mbridge.msdk.video.signal.communication.b_2.putBoolean(it, key, true) }
            } else {
                android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
                    ?.edit()?.remove(key)?.commit()
            }
        }
        /**
         * Marks a music widget as needing a reload after a resize. While the flag is set,
         * createRemoteViews shows the badge image and binds the reload broadcast instead of the
         * play controls. The reload actions in onReceive clear it.
         */
        fun setMusicResizeReloadPending(widgetId: Int, pending: Boolean) {
            LoggerHolder.logger.log()
            val key = "music_resize_reload_pending_$widgetId"
            if (pending) {
                android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
                    ?.let { com.mbridge.msdk.video.signal.communication.b_2.putBoolean(it, key, true) }
            } else {
                android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
                    ?.edit()?.remove(key)?.commit()
            }
        }
        /**
         * Same stored-flag handling as the music flag, for small_animate. While it is set,
         * createRemoteViews keeps the base layout and binds the tap broadcast that restarts the
         * animation.
         */
        fun setSmallAnimateResizeReloadPending(widgetId: Int, pending: Boolean) {
            LoggerHolder.logger.log()
            val key = "small_animate_resize_reload_pending_$widgetId"
            if (pending) {
                android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
                    ?.let { com.mbridge.msdk.video.signal.communication.b_2.putBoolean(it, key, true) }
            } else {
                android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
                    ?.edit()?.remove(key)?.commit()
            }
        }
        /**
         * Updates the in-memory copy first, then the stored flag, so isAnimatedLayoutAlternate
         * sees the new value even when the preferences cannot be opened. False removes the stored
         * key rather than writing false.
         */
        fun setMusicAnimatedLayoutAlternate(widgetId: Int, alternate: Boolean) {
            val key = MUSIC_ANIMATED_LAYOUT_ALTERNATE_PREFIX + widgetId
            alternateLayoutCache[widgetId] = alternate
            if (alternate) {
                android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
                    ?.let { com.mbridge.msdk.video.signal.communication.b_2.putBoolean(it, key, true) }
            } else {
                android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
                    ?.edit()?.remove(key)?.commit()
            }
            LoggerHolder.logger.log()
        }

        /**
         * True only for the battery photo and battery mascot styles when the media slot for the
         * current battery band resolves to a file with a GIF beside it. createRemoteViews then
         * shows the battery GIF adapter instead of the plain image.
         */
        fun isBatteryPhotoAvailable(context: Context, model: WidgetSetModel): Boolean {
            val style = model.activeStyle
            val scope = style.isBatteryPhotoStyle() || style.isBatteryMascotStyle()
            if (!scope) return false
            // Registering a null receiver returns the last sticky battery broadcast without
            // registering anything, so this is a one-off read.
            val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            // Level times 100 over scale, cut to an integer in 0..100. Example: level 150 with
            // scale 200 gives 75. A missing intent or invalid extras give 100.
            val batteryPct = batteryIntent?.let { intent ->
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                if (level < 0 || scale <= 0) null else ((level * 100).toFloat() / scale)
            }?.toInt()?.coerceIn(0, 100) ?: 100

            // Band boundaries are inclusive. Example: 5 gives slot 0, 37 gives slot 2, 81 gives
            // slot 4.
            val slotIndex = when {
                batteryPct <= 5 -> 0
                batteryPct <= 20 -> 1
                batteryPct <= 50 -> 2
                batteryPct <= 80 -> 3
                else -> 4
            }
            // getOrNull turns a short slot list into a null slot. Its empty path then ends in
            // false at the next step.
            val slot = WidgetOptions.getBatteryPhotoMediaSlotsOrDefaults(model.options).getOrNull(slotIndex)
            // ifBlank runs a non-local return, so a blank path leaves the method with false.
            val workingPath = slot?.videoPath.orEmpty().ifBlank { return false }
            val videoUri = runCatching { Uri.parse(workingPath) }.getOrNull()
            // File URIs use their path and content URIs give null, which ends in false. A string
            // containing a slash is used as a file path. A bare name is looked up inside the app's
            // files directory, so "clip.mp4" resolves there.
            val videoFile = when {
                videoUri?.scheme == "file" -> videoUri.path?.let(::File)
                videoUri?.scheme == "content" -> null
                workingPath.contains("/") -> File(workingPath)
                else -> File(context.filesDir, workingPath)
            } ?: return false
            val directGif = if (
                videoFile.exists() &&
                ("gif".equals(WidgetUtils.getFileNameWithoutExtension(videoFile), ignoreCase = true))
            ) videoFile else null
            // Without a direct match, looks in the same directory for a file named by
            // getFileNameWithoutExtension plus ".gif". Only an existing file counts.
            val gifFile = directGif ?: videoFile.parentFile
                ?.let { File(it, "${WidgetUtils.getFileNameWithoutExtension(videoFile)}.gif") }
                ?.takeIf { it.exists() }
            return gifFile != null
        }
        /**
         * Draws the source into a new bitmap of the same size at the offset, so pixels moved past
         * an edge are cut off. With zero offsets the same instance comes back, not a copy. A null
         * config falls back to ARGB_8888.
         */
        fun translateBitmap(src: Bitmap, offsetX: Float, offsetY: Float): Bitmap {
            if (offsetX == 0f && offsetY == 0f) return src
            val result = createBitmap(src.width, src.height, src.config ?: Bitmap.Config.ARGB_8888)
            result.applyCanvas {
                drawBitmap(src, offsetX, offsetY, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
            }
            return result
        }
        /**
         * small_animate always uses shadow 2 and a tripled radius with no offset. Other styles use
         * their own shadow values. Example: shadow 2 on a blur style gives radius 10, and shadowX
         * 1, shadowY 2 become offsets 5 and 10. small_animate on an outline style gives 2 × 3.5 ×
         * 3 = 21.
         */
        fun applyBlurShadow(src: Bitmap, model: WidgetSetModel): Bitmap {
            val isSmallAnimate = model.activeStyle == WidgetStyle.small_animate
            val shadow = if (isSmallAnimate) 2f else model.shadowValue
            if (shadow <= 0f) return src
            // Blur styles multiply by 5, outline and shadow styles by 3.5, all others by 1. The
            // same multiplier scales the offsets below.
            val shadowMultiplier = if (model.activeStyle.isBlurStyle()) 5f else if (model.activeStyle.isOutlineStyle() || model.activeStyle.isShadowStyle()) 3.5f else 1f

            val radius = shadow * shadowMultiplier * (if (isSmallAnimate) 3f else 1f)
            if (radius <= 0f) return src
            val offsetX = if (isSmallAnimate) 0f else model.shadowX
            val offsetY = if (isSmallAnimate) 0f else model.shadowY
            // A blank shadow color falls back to the fixed default color string before parsing.
            return src.shadowBitmap(
                shadow = radius,
                offsetX = offsetX * shadowMultiplier,
                offsetY = offsetY * shadowMultiplier,
                colorInt = WidgetUtils.parseHexColor(
                    model.shadowColor
                        .takeIf { it.isNotBlank() }
                        ?: "#5b5b5bff"
                ),
            )
        }


        /**
         * Removes both the in-memory and the stored variant flag. commit writes synchronously, so
         * the next read in this process already sees the key gone. Missing preferences stop after
         * the memory removal.
         */
        @JvmStatic
        fun clearAnimatedLayoutAlternate(appWidgetId: Int) {
            alternateLayoutCache.remove(appWidgetId)
            val key = "music_animated_layout_alternate_$appWidgetId"
            val context = b_2.appContext()
            val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0) ?: return
            sharedPreferences.edit().remove(key).commit()
        }

        /**
         * Stores the variant that selectLayoutRes chose for this render and drops the override, so
         * the following render chooses again. With no override nothing is stored.
         */
        @JvmStatic
        fun applyPendingResize(appWidgetId: Int) {
            val stored = layoutOverrideCache.remove(appWidgetId)
            stored?.let { setMusicAnimatedLayoutAlternate(appWidgetId, it) }
        }

        /**
         * Counts music as active when the session manager reports playback or a media controller
         * is found. createRemoteViews then binds direct playback broadcasts instead of the launch
         * intent.
         */
        @JvmStatic
        fun isMusicActive(context: Context): Boolean {
            return MusicSessionManager.isPlaybackActive() || WidgetUtils.findActiveMediaController(context) != null
        }

        /**
         * Checks the running service list for WidgetService by class name. onUpdate starts the
         * service only when this returns false.
         */
        @JvmStatic
        fun isWidgetServiceRunning(context: Context): Boolean {
            val activityManager = context.getSystemService("activity") as ActivityManager?
            val services = activityManager?.getRunningServices(Int.MAX_VALUE)
            if (services != null) {
                return services.any { provider -> provider.service.className == WidgetService::class.java.name }
            }
            // Treated as running when the service list is unavailable
            return true
        }

        /**
         * The in-memory value wins when present, including a cached false. Otherwise the stored
         * flag is read, and missing preferences or key mean false.
         */
        @JvmStatic
        fun isAnimatedLayoutAlternate(appWidgetId: Int): Boolean {
            val cached = alternateLayoutCache[appWidgetId]
            if (cached != null) {
                return cached
            }
            val key = "music_animated_layout_alternate_$appWidgetId"
            val context = b_2.appContext()
            val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0) ?: return false
            return sharedPreferences.getBoolean(key, false)
        }

        /**
         * Reads the music resize-reload flag and defaults to false. Every removal in this class
         * deletes the key, so absent and false mean the same thing.
         */
        @JvmStatic
        fun isResizeReloadPending(appWidgetId: Int): Boolean {
            val key = "music_resize_reload_pending_$appWidgetId"
            val context = b_2.appContext()
            val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0) ?: return false
            return sharedPreferences.getBoolean(key, false)
        }

        /**
         * Reads the small_animate resize-reload flag and defaults to false when the preferences or
         * the key are missing.
         */
        @JvmStatic
        fun isSmallAnimateResizeReloadPending(appWidgetId: Int): Boolean {
            val key = "small_animate_resize_reload_pending_$appWidgetId"
            val context = b_2.appContext()
            val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0) ?: return false
            return sharedPreferences.getBoolean(key, false)
        }

        /**
         * Reads the small_animate tap flag and defaults to false. renderWidget clears it after a
         * successful small_animate update.
         */
        @JvmStatic
        fun isSmallAnimateTapPending(appWidgetId: Int): Boolean {
            val key = "small_animate_tap_pending_$appWidgetId"
            val context = b_2.appContext()
            val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0) ?: return false
            return sharedPreferences.getBoolean(key, false)
        }

        // Shrinks the size so that width * height * 4 bytes stays within 4 MiB, always below the input size
        @JvmStatic
        fun scaleToLimit(width: Int, height: Int): Pair2 {
            // Values below 1 count as 1. Under the cap both sides shrink to 90%: 500x400 becomes
            // 450x360. Over the cap they scale by the square root of the byte ratio: 2048x2048
            // becomes 1024x1024. If a side greater than 1 comes out unchanged after scaling, one
            // more pixel is taken off it.
            val safeWidth = if (width < 1) 1 else width
            val safeHeight = if (height < 1) 1 else height
            val area = safeWidth.toLong() * safeHeight.toLong() * 4L
            if (area <= 4194304L) {
                val scaledWidth = (safeWidth * 0.9).toInt()
                val resultWidth = if (scaledWidth < 1) 1 else scaledWidth
                val scaledHeight = (safeHeight * 0.9).toInt()
                val resultHeight = if (scaledHeight < 1) 1 else scaledHeight
                return Pair2(resultWidth, resultHeight)
            }
            val scale = sqrt(4194304.0 / area)
            var scaledWidth = (safeWidth * scale).toInt()
            if (scaledWidth < 1) {
                scaledWidth = 1
            }
            var scaledHeight = (safeHeight * scale).toInt()
            if (scaledHeight < 1) {
                scaledHeight = 1
            }
            val resultWidth = if (scaledWidth == safeWidth && safeWidth > 1) scaledWidth - 1 else scaledWidth
            val resultHeight = if (scaledHeight == safeHeight && safeHeight > 1) scaledHeight - 1 else scaledHeight
            val correctedWidth = if (resultWidth < 1) 1 else resultWidth
            val correctedHeight = if (resultHeight < 1) 1 else resultHeight
            return Pair2(correctedWidth, correctedHeight)
        }

        /**
         * Takes the first available source in this order: the first flip image, the first flip
         * source path that decodes, the back image, and finally a bundled sample chosen by the
         * animate shape. The result is never null when the sample decodes.
         */
        @JvmStatic
        fun loadPreviewBitmap(context: Context, model: WidgetSetModel): Bitmap {
            val preview = model.flipImages.firstOrNull()
            if (preview != null) {
                return preview
            }
            val path = model.flipSrc.firstOrNull()
            if (path != null) {
                val fileBitmap = WidgetUtils.loadBitmapFromPath(path)
                if (fileBitmap != null) {
                    return fileBitmap
                }
            }
            val backImage = model.backImage
            if (backImage != null) {
                return backImage
            }
            val drawable = model.options.animateShapeType
            // The disk shape gets the circular sample and every other shape the rectangular one,
            // so the fallback matches the crop applied later in createRemoteViews.
            val resource = if (drawable == AnimateShapeType.disk) R.drawable.sample_circle else R.drawable.sample_back
            return BitmapFactory.decodeResource(context.resources, resource)
        }

        /**
         * Rounds the corners with the small-widget radius first, then crops the centered square.
         * Example: 300x200 gives a 200x200 square starting at x 50, y 0. renderWidget uses it for
         * the small music background and overlay.
         */
        @JvmStatic
        fun cropCenterSquare(source: Bitmap): Bitmap {
            val rounded = WidgetHelper.roundCorners(source, WidgetSize.small)
            val width = if (rounded.width < 1) 1 else rounded.width
            val height = if (rounded.height < 1) 1 else rounded.height
            val size = minOf(width, height)
            val offsetX = (width - size) / 2
            val startX = if (offsetX < 0) 0 else offsetX
            val offsetY = (height - size) / 2
            val startY = if (offsetY < 0) 0 else offsetY
            return Bitmap.createBitmap(rounded, startX, startY, size, size)
        }

        /**
         * Crops to the centered square (reusing the source when it is already square), draws an
         * opaque disc, then draws the bitmap with SRC_IN so only pixels inside the disc remain.
         * Example: 300x200 becomes a 200x200 square from x 50 with radius 100.
         */
        @JvmStatic
        fun toCircle(source: Bitmap): Bitmap {
            val width = if (source.width < 1) 1 else source.width
            val height = if (source.height < 1) 1 else source.height
            val size = minOf(width, height)
            val squareBitmap = if (source.width == size && source.height == size) {
                source
            } else {
                val offsetX = (source.width - size) / 2
                val startX = if (offsetX < 0) 0 else offsetX
                val offsetY = (source.height - size) / 2
                val startY = if (offsetY < 0) 0 else offsetY
                Bitmap.createBitmap(source, startX, startY, size, size)
            }
            val resultBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = BitmapCanvas.checkedCanvas(resultBitmap, "createBitmap(...)", resultBitmap)
            val paint = Paint(1)
            val radius = size / 2f
            canvas.drawCircle(radius, radius, radius, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(squareBitmap, 0f, 0f, paint)
            return resultBitmap
        }

        /**
         * Draws a frosted veil and a centered glossy pill with a string resource over a mutable
         * copy. renderWidget puts it on music renders while a resize reload is pending.
         */
        @JvmStatic
        fun drawTextBadge(context: Context, source: Bitmap, size: Int): Bitmap {
            source.width
            source.height
            val scaledDensity = context.resources.displayMetrics.density
            Logger.log(arrayOf<Any>())
            // Copying keeps the source untouched and gives a mutable ARGB_8888 bitmap that a
            // Canvas can draw into.
            val output = source.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(output)
            // A faint white wash, then a vertical white gradient over the whole bitmap, lightens
            // the image under the pill.
            canvas.drawColor(Color.argb(48, 255, 255, 255))
            val topGlow = Paint(1).apply {
                shader = LinearGradient(0f, 0f, 0f, output.height.toFloat(), Color.argb(96, 255, 255, 255), Color.argb(40, 255, 255, 255), Shader.TileMode.CLAMP)
            }
            canvas.drawRect(0f, 0f, output.width.toFloat(), output.height.toFloat(), topGlow)
            val density = context.resources.displayMetrics.density
            val text = context.getString(2132018892)
            val textPaint = Paint(1).apply {
                color = Color.argb(245, 255, 255, 255)
                textAlign = Paint.Align.CENTER
                // The text is 9% of the shorter side, held between 14 dp and 22 dp. Example: at
                // density 2, a 400 px shorter side gives 36 px, inside 28..44. A 1000 px side
                // gives 90 px, which is cut to 44 px.
                textSize = MathUtils.clamp(minOf(output.width, output.height).toFloat() * 0.09f, 14f * density, 22f * density)
                typeface = Typeface.create(Typeface.DEFAULT, 1)
                setShadowLayer(6f * density, 0f, 2f * density, Color.argb(40, 0, 0, 0))
            }
            val metrics = textPaint.fontMetrics
            val textWidth = textPaint.measureText(text)
            val textHeight = metrics.descent - metrics.ascent
            val horizontalPadding = 18f * density
            val verticalPadding = 10f * density
            val centerX = output.width / 2f
            val centerY = output.height / 2f
            // The pill is the measured text box plus 18 dp of horizontal and 10 dp of vertical
            // padding, centered on the bitmap.
            val rect = RectF(centerX - (textWidth / 2f) - horizontalPadding, centerY - (textHeight / 2f) - verticalPadding, centerX + (textWidth / 2f) + horizontalPadding, centerY + (textHeight / 2f) + verticalPadding)
            val fillPaint = Paint(1).apply {
                shader = LinearGradient(0f, rect.top, 0f, rect.bottom, Color.argb(168, 255, 255, 255), Color.argb(110, 255, 255, 255), Shader.TileMode.CLAMP)
            }
            canvas.drawRoundRect(rect, 20f * density, 20f * density, fillPaint)
            val strokePaint = Paint(1).apply {
                color = Color.argb(176, 255, 255, 255)
                style = Paint.Style.STROKE
                strokeWidth = 1.2f * density
            }
            canvas.drawRoundRect(rect, 20f * density, 20f * density, strokePaint)
            // The gloss covers the top 45% of the pill, at least 8 dp, inset by 3 dp, and fades to
            // transparent toward the bottom.
            val glossHeight = (rect.height() * 0.45f).coerceAtLeast(8f * density)
            val gloss = RectF(rect.left + (3f * density), rect.top + (3f * density), rect.right - (3f * density), rect.top + glossHeight)
            val glossPaint = Paint(1).apply {
                shader = LinearGradient(0f, gloss.top, 0f, gloss.bottom, Color.argb(128, 255, 255, 255), Color.argb(0, 255, 255, 255), Shader.TileMode.CLAMP)
            }
            canvas.drawRoundRect(gloss, 16f * density, 16f * density, glossPaint)
            // Puts the text's vertical middle on centerY. Example: ascent -20 and descent 5 give a
            // baseline at centerY + 7.5.
            val baseline = centerY - ((metrics.ascent + metrics.descent) / 2f)
            canvas.drawText(text, centerX, baseline, textPaint)
            return output
        }

        /**
         * Returns a PendingIntent only for ownership ordinals 2 and 5, and null otherwise.
         * createRemoteViews lets a non-null result take over every music tap target, and a null
         * result falls back to createMusicIntent.
         */
        @JvmStatic
        fun createPendingIntent(context: Context, appWidgetId: Int, ownershipState: OwnershipState, model: WidgetSetModel): PendingIntent? {
            val intent: Intent?
            // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
            val intentFlags = 201326592
            return when (ownershipState.ordinal) {
                2 -> {
                    intent = android.content.Intent(context, com.sytenia.ui.home.PaymentActivity::class.java)
                    intent.putExtra("appWidgetId", appWidgetId)
                    val singleFlag = 0
                    PendingIntent.getActivity(context, singleFlag, intent, intentFlags)
                }
                5 -> {
                    val itemId = model.partnerItemId
                    val uri = "https://gallery.example/i/$itemId"
                    intent = android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(uri))
                    intent.putExtra("appWidgetId", appWidgetId)
                    val singleFlag = 0
                    PendingIntent.getActivity(context, singleFlag, intent, intentFlags)
                }
                else -> null
            }
        }

        /**
         * Builds, without wrapping it, the activity Intent a small_animate tap should open. The
         * order of checks sets priority: ownership ordinals, then channel styles, then the app or
         * URL move target, then direct open, reminder, and finally MainActivity.
         * createLaunchPendingIntent carries the result inside a reload broadcast.
         */
        @JvmStatic
        fun createLaunchIntent(
            context: Context,
            appWidgetId: Int,
            action: WidgetStyle,
            originalInputs: String,
            onEqualInputs: String,
            ownershipState: OwnershipState,
            model: WidgetSetModel
        ): Intent? {
            when (ownershipState.ordinal) {
                2 -> {
                    val intent = android.content.Intent(context, com.sytenia.ui.home.PaymentActivity::class.java)
                    intent.putExtra("appWidgetId", appWidgetId)
                    return intent
                }
                // Ordinal 3 returns only when loadPartnerData yields a non-empty link. An empty
                // link falls through to the style checks below.
                3 -> {
                    val extraText = model.loadPartnerData()
                    if (extraText.length > 0) {
                        val intent = android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(extraText))
                        intent.putExtra("appWidgetId", appWidgetId)
                        return intent
                    }
                }
                5 -> {
                    val itemId = model.partnerItemId
                    val uri = "https://gallery.example/i/$itemId"
                    val intent = android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(uri))
                    intent.putExtra("appWidgetId", appWidgetId)
                    return intent
                }
            }

            // Channel styles take the channel link from getChannelDetails or build one from the
            // channel id. The two small channel styles prefer the first video's link. Whatever
            // stays empty ends at the site root.
            if (action.isYoutube()) {
                val channelInfo = model.channelId
                var channelLink = app.ui.WidgetUtils.getChannelDetails(channelInfo, false).second as String
                val videoInfo = app.ui.WidgetUtils.getVideoInfo(0, channelInfo, false)
                val videoId = videoInfo.videoId
                var videoLink = videoInfo.url
                if (channelLink.length <= 0) {
                    channelLink = if (channelInfo.length > 0) "https://www.youtube.com/channel/$channelInfo" else ""
                }
                if (videoLink.length <= 0) {
                    videoLink = if (videoId.length > 0) "https://www.youtube.com/watch?v=$videoId" else ""
                }
                val type = action
                val chosenLink = if (type == WidgetStyle.small_youtube || type == WidgetStyle.small_youtube_play) {
                    if (videoLink.length > 0) videoLink else channelLink
                } else {
                    channelLink
                }
                val finalLink = if (chosenLink.length == 0) "https://www.youtube.com/" else chosenLink
                val intent = android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(finalLink))
                intent.putExtra("appWidgetId", appWidgetId)
                return intent
            }

            // The move target applies only when ownership is vipOk or c_2.F() returns true.
            // noAction returns null, which leaves the reload broadcast without a launch intent. An
            // empty moveValue falls through.
            if (ownershipState == OwnershipState.vipOk || com.bumptech.glide.c_2.F()) {
                val target = model.moveApp
                val packageName = model.moveValue
                if (target == MoveApp.noAction) {
                    return null
                }
                if (target == MoveApp.bundleId && packageName.length > 0) {
                    val intent = android.content.Intent(context, com.sytenia.ShortcutActivity::class.java)
                    intent.action = "com.sytenia.action.START"
                    intent.putExtra("SHORTCUT_APP_LINK", packageName)
                    intent.putExtra("appWidgetId", appWidgetId)
                    return intent
                }
                if (target == MoveApp.url && packageName.length > 0) {
                    val intent = android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(packageName))
                    intent.putExtra("appWidgetId", appWidgetId)
                    return intent
                }
            }

            // The variant extra is true only for the two style ordinals checked. The saved-item
            // flag goes along in both the direct-open and the generic intent.
            if (action.isDirectOpen()) {
                val intent = android.content.Intent(context, com.sytenia.MainActivity::class.java)
                intent.putExtra("appWidgetId", appWidgetId)
                intent.putExtra(Constants.EXTRA_DIRECT_OPEN, true)
                val styleOrdinal = action.ordinal
                intent.putExtra(Constants.EXTRA_DIRECT_OPEN_VARIANT, styleOrdinal == 70 || styleOrdinal == 110)
                intent.putExtra(Constants.EXTRA_PARTNER_ITEM_SAVED, model.isPartnerItemSaved)
                return intent
            }

            // Any style whose name contains "_reminder" opens the reminder screen instead of
            // MainActivity.
            if (StringUtils.containsText(action.name, "_reminder", false)) {
                val intent = android.content.Intent(context, com.sytenia.ui.reminder.MainReminderActivity::class.java)
                intent.putExtra("appWidgetId", appWidgetId)
                return intent
            }

            val intent = android.content.Intent(context, com.sytenia.MainActivity::class.java)
            intent.putExtra("appWidgetId", appWidgetId)

            // A group-named style with a non-empty group id passes the group. Otherwise the widget
            // id is added only for styles where usesWidgetId is true.
            if (StringUtils.containsText(action.name, "group", false) && originalInputs.length > 0) {
                intent.putExtra(Constants.EXTRA_GROUP, originalInputs)
                Logger.log(arrayOf<Any>())
            } else {
                if (action.usesWidgetId()) {
                    intent.putExtra(Constants.EXTRA_TARGET_WIDGET_ID, appWidgetId)
                    Logger.log(arrayOf<Any>())
                } else {
                    Logger.log(arrayOf<Any>())
                }
            }

            intent.putExtra(Constants.EXTRA_PARTNER_ITEM_SAVED, model.isPartnerItemSaved)
            model.isPartnerItemSaved
            Logger.log(arrayOf<Any>())
            return intent
        }

        /**
         * Picks the source package from the current track, or from the session manager when the
         * track's is blank. Adding the widget id to a fixed request-code offset gives each widget
         * its own PendingIntent.
         */
        @JvmStatic
        fun createLaunchPendingIntent(appWidgetId: Int, context: Context): PendingIntent {
            val track = MusicSessionManager.currentTrack
            val token = track.sourceAppPackage
            val sourcePackage = if (StringUtils.isBlank(token)) MusicSessionManager.currentSourcePackage else token
            // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
            val flagsValue = 201326592
            val offset = 10000040 + appWidgetId
            val intentResult = com.bumptech.glide.d_2.l(context, appWidgetId, sourcePackage)
            return PendingIntent.getActivity(context, offset, intentResult, flagsValue)
        }


        /**
         * アニメーションウィジェット（small_animate）の場合は
         * 方向ronate_type×速度×animation_type×速度 に対応した動的レイアウトIDを返す。
         * 非アニメーションや未対応の状態では[defaultLayout]をそのまま返す。
         */
        @JvmStatic
        fun getAnimatedLayoutId(
            context: Context,
            packageName: String,
            defaultLayout: Int,
            rotateType: AnimateRotateType,
            rotateSpeed: Float,
            animationType: AnimateAnimationType,
            animationSpeed: Float,
            style: WidgetStyle
        ): Int {
            if (style != WidgetStyle.small_animate) return defaultLayout
            if (rotateType == AnimateRotateType.unowned &&
                animationType == AnimateAnimationType.unowned) {
                return defaultLayout
            }
            // rotate_type に応じた方向&速度をベース文字列として組み立てる
            val direction = when (rotateType) {
                AnimateRotateType.right -> when (toAnimationSpeed(rotateSpeed)) { SpeedType.slow -> "right_slow"; SpeedType.normal -> "right"; SpeedType.fast -> "right_fast" }
                AnimateRotateType.rightFast -> when (toAnimationSpeed(rotateSpeed)) { SpeedType.slow -> "right_fast_slow"; SpeedType.normal -> "right_fast_normal"; SpeedType.fast -> "right_fast_fast" }
                AnimateRotateType.left -> when (toAnimationSpeed(rotateSpeed)) { SpeedType.slow -> "left_slow"; SpeedType.normal -> "left"; SpeedType.fast -> "left_fast" }
                AnimateRotateType.leftFast -> when (toAnimationSpeed(rotateSpeed)) { SpeedType.slow -> "left_fast_slow"; SpeedType.normal -> "left_fast_normal"; SpeedType.fast -> "left_fast_fast" }
                AnimateRotateType.unowned -> "right"
            }
            val animationName: String = if (animationType == AnimateAnimationType.unowned) {
                "small_widget_animate_$direction"
            } else {
                val anim = when (animationType) {
                    AnimateAnimationType.puls -> "pulse"
                    AnimateAnimationType.flash -> "flash"
                    AnimateAnimationType.shakeX -> "shakex"
                    AnimateAnimationType.shakeY -> "shakey"
                    AnimateAnimationType.unowned -> "pulse"
                }
                val speedStr = toAnimationSpeed(animationSpeed).name
                "small_widget_animate_${direction}_${anim}_$speedStr"
            }
            return context.resources
                .getIdentifier(animationName, "layout", packageName)
                .takeIf { it != 0 }
                ?: context.resources
                    // レイアウトが見つからない場合のフォールバック（回転のみの組み合わせ）
                    .getIdentifier("small_widget_animate_$direction", "layout", packageName)
                    .takeIf { it != 0 } ?: defaultLayout
        }
    }

    /**
     * 同じウィジェットの保留中タスクを取り消し、500ms 後に更新タスクを実行する
     */
    fun scheduleDelayedUpdate(context: Context, kind: String, type: String, appWidgetId: Int) {
        // Debounces renders per widget. Each call cancels the previous runnable and posts a new
        // one 500 ms later, so three resize callbacks within 500 ms lead to one render. The
        // application context is used because the task runs after the broadcast has returned.
        val pending = lastRenderByWidget.remove(appWidgetId)
        if (pending != null) {
            mainHandler.removeCallbacks(pending)
        }
        val applicationContext = context.applicationContext
        val task = DelayedUpdateTask(appWidgetId, kind, type, this, applicationContext)
        lastRenderByWidget[appWidgetId] = task
        mainHandler.postDelayed(task, 500L)
    }

    /**
     * AlarmManager でウィジェットの次回更新を予約する関数
     */
    fun scheduleAlarm(context: Context, appWidgetId: Int, delayMillis: Long, style: WidgetStyle) {
        // Sets the next refresh as an exact elapsed-realtime wake-up alarm that broadcasts
        // ACTION_APPWIDGET_UPDATE for this one widget to the provider class matching its size.
        // onReceive turns that broadcast into onUpdate.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (style.needsAlarm()) return
        val widgetType = this.widgetType ?: return
        val applicationId = WidgetSize.getWidgetSize(widgetType) ?: return
        // Only the three size kinds have a provider class. Any other widgetType gives no intent
        // and no alarm.
        val updateIntent : Intent? = if(applicationId == WidgetSize.small) {
            Intent(context, WidgetSmall::class.java)
        } else if (applicationId == WidgetSize.medium){
            Intent(context, WidgetMedium::class.java)
        } else if (applicationId == WidgetSize.large){
            Intent(context, WidgetLarge::class.java)
        } else {
            null
        }
        // The data URI is the intent's own URI form, which includes the widget id. PendingIntent
        // matching compares data, so each widget keeps its own alarm, and the request code is the
        // widget id as well.
        updateIntent?.apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // IntentをURIの文字列形式に変換して、それをさらにURIとしてパースする
            val uriString = this.toUri(Intent.URI_INTENT_SCHEME)
            data = Uri.parse(uriString)
        }
        val pendingIntent = updateIntent?.let {
            PendingIntent.getBroadcast(context, appWidgetId, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        // mill is the elapsed part of the current minute in milliseconds.
        val nowTime = LocalDateTime.now()
        val mill  = nowTime.second * 1000
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Non-exact styles subtract the seconds already gone, so the alarm lands on a minute
        // boundary. Example: at hh:mm:45 with a 60 s delay the alarm fires 15 s later. Exact
        // styles fire a full delay from now.
        val diff = if(!style.isExactTiming()){
            ((elapsedRealtime - mill) + delayMillis)
        } else {
            (elapsedRealtime + delayMillis)
        }
        LoggerHolder.logger.relayFourth()

        // Cancelling first replaces any earlier alarm for this widget rather than leaving two.
        pendingIntent?.also{
            // 1. 既存のアラームをキャンセル
            alarmManager.cancel(it)

            // 2. 新しいアラームを設定
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On API 31 and later the alarm is set only when exact alarms are allowed.
                // Otherwise nothing is scheduled and the widget waits for other triggers. Errors
                // from setting the alarm are only logged.
                if (alarmManager.canScheduleExactAlarms()) {
                    try {
                        alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            diff,
                            it
                        )
                    } catch (e: Exception) {
                        LoggerHolder.logger.relayEmpty()
                    }
                }
            } else {
                try {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        diff,
                        it
                    )
                } catch (e: Exception) {
                    LoggerHolder.logger.relayEmpty()
                }
            }
        }
    }

    /**
     * ウィジェットを更新する処理
     */
    fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // Entry point for a refresh. It resolves the saved index for this widget and size, then
        // renders directly or after the data fetches. Every failure ends in a direct render
        // through loadAndUpdateWidget.
        val widgetType = this.widgetType ?: return
        val widgetModel = WidgetSetModel()
        val savedIndex = WidgetSetModel.getSavedIndex(appWidgetId, widgetType)

        LoggerHolder.logger.relayFourth()

        // iconwidget または savedIndex が 0 の場合は直接レンダリング
        if (providerKind == "iconwidget" || savedIndex == 0) {
            // Icon widgets and index 0 skip the data fetches and render at once.
            loadAndUpdateWidget(context, appWidgetManager, appWidgetId, savedIndex)
            return
        }

        // データ取得が不要・失敗した場合のレンダリング
        val renderFallback = { loadAndUpdateWidget(context, appWidgetManager, appWidgetId, savedIndex) }
        // Runs renderFallback when widgetType is missing, when createWidget returns null, and when
        // anything below throws.
        val type = this.widgetType
        if (type == null) {
            renderFallback()
            return
        }
        // The builder key combines the saved index and the size type. createWidget and the queued
        // helper use it to look up the widget set.
        val builderKey = WidgetSetManager.buildWidgetKey(savedIndex, type)

        try {
            val data = WidgetSetManager.createWidget(context, builderKey)
            if (data == null) {
                renderFallback()
                return
            }
            val groupId = data.groupId
            val youtubeChannelId = data.channelId
            val designStyle = data.designStyle

            LoggerHolder.logger.relayFourth()

            // targetCount tracks the fetches started below. Each one calls start() when it begins
            // and complete() from its callback, and the helper queued on it receives the fetch
            // count, the second queue, the key and the fallback.
            val targetCount = TaskQueue(12, false)
            val updateCount = TaskQueue(12, false)

            // targetLock counts how many fetches were started, and FirestoreHelper receives the
            // count. With no matching design style the count stays 0 and the helper is queued with
            // nothing in flight.
            val targetLock = Ref.IntRef()
            // The fortune, weather and channel fetches run only when the set has a partner item id
            // or c_2.F() returns true. The group refresh below runs either way.
            val premiumBuilder = data.partnerItemId.orEmpty().isNotEmpty() || c_2.F()

            if (premiumBuilder) {
                if (designStyle.contains("_fortune")) {
                    // Each fetch runs only when the design style name contains its marker, for
                    // example "_fortune". The channel fetch also needs a non-empty channel id.
                    targetLock.element++
                    targetCount.start()
                    FortuneRepository.fetchFortune(ResultCallback { targetCount.complete() }, false)
                }

                if (designStyle.contains("_weather")) {
                    targetLock.element++
                    targetCount.start()
                    CommonUtils.fetchWeather(ResultCallback { targetCount.complete() }, false)
                }

                youtubeChannelId?.takeIf { it.isNotEmpty() }?.apply {
                    if (designStyle.contains("_youtube")) {
                        targetLock.element++
                        targetCount.start()
                        WidgetUtils.fetchYoutubeChannel(this, designStyle, false, ResultCallback { targetCount.complete() })
                    }
                }
            }

            // The group refresh needs both a group style marker and a non-empty group id.
            if (designStyle.contains("_group") && !groupId.orEmpty().isEmpty()) {
                targetLock.element++
                targetCount.start()
                b_2.refreshGroup(context, groupId.orEmpty(), { targetCount.complete() })
            }

            // ALL の非同期が終わったら実行
            targetCount.enqueue(
                FirestoreHelper(data, targetLock, updateCount, context, appWidgetId, builderKey, renderFallback)
            )
        } catch (e: Exception) {
            // Any exception while reading the set or starting the fetches falls back to the direct
            // render, so the widget still refreshes.
            LoggerHolder.logger.relayFourth()
            renderFallback()
        }
    }

    /**
     * ウィジェットを更新する処理
     */
    fun loadAndUpdateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, savedIndex: Int) {
        // Returns without rendering when the subclass gives no providerKind or widgetType.
        val providerKind = this.providerKind ?: return
        val widgetType = this.widgetType ?: return
        LoggerHolder.logger.relayFourth()
        val widgetModel = WidgetSetModel()

        // Despite its name, the flag is true for every provider except "iconwidget". Only those
        // providers load the saved model; icon widgets render from preferences inside
        // renderWidget.
        val isSmallWidget = (providerKind != "iconwidget")
        if (isSmallWidget) {
            val screenWidth: Int = context.resources.displayMetrics.widthPixels

            LoggerHolder.logger.relayFourth()

            widgetModel.loadWidget(context, savedIndex, widgetType)

            val fontName = widgetModel.activeStyle.toString()

            LoggerHolder.logger.relayFourth()
        }

        // An empty font name renders at once. Otherwise the default font name is loaded and
        // WidgetSetLoadCallback is handed the model, index, id and this provider to continue.
        if (widgetModel.fontName.isEmpty()) {
            LoggerHolder.logger.relayFourth()
            renderWidget(context, appWidgetManager, appWidgetId, savedIndex, widgetModel)
        } else {
            val typefaceCache = FontManager.typefaceCache

            LoggerHolder.logger.relayFourth()

            val fallbackFont = ContentText.defaultFontName
            FontManager.loadTypeface(context, fallbackFont, true, WidgetSetLoadCallback(widgetModel, context, savedIndex, appWidgetId, providerKind, this, appWidgetManager))
        }
    }


    /**
     * widgetIndex receives the app widget id and level the saved index, as loadAndUpdateWidget
     * passes them. The method fills the model's texts, sizes the bitmap, picks a view for the
     * style and captures it, schedules the next alarm, and then either hands off to the flip or
     * slide renderer or pushes the RemoteViews.
     */
    fun renderWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        widgetIndex: Int,
        level: Int,
        widgetModel: WidgetSetModel,
    ) {

        // providerKind is read into widgetType and this.widgetType into size below, so widgetType
        // holds the provider kind and size holds the size key.
        val packageNameStr = context.packageName
        val widgetType = providerKind ?: return
        val size = this.widgetType ?: return

        val screenWidth = context.resources.displayMetrics.widthPixels
        LogTree.debug()
        // The stored screen width wins over the computed one. A value below 10 is treated as
        // invalid and replaced by the computed width.
        var screenWidthNew =
            (PrefsUtils.readFloatPref(ReminderPrefs.screenWidthNew.key())
                ?: WidgetUtils.getScaledScreenWidth(context)).toInt()

        if (screenWidthNew < 10) {
            screenWidthNew = WidgetUtils.getScaledScreenWidth(context).toInt()
        }

        val style: WidgetStyle = widgetModel.activeStyle
        val category = widgetModel.groupId

        // Editable partner items take their text, size and date from stored memo preferences keyed
        // by prefix, partner id and document id. A non-empty memo overrides the model text, an
        // empty one keeps it.
        if (widgetModel.isPartnerItemEditable) {
            val partnerId = widgetModel.partnerItemId
            val partnerDocId = widgetModel.partnerDocId
            val memoText0 = PrefsUtils.readStringPref(PrefKeys.textPrefix() + "_" + partnerId + "_" + partnerDocId)
            val memoText1 = PrefsUtils.readStringPref(PrefKeys.text1Prefix() + "_" + partnerId + "_" + partnerDocId)
            val memoText2 = PrefsUtils.readStringPref(PrefKeys.text2Prefix() + "_" + partnerId + "_" + partnerDocId)
            val memoText3 = PrefsUtils.readStringPref(PrefKeys.text3Prefix() + "_" + partnerId + "_" + partnerDocId)
            val memoSize = PrefsUtils.readIntPref(PrefKeys.sizePrefix() + "_" + partnerId + "_" + partnerDocId)
            val memoDate = PrefsUtils.readDatePref(PrefKeys.datePrefix() + "_" + partnerId + "_" + partnerDocId)
            // Schedule-calendar styles start from empty texts, so a slot without a memo shows
            // nothing instead of the model's text.
            if (StringUtils.containsText(style.name, "_schedule_calendar", false)) {
                widgetModel.text = ""
                widgetModel.text1 = ""
                widgetModel.text2 = ""
                widgetModel.text3 = ""
            }
            widgetModel.text = if (memoText0.isEmpty()) widgetModel.text else memoText0
            widgetModel.text1 = if (memoText1.isEmpty()) widgetModel.text1 else memoText1
            widgetModel.text2 = if (memoText2.isEmpty()) widgetModel.text2 else memoText2
            widgetModel.text3 = if (memoText3.isEmpty()) widgetModel.text3 else memoText3
            // The memo size always replaces the model size. The date is replaced only when a
            // stored date exists.
            widgetModel.size = memoSize
            widgetModel.date = memoDate ?: widgetModel.date
            LogTree.debug()
        } else {
            if (StringUtils.containsText(style.name, "_schedule_calendar", false)) {
                widgetModel.text = ""
                widgetModel.text1 = ""
                widgetModel.text2 = ""
                widgetModel.text3 = ""
                // Fills the first two calendar events as title/time pairs and stores the event
                // count. Example: one event fills text and text1, leaves text2 and text3 empty,
                // and sets size 1.
                val events = EventSource(21).calendarEvents(context)
                if (events.size > 0) {
                    widgetModel.text = events[0].title
                    widgetModel.text1 = events[0].timeString
                }
                if (events.size > 1) {
                    widgetModel.text2 = events[1].title
                    widgetModel.text3 = events[1].timeString
                }
                widgetModel.size = events.size
            } else if (StringUtils.containsText(style.name, "reminder", false)) {
                widgetModel.text = ""
                widgetModel.text1 = ""
                widgetModel.text2 = ""
                widgetModel.text3 = ""
                val reminders = EventSource(21).reminders(context)
                if (reminders.size > 0) {
                    widgetModel.text1 = reminders[0].title
                }
                if (reminders.size > 1) {
                    widgetModel.text2 = reminders[1].title
                }
                widgetModel.size = reminders.size
            }
        }

        style.toString()
        LogTree.debug()

        // An unknown size string gives null here, which skips computeBitmapSize below even for
        // static layouts.
        val resolvedWidgetSize = UrlHandler.parseSourceKind(size)
        val isStaticWallpaper = isStaticLayout(context, style)
        // Only resizable styles read the music resize flag. The music branches below use it to
        // choose between layered and badge rendering.
        val resizePending = style.isResizable && isResizeReloadPending(
            widgetIndex
        )
        val screenWidthFloat = screenWidthNew.toFloat()
        // The render height follows the size's aspect ratio. Example: with a 2:1 ratio, a 1080 px
        // width gives 540 px.
        val aspect = when (size) {
            WidgetSize.large.key() -> WidgetSizes.large
            WidgetSize.medium.key() -> WidgetSizes.medium
            else -> WidgetSizes.small
        }
        val screenHeight =
            (screenWidthFloat / (aspect.width().toFloat() / aspect.height())).toInt()

        var targetWidth = screenWidthNew
        var targetHeight = screenHeight

        // Static layouts size the bitmap to the widget's resolved bounds. Every other style keeps
        // the screen-based size. The views themselves are still drawn at the screen-based size,
        // and scaleForSize resamples them later.
        if (isStaticWallpaper && resolvedWidgetSize != null) {
            val dims =
                computeBitmapSize(
                    context,
                    widgetIndex,
                    resolvedWidgetSize,
                    screenWidthNew,
                    screenHeight,
                )
            targetWidth = dims.first
            targetHeight = dims.second
        }

        // Stored on the instance so scaleForSize and the retry loop can read and shrink them.
        this.bitmapWidth = targetWidth
        this.bitmapHeight = targetHeight
        LogTree.debug()

        // The layout follows the size key. Resizable styles switch to the resized main layout of
        // their size, and compact styles to the compact small layout.
        val layoutId =
            if (size == WidgetSize.large.key())
                R.layout.single_large_widget
            else if (size == WidgetSize.medium.key())
                R.layout.single_medium_widget
            else if (size == WidgetSize.small.key())
                R.layout.single_small_widget
            else R.layout.single_default_widget

        val mainLayoutId =
            if (style.isResizable) {
                if (size == WidgetSize.large.key())
                    R.layout.main_large_resized_widget
                else if (size == WidgetSize.medium.key())
                    R.layout.main_medium_resized_widget
                else R.layout.main_small_resized_widget
            } else if (style.isCompact) {
                R.layout.main_small_widget_compact
            } else {
                layoutId
            }

        style.name
        LogTree.debug()

        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)

        // capture is called with each prepared view and its result cast to Bitmap. It receives the
        // static-layout flag, this provider and the render width and height.
        val capture = WidgetCaptureCallback(
            isStaticWallpaper,
            this,
            Ref.IntRef().also { it.element = screenWidthNew },
            Ref.IntRef().also { it.element = screenHeight },
        )

        // Icon widgets render from the icon record stored in preferences under a key built with
        // the widget id. An empty value leaves the widget as it was.
        if (widgetType == "iconwidget") {
            val bitmapKey = String.format(PrefKeys.iconWidgetKeyFormat(), widgetIndex.toString())
            val jsonBase64 = PrefsUtils.readStringPref(bitmapKey)

            LogTree.debug()

            if (jsonBase64.isEmpty()) {
                LogTree.debug()
                return
            }

            // The stored text is parsed as JSON into a RecordIconEntity, which gives the image
            // path, margin, label flags and launch target.
            val jsonStream = jsonBase64.byteInputStream()
            val reader = JsonWrapper(jsonStream)
            val obj = RecordIconEntity(reader)

            val widgetBitmap = WidgetUtils.loadBitmapFromPath(obj.imgPath)

            // If the image cannot be loaded, the method returns without updating.
            if (widgetBitmap != null) {
                // The first attempt uses the source image's own size. Each rejected update halves
                // both sides, so 1200x1200 tries 1200, 600, 300, 150 and 75 before giving up.
                // buildRemoteViews rescales to these fields on each pass.
                bitmapWidth = widgetBitmap.width
                this.bitmapHeight = widgetBitmap.height

                LogTree.debug()

                // Retry with a halved size until the RemoteViews are accepted, at most 5 times.
                var rendered = false
                var attempts = 0
                while (!rendered && attempts < 5) {
                    attempts++
                    try {
                        val widgetViews =
                            buildRemoteViews(
                                context,
                                widgetIndex,
                                packageNameStr,
                                mainLayoutId,
                                obj,
                                widgetBitmap,
                                style,
                            )

                        SizeFormat.formatBytes(widgetBitmap.byteCount)
                        LogTree.debug()

                        // Setting rendered and continuing ends the loop. The return after the loop
                        // then skips the alarm and everything else below.
                        appWidgetManager.updateAppWidget(widgetIndex, widgetViews)
                        rendered = true
                        continue
                    } catch (e: IllegalArgumentException) {
                        bitmapWidth = bitmapWidth / 2
                        this.bitmapHeight = bitmapHeight / 2

                        e.toString()
                        LogTree.warn()
                        LogTree.debug()
                    }
                }

                LogTree.debug()
                return
            }
            return
        }

        // back and overlay stay null for every style except the music ones. createRemoteViews
        // receives them as logo and partnerIcon.
        var frontBitmap: Bitmap? = null
        var backBitmap: Bitmap? = null
        var overlayBitmap: Bitmap? = null

        // Any style whose name contains "small_clock" goes to SmallClockView. All others are
        // matched by exact style in the chain below.
        if (!StringUtils.containsText(style.name, "small_clock", false)) {
            // Each branch builds its view, lets it render at the screen-based size with the style
            // and model, and captures the front bitmap. Only the music and animate branches
            // measure, lay out or layer views themselves.
            if (style == WidgetStyle.small_memo || style == WidgetStyle.small_photo) {
                val view = SmallMemoWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_battery || style == WidgetStyle.small_battery_with_number) {
                val view = BatteryWidgetView2(context)
                view.update(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_battery_photo) {
                val view = SmallPhotoView(context)
                view.configure(style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_battery_mascot) {
                val view = SmallMascotView(context)
                view.configure(style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_battery_mascot_circle) {
                val view = SmallMascotCircleView(context)
                view.configure(style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_time_battery ||
                style == WidgetStyle.small_time_battery_with_number ||
                style == WidgetStyle.small_time_date
            ) {
                val view = ClockWidgetView2(context)
                widgetModel.options.toString()
                LogTree.debug()
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_time_left) {
                val view = ClockWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_date || style == WidgetStyle.small_date_calendar_slash) {
                val view = DateWidgetView(context)
                view.update(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_date_left) {
                val view = WeekWidgetView(context)
                view.update(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_calendar_simple_circle ||
                style == WidgetStyle.small_calendar_simple_square
            ) {
                val view = CalendarWidgetView(context)
                view.update(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_countdown) {
                val view = ClockWidgetView3(context)
                view.update(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_countdown_left) {
                val view = TimeWidgetView2(context)
                view.update(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_anniversary) {
                val view = TimeWidgetView(context)
                view.update(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_anniversary_right) {
                val view = TimeLabelWidget(context)
                view.bindContent(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_fortune) {
                val view = SignWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_fortune_rank) {
                val view = RankWidgetView(context)
                view.updateWidget(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_fortune_simple) {
                val view = FortuneWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_youtube) {
                val view = ChannelWidgetView(context, 3)
                ChannelWidgetView.renderFull(view, style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_youtube_play) {
                val view = ChannelWidgetView(context, 2)
                ChannelWidgetView.renderTall(view, style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_clock_dots_calendar ||
                style == WidgetStyle.medium_clock_sharp_calendar ||
                style == WidgetStyle.medium_clock_dots_with_number_calendar ||
                style == WidgetStyle.medium_clock_retro_calendar ||
                style == WidgetStyle.medium_clock_simple_calendar
            ) {
                val view = SmallClockWidgetView(context)
                view.bind(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_memo || style == WidgetStyle.medium_photo) {
                val view = MediumMemoWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_battery_photo) {
                val view = MediumPhotoWidget(context)
                view.configure(style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_battery_mascot) {
                val view = MediumMascotWidget(context)
                view.configure(style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_date ||
                style == WidgetStyle.medium_digitalclock_battery ||
                style == WidgetStyle.medium_digitalclock_battery_with_number ||
                style == WidgetStyle.medium_digitalclock_date_left
            ) {
                val view = DateBatteryWidgetView(context)
                view.update(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_digitalclock_date_battery_calendar ||
                style == WidgetStyle.medium_digitalclock_date_battery_with_number ||
                style == WidgetStyle.medium_digitalclock_date_calendar ||
                style == WidgetStyle.medium_watch_date_calendar_photo ||
                style == WidgetStyle.medium_date_calendar_slash ||
                style == WidgetStyle.medium_date_calendar ||
                style == WidgetStyle.medium_calendar_simple_circle ||
                style == WidgetStyle.medium_calendar_photo ||
                style == WidgetStyle.medium_calendar_simple_square
            ) {
                val view = DualImageWidgetView(context)
                view.bind(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_countdown) {
                val view = DateTimeWidgetView2(context)
                view.updateWidget(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_anniversary) {
                val view = DateTimeWidgetView(context)
                view.bind(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_fortune) {
                val view = ImageWidgetView(context)
                view.updateWidget(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_fortune_rank) {
                val view = ThumbnailWidgetView(context)
                view.updateWidget(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_fortune_rank_square) {
                val view = PhotoWidgetView(context)
                view.updateWidget(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_youtube) {
                val view = ChannelWidgetView(context, 1)
                ChannelWidgetView.renderWide(view, style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_youtube_multi) {
                val view = ChannelWidgetView(context, 0)
                ChannelWidgetView.renderCompact(view, style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.large_clock_dots_calendar ||
                style == WidgetStyle.large_clock_sharp_calendar ||
                style == WidgetStyle.large_clock_dots_with_number_calendar ||
                style == WidgetStyle.large_clock_retro_calendar ||
                style == WidgetStyle.large_clock_simple_calendar
            ) {
                val view = LargeClockCalendarWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.large_memo || style == WidgetStyle.large_photo) {
                val view = SingleTextWidget(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.large_date ||
                style == WidgetStyle.large_digitalclock_battery ||
                style == WidgetStyle.large_digitalclock_battery_with_number ||
                style == WidgetStyle.large_digitalclock_date_left
            ) {
                val view = DateTimeWidget(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.large_digitalclock_date_battery_calendar ||
                style == WidgetStyle.large_digitalclock_date_battery_with_number ||
                style == WidgetStyle.large_digitalclock_date_calendar ||
                style == WidgetStyle.large_watch_date_calendar_photo ||
                style == WidgetStyle.large_date_calendar_slash ||
                style == WidgetStyle.large_date_calendar ||
                style == WidgetStyle.large_calendar_photo
            ) {
                val view = BatteryWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.large_calendar_simple_circle ||
                style == WidgetStyle.large_calendar_simple_square
            ) {
                val view = CalendarWidgetView(context)
                view.update(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_schedule_calendar) {
                val view = ScheduleListWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_schedule_calendar) {
                val view = ScheduleWidgetView(context)
                view.update(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.large_schedule_calendar) {
                val view = ScheduleWidget(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_reminder) {
                val view = ScheduleSmallWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_reminder) {
                val view = MediumReminderWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.large_countdown) {
                val view = ClockDayWidgetView(context)
                view.updateWidget(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.large_countdown_main) {
                val view = LargeCountdownMainView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.large_anniversary) {
                val view = TextOverlayWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.large_anniversary_main) {
                val view = WidgetView(context)
                view.applyStyle(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_group || style == WidgetStyle.large_group) {
                widgetModel.groupId.toString()
                LogTree.debug()
                widgetModel.groupId.toString()
                LogTree.debug()

                val view = GroupWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_weather_date) {
                val view = WeatherInfoWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_weather) {
                val view = WeatherWidgetSmall(context)
                view.updateWidget(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_weather_temperature) {
                val view = WeatherWidgetLarge(context)
                view.updateWidget(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.large_weather_date) {
                val view = DateWeatherWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.large_weather_temperature) {
                val view = ForecastWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_weather_date ||
                style == WidgetStyle.medium_weather_date_calendar
            ) {
                val view = ImageWidgetView3(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.medium_weather_temperature || style == WidgetStyle.medium_weather) {
                val view = WeatherWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.large_fortune) {
                val view = LargeFortuneWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.large_fortune_rank) {
                val view = HoroscopeWidgetFull(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.large_fortune_simple) {
                val view = HoroscopeWidgetCompact(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.large_youtube) {
                val view = LargeChannelWidgetView(context)
                LargeChannelWidgetView.renderWide(view, style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_play || style == WidgetStyle.medium_play) {
                val view = TapHintView(context)
                view.bind(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_animate) {
                // The animated preview applies the option defaults before loading the preview, and
                // is measured and laid out at an exact size because a view that is not attached to
                // a window has no size until then.
                val view = AnimatedPreviewView(context)
                view.widgetStyle = style
                view.widgetModel = widgetModel
                view.setPreviewSize(screenWidthNew, screenHeight)
                widgetModel.options.applyDefaults()
                view.showPreview(loadPreviewBitmap(context, widgetModel), false)
                view.setRecordVisible(false)
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        screenWidthNew,
                        View.MeasureSpec.EXACTLY,
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        screenHeight,
                        View.MeasureSpec.EXACTLY,
                    ),
                )
                view.layout(0, 0, screenWidthNew, screenHeight)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (style == WidgetStyle.small_music) {
                // The brand check from DeviceBrands decides whether the tone arm is drawn in the
                // record layers below.
                val redmiLegacy = DeviceBrands.isRedmiDevice(context)
                val recordView = RecordWidgetView(context)
                recordView.widgetStyle = style
                recordView.widgetModel = widgetModel
                recordView.applySize(screenWidthNew, screenHeight)
                val manufacturer = android.os.Build.MANUFACTURER
                val brand = android.os.Build.BRAND
                // On devices matching the manufacturer or brand string, and when no resize is
                // pending, the track info width is reduced by 40 px, to at least 1 px.
                if ((TextCompare.sameText(manufacturer, "motorola") || TextCompare.sameText(brand, "motorola")) &&
                    !resizePending
                ) {
                    recordView.setTrackInfoWidthPx(IntRanges.atLeast(screenWidthNew - 40, 1))
                }
                // This call does not affect the render; the track for bind comes from
                // getCurrentTrack.
                val activeController = MusicSessionManager.activeController
                recordView.bind(MusicSessionManager.getCurrentTrack(), false)
                recordView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        screenWidthNew,
                        View.MeasureSpec.EXACTLY,
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        screenHeight,
                        View.MeasureSpec.EXACTLY,
                    ),
                )
                recordView.layout(0, 0, screenWidthNew, screenHeight)
                // Without a pending resize, the view is drawn several times with different parts
                // hidden. The first draw, with record, arm, controls and track info hidden,
                // becomes the rounded square background. An optional record overlay follows, and
                // finally the track info without background becomes the front.
                if (!resizePending) {
                    recordView.setRecordVisible(false)
                    recordView.setArmVisible(false)
                    recordView.setControlsVisible(false)
                    recordView.setTrackInfoVisible(false)
                    val controlsBitmap = com.moloco.sdk.internal.publisher.F_2.drawToBitmap(recordView)
                    backBitmap = cropCenterSquare(controlsBitmap)
                    // On devices matching the second manufacturer or brand string, the record is
                    // drawn as a separate overlay. It is shifted 10 dp right and 1 dp up before
                    // cropping, so at density 3 it moves 30 px right and 3 px up.
                    if (TextCompare.sameText(manufacturer, "oppo") || TextCompare.sameText(brand, "oppo")) {
                        // The record is drawn as a separate layer on these devices.
                        recordView.setBackgroundVisible(false)
                        recordView.setRecordVisible(true)
                        recordView.setRecordArtworkVisible(false)
                        recordView.setArmVisible(!redmiLegacy)
                        val d2 = context.resources.displayMetrics.density
                        val recordBitmap = com.moloco.sdk.internal.publisher.F_2.drawToBitmap(recordView)
                        overlayBitmap = cropCenterSquare(
                            translateBitmap(recordBitmap, 10.0f * d2, d2 * -1.0f),
                        )
                        // Restores the record visibility after the overlay draw so the track-info
                        // draw below does not contain the record.
                        recordView.setRecordArtworkVisible(true)
                        recordView.setRecordVisible(false)
                        recordView.setArmVisible(false)
                    } else {
                        overlayBitmap = null
                    }
                    // Background hidden and track info shown gives a front layer that only carries
                    // the text. setBackgroundVisible(true) afterwards restores the view's state.
                    recordView.setBackgroundVisible(false)
                    recordView.setTrackInfoVisible(true)
                    val trackInfoBitmap = com.moloco.sdk.internal.publisher.F_2.drawToBitmap(recordView)
                    recordView.setBackgroundVisible(true)
                    frontBitmap = trackInfoBitmap
                } else {
                    // With a resize pending, the whole view is drawn once with record and
                    // controls, and drawTextBadge covers it. createRemoteViews binds the reload
                    // broadcast to that image.
                    recordView.setRecordVisible(true)
                    recordView.setArmVisible(!redmiLegacy)
                    recordView.setControlsVisible(true)
                    val recordBitmap2 = com.moloco.sdk.internal.publisher.F_2.drawToBitmap(recordView)

                    style.name
                    recordBitmap2.width
                    recordBitmap2.height
                    LogTree.debug()
                    val finalBitmap = drawTextBadge(context, recordBitmap2, widgetIndex)
                    frontBitmap = finalBitmap
                }
            } else if (style == WidgetStyle.medium_music) {
                // The medium music view follows the same split as the small one, without the
                // square crop or the record overlay: background and controls go to the back layer
                // and track info to the front.
                val redmiLegacy2 = DeviceBrands.isRedmiDevice(context)
                val musicWidget = NowPlayingWidget(context)
                musicWidget.widgetStyle = style
                musicWidget.widgetModel = widgetModel
                musicWidget.layoutForSize(screenWidthNew, screenHeight)
                val activeController2 = MusicSessionManager.activeController
                val track2 = MusicSessionManager.getCurrentTrack()
                musicWidget.bindState(track2, false)
                musicWidget.setControlsVisible(false)
                musicWidget.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        screenWidthNew,
                        View.MeasureSpec.EXACTLY,
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        screenHeight,
                        View.MeasureSpec.EXACTLY,
                    ),
                )
                musicWidget.layout(0, 0, screenWidthNew, screenHeight)
                // Hiding record, arm and track info leaves the background for the first draw, and
                // the second draw shows only the track info. The overlay is cleared explicitly.
                if (!resizePending) {
                    musicWidget.setRecordVisible(false)
                    musicWidget.setArmVisible(false)
                    musicWidget.setTrackInfoVisible(false)
                    val controlsBmp = com.moloco.sdk.internal.publisher.F_2.drawToBitmap(musicWidget)
                    musicWidget.setBackgroundVisible(false)
                    musicWidget.setTrackInfoVisible(true)
                    val trackInfoBmp = com.moloco.sdk.internal.publisher.F_2.drawToBitmap(musicWidget)
                    musicWidget.setBackgroundVisible(true)
                    backBitmap = controlsBmp
                    frontBitmap = trackInfoBmp
                    overlayBitmap = null
                } else {
                    musicWidget.setRecordVisible(true)
                    musicWidget.setArmVisible(!redmiLegacy2)
                    musicWidget.setControlsVisible(true)
                    val recBmp = com.moloco.sdk.internal.publisher.F_2.drawToBitmap(musicWidget)
                    val finalBmp = drawTextBadge(context, recBmp, widgetIndex)
                    frontBitmap = finalBmp
                }
            } else if (style == WidgetStyle.large_music) {
                // The large music view uses the same two layered draws as the medium view, or one
                // badge-covered draw while a resize is pending.
                val redmiLegacy3 = DeviceBrands.isRedmiDevice(context)
                val musicWidget2 = MusicWidgetView(context)
                musicWidget2.widgetStyle = style
                musicWidget2.widgetModel = widgetModel
                musicWidget2.applyStyle(screenWidthNew, screenHeight)
                val activeController3 = MusicSessionManager.activeController
                val track3 = MusicSessionManager.getCurrentTrack()
                musicWidget2.bindState(track3, false)
                musicWidget2.setControlsVisible(false)
                musicWidget2.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        screenWidthNew,
                        View.MeasureSpec.EXACTLY,
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        screenHeight,
                        View.MeasureSpec.EXACTLY,
                    ),
                )
                musicWidget2.layout(0, 0, screenWidthNew, screenHeight)
                if (!resizePending) {
                    musicWidget2.setRecordVisible(false)
                    musicWidget2.setArmVisible(false)
                    musicWidget2.setTrackInfoVisible(false)
                    val controlsBmp2 = com.moloco.sdk.internal.publisher.F_2.drawToBitmap(musicWidget2)
                    musicWidget2.setBackgroundVisible(false)
                    musicWidget2.setTrackInfoVisible(true)
                    val trackInfoBmp2 = com.moloco.sdk.internal.publisher.F_2.drawToBitmap(musicWidget2)
                    musicWidget2.setBackgroundVisible(true)
                    backBitmap = controlsBmp2
                    frontBitmap = trackInfoBmp2
                    overlayBitmap = null
                } else {
                    musicWidget2.setRecordVisible(true)
                    musicWidget2.setArmVisible(!redmiLegacy3)
                    musicWidget2.setControlsVisible(true)
                    val recBmp2 = com.moloco.sdk.internal.publisher.F_2.drawToBitmap(musicWidget2)
                    val finalBmp2 = drawTextBadge(context, recBmp2, widgetIndex)
                    frontBitmap = finalBmp2
                }
            } else if (style.hasExtraLayer && style.hasSecondaryLayer) {
                // Styles with both extra and secondary layers draw SimpleWidgetView here and again
                // in the extra-layer path below.
                val view = SimpleWidgetView(context)
                view.updateWidget(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else if (!style.hasExtraLayer || !style.hasTertiaryLayer) {
                // Every style not matched above that lacks an extra or tertiary layer gets a label
                // made from the capitalized size and the two-digit level, in the form "Size #NN".
                val view = SingleLabelWidget(context)
                val w = WidgetUtils.capitalizeFirst(size)
                val m = WidgetUtils.formatTwoDigits(level)
                val w2 = String.format("%s #%s", w, m)
                widgetModel.text = w2
                view.updateWidget(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            } else {
                val view = PlaceholderWidgetView(context)
                view.updateWidget(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view) as Bitmap?
            }
        } else {
            // Styles named small_clock render through SmallClockView regardless of the chain
            // above.
            val view = SmallClockView(context)
            view.applyWidget(screenWidthNew, screenHeight, style, widgetModel)
            frontBitmap = capture.invoke(view) as Bitmap?
        }

        // Slow-refresh styles wait 20 minutes, clock and battery 1 minute, schedule 10 minutes,
        // and everything else 30 minutes. Day styles aim at the next midnight.
        val delayMs =
            if (style.isSlowRefresh) {
                1200000L
            } else if (style.category == PostCardBindingBase.clock ||
                style.category == PostCardBindingBase.battery
            ) {
                60_000L
            } else if (style.category == PostCardBindingBase.schedule) {
                600_000L
            } else if (style.category == PostCardBindingBase.day) {
                // Time left until the next midnight, clamped to 1..30 minutes.
                val widgetUpdateRoutine = Calendar.getInstance()
                // The delay is the time until tomorrow's midnight; the seconds terms cancel within
                // the same second. Example: at 23:50:00 it is 600,000 ms. At 23:59:30 the 30,000
                // ms are raised to 60,000. At 10:00 it is held at 1,800,000.
                val nowMs = widgetUpdateRoutine.timeInMillis
                val secondsMs = LocalDateTime.now().second * 1000

                widgetUpdateRoutine.set(Calendar.HOUR_OF_DAY, 0)
                widgetUpdateRoutine.set(Calendar.MINUTE, 0)
                widgetUpdateRoutine.set(Calendar.SECOND, 0)
                widgetUpdateRoutine.set(Calendar.MILLISECOND, 0)
                widgetUpdateRoutine.add(Calendar.DATE, 1)
                val midnightMs = widgetUpdateRoutine.timeInMillis

                val currentSecond = LocalDateTime.now().second

                val elapsed = (midnightMs - (currentSecond * 1000)) - (nowMs - secondsMs)

                if (elapsed < 1800000L) {
                    val delayMs2 = if (elapsed < 60_000L) 60_000L else elapsed
                    style.toString()
                    LogTree.debug()
                    delayMs2
                } else {
                    style.toString()
                    LogTree.debug()
                    1800000L
                }
            } else {
                1800000L
            }

        // Every non-icon render sets the next alarm before handing off, so even the flip and slide
        // path below gets its refresh.
        scheduleAlarm(context, widgetIndex, delayMs, style)

        style.toString()
        LogTree.debug()

        // The saved index and size build the key that the flip and slide renderers use for this
        // widget's set.
        val styleCategoryName = WidgetSetManager.buildWidgetKey(level, size)
        val flipBitmap: Bitmap?

        if (style.hasExtraLayer) {
            // Extra-layer styles leave through the flip or slide renderer and return before
            // createRemoteViews. An unknown size string counts as small.
            val sizeOrSmall = UrlHandler.parseSourceKind(size) ?: WidgetSize.small
            // The second-layer bitmap is resampled to bitmapWidth x bitmapHeight and rounded for
            // the widget size. Styles with neither layer flag get null.
            if (style.hasSecondaryLayer) {
                val view = SimpleWidgetView(context)
                view.updateWidget(screenWidthNew, screenHeight, style, widgetModel)
                flipBitmap = scaleForSize(com.moloco.sdk.internal.publisher.F_2.drawToBitmap(view))
            } else if (style.hasTertiaryLayer) {
                val view = PlaceholderWidgetView(context)
                view.updateWidget(screenWidthNew, screenHeight, style, widgetModel)
                flipBitmap = scaleForSize(com.moloco.sdk.internal.publisher.F_2.drawToBitmap(view))
            } else {
                flipBitmap = null
            }

            // Slow-refresh styles go to the slide controller, the others to the flip renderer.
            // Both store the flip source list for the widget before binding it.
            if (style.isSlowRefresh) {
                SlideWidgetController.storeSources(context, widgetIndex, widgetModel.flipSrc.toList(), true)
                SlideWidgetController.bindWidget(
                    context,
                    appWidgetManager,
                    widgetIndex,
                    sizeOrSmall,
                    level,
                    styleCategoryName,
                    widgetModel,
                    flipBitmap,
                )
            } else {
                FlipWidgetRenderer.storeSources(
                    widgetIndex,
                    context,
                    widgetModel.flipSrc.toList(),
                )
                FlipWidgetRenderer.updateWidget(
                    context,
                    appWidgetManager,
                    widgetIndex,
                    sizeOrSmall,
                    level,
                    styleCategoryName,
                    widgetModel,
                    flipBitmap,
                )
            }

            // Stores the expected next refresh time for this widget under the size's key plus "_"
            // and the widget id. Example: small widget 42 with a 60 s delay stores now + 60,000
            // under the small key with "_42".
            val currentTime = Date().time
            val nextUpdateKey =
                if (size == WidgetSize.large.key()) {
                    ReminderPrefs.largeWidgetNextUpdated.key()
                } else if (size == WidgetSize.medium.key()) {
                    ReminderPrefs.mediumWidgetNextUpdated.key()
                } else {
                    ReminderPrefs.smallWidgetNextUpdated.key()
                }
            val nextUpdateTime = currentTime + delayMs
            val nextUpdateDate = Date(nextUpdateTime)
            val key = nextUpdateKey + "_" + widgetIndex
            val value = nextUpdateDate.time
            val prefs =
                android.support.v4.media.session.b_2.appContext()
                    .getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
            prefs?.edit()?.putLong(key, value)?.apply()
            return
        }

        // The branch chain must have produced a front bitmap here; a null value throws a
        // NullPointerException.
        var bitmapToRender = frontBitmap!!

        // Retry with smaller bitmaps until the RemoteViews are accepted.
        var isValidSize = false
        // This loop has no attempt limit and ends when updateAppWidget returns normally or when
        // a rejected update is already at 1x1 and the size cannot shrink further.
        // createRemoteViews sits outside the try, so an IllegalArgumentException it throws
        // propagates instead of triggering another pass, and any other exception type ends the
        // method.
        while (!isValidSize) {
            // The front bitmap goes in as the main image, back as logo and overlay as partnerIcon.
            // createRemoteViews rescales the main image to the current bitmapWidth and
            // bitmapHeight, so each retry uses the sizes the catch block shrank.
            val widgetViews2 =
                createRemoteViews(
                    context,
                    widgetIndex,
                    packageNameStr,
                    mainLayoutId,
                    bitmapToRender,
                    backBitmap,
                    overlayBitmap,
                    style,
                    category,
                    styleCategoryName,
                    widgetModel,
                )
            try {
                style.toString()
                LogTree.debug()

                appWidgetManager.updateAppWidget(widgetIndex, widgetViews2)

                // A successful small_animate update consumes the tap flag that the
                // TRIGGER_SMALL_ANIMATE_TAP broadcast set, so a later resize starts without it.
                if (style == WidgetStyle.small_animate && isSmallAnimateTapPending(
                        widgetIndex,
                    )
                ) {
                    setSmallAnimateTapPending(
                        widgetIndex,
                        false,
                    )
                }

                val currentTime2 = Date().time
                val nextUpdateKey2 =
                    if (size == WidgetSize.large.key()) {
                        ReminderPrefs.largeWidgetNextUpdated.key()
                    } else if (size == WidgetSize.medium.key()) {
                        ReminderPrefs.mediumWidgetNextUpdated.key()
                    } else {
                        ReminderPrefs.smallWidgetNextUpdated.key()
                    }
                val nextUpdateTime2 = currentTime2 + delayMs
                val nextUpdateDate2 = Date(nextUpdateTime2)
                val key2 = nextUpdateKey2 + "_" + widgetIndex
                val value2 = nextUpdateDate2.time
                val sharePref =
                    android.support.v4.media.session.b_2.appContext()
                        .getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                // Stores the same next-update key and value as the flip path, but only after the
                // host accepted the views.
                sharePref?.edit()?.putLong(key2, value2)?.apply()

                // Only resizable styles store the layout variant chosen for this render, which
                // makes the next music render choose the other variant.
                if (style.isResizable) {
                    applyPendingResize(widgetIndex)
                }
                isValidSize = true
                continue
            } catch (e3: IllegalArgumentException) {
                style.toString()
                LogTree.warn()
                // A rejected update at 1x1 cannot shrink any further, so the method gives up
                // without an update.
                if (bitmapWidth <= 1 && bitmapHeight <= 1) {
                    return
                }
                // Static layouts shrink through scaleToLimit, to 90% or to the memory cap. The
                // others halve, so 1080x540 becomes 540x270 and then 270x135.
                if (isStaticWallpaper) {
                    val scaledSize = scaleToLimit(bitmapWidth, bitmapHeight)
                    bitmapWidth = scaledSize.first
                    bitmapHeight = scaledSize.second
                } else {
                    bitmapWidth = (bitmapWidth / 2).coerceAtLeast(1)
                    bitmapHeight = (bitmapHeight / 2).coerceAtLeast(1)
                }
            }
        }
    }



    /**
     * Scale bitmap to the widget size and process it for the current widget size
     */
    fun scaleForSize(source: Bitmap): Bitmap {
        // Resamples the source to bitmapWidth x bitmapHeight with filtering, then rounds the
        // corners with the radius for this provider's size. Any widgetType other than large or
        // medium is treated as small.
        val filteredBitmap = Bitmap.createScaledBitmap(source, bitmapWidth, bitmapHeight,true)
        return when (widgetType) {
            "large" -> WidgetHelper.roundCorners(filteredBitmap, WidgetSize.large)
            "medium" -> WidgetHelper.roundCorners(filteredBitmap, WidgetSize.medium)
            else -> WidgetHelper.roundCorners(filteredBitmap, WidgetSize.small)
        }
    }



    /**
     * Build RemoteViews for a widget
     */
    fun buildRemoteViews(
        context: Context,
        widgetId: Int,
        packageName: String,
        layoutRes: Int,
        record: RecordIconEntity,
        baseBitmap: Bitmap,
        widgetStyle : WidgetStyle
    ): RemoteViews {
        // Scales the icon image to the current bitmap size. The retry loop in renderWidget halves
        // that size after each rejected update.
        CloseableUtils.logByteCount(baseBitmap.byteCount)
        var bitmap = Bitmap.createScaledBitmap(baseBitmap, bitmapWidth, bitmapHeight, true)


        CodecCallbacks.log()
        val views = RemoteViews(packageName, layoutRes)

            // Named records draw the icon with its label at a launcher-specific size and padding.
            // Nameless records draw a plain square icon.
            if (!record.isNoname) {
            // Pick the launcher-specific icon layout
            val layout = if (record.versionCode >= 226) {
                // The launcher-specific layouts apply only to records at or above the checked
                // versionCode. The stored launcher name is matched against known launcher
                // packages, and a manufacturer check is combined with the default launcher3
                // package. No match, or no stored name, gives unowned.
                val launcherName = b_2.appContext()
                    .getSharedPreferences("widgetclubapp", 0)
                    .getString("launcherName", null) ?: ""
                when {
                    launcherName == "com.nttdocomo.android.homezozo" -> LauncherIconType.arrows
                    launcherName == "com.sec.android.app.launcher" -> LauncherIconType.galaxy
                    launcherName == "com.sonymobile.launcher" -> LauncherIconType.xperia
                    Build.MANUFACTURER.lowercase(Locale.ROOT) == "vivo" && launcherName == "com.android.launcher3" -> LauncherIconType.vivo
                    else -> {
                        CodecCallbacks.log()
                        LauncherIconType.unowned
                    }
                }
            } else {
                LauncherIconType.unowned
            }

            CodecCallbacks.log()

            // Render the icon with its label into a view
            val newIconView = IconTextWidgetView(context)

            // The icon view is drawn 57 dp wide. Its height is 80 dp for launcher types with
            // ordinal 1 to 4 and 102 dp otherwise, and the same choice is repeated as finalSize
            // below.
            val finalIconSizePixel = WidgetUtils.dpToPx(57)
            val finalIconSize = WidgetUtils.dpToPx(
                when (layout.ordinal) {
                    1, 2, 3, 4 -> 80
                    else -> 102
                }
            )


                newIconView.update(widgetStyle, finalIconSizePixel, finalIconSize, record, bitmap, layout)

            val finalSize =  when (layout.ordinal) {
                1, 2, 3, 4 -> 80
                else -> 102
            }

            val iconDP = WidgetUtils.dpToPx(finalSize)
            val marginUx = record.margin
            // The drawn view is resampled to 57 dp by the chosen height before any margin scaling.
            var mBitmap = Bitmap.createScaledBitmap(F_2.drawToBitmap(newIconView), WidgetUtils.dpToPx(57), iconDP, true)

            // Launcher-specific layouts keep their size and are only reduced when
            // scaleToBitmapLimit requires it. The unowned layout is enlarged by the margin
            // instead.
            if(layout != LauncherIconType.unowned){
                val (scaledWidth, scaledHeight) = WidgetSetManager.scaleToBitmapLimit(mBitmap.width, mBitmap.height)
                if (scaledWidth != mBitmap.width || scaledHeight != mBitmap.height) {
                    mBitmap = Bitmap.createScaledBitmap(mBitmap, scaledWidth, scaledHeight, true)
                }
            } else {

                // Scale the bitmap size by the icon margin
                val defaultScale = (if (10 - marginUx < 1) 1 else 10 - marginUx) / 10f

                // defaultScale is (10 - margin) / 10, at least 0.1. Example: margin 2 gives 0.8,
                // so 57 / 0.8 is 71 and 102 / 0.8 is 127 before conversion. Margin 9 or more gives
                // 0.1, so 570 and 1020 before scaleToBitmapLimit caps them.
                var mWidthCurrent=(57  / defaultScale).toInt()
                if(mWidthCurrent<WidgetUtils.dpToPx(1)){
                    mWidthCurrent=WidgetUtils.dpToPx(1)
                }
                var mHeightCurrent=(finalSize / defaultScale).toInt()
                if(mHeightCurrent<WidgetUtils.dpToPx(1)){
                    mHeightCurrent=WidgetUtils.dpToPx(1)
                }
                val (scaledWidth, scaledHeight) = WidgetSetManager.scaleToBitmapLimit(
                    WidgetUtils.dpToPx(mWidthCurrent), WidgetUtils.dpToPx(mHeightCurrent)
                )
                mBitmap =  Bitmap.createScaledBitmap(
                    mBitmap, (scaledWidth),
                    (scaledHeight), true
                )
            }
            CloseableUtils.logByteCount(mBitmap.byteCount)

            views.setImageViewBitmap(R.id.icon, mBitmap)

            // Launcher layouts pad the icon vertically by 5 dp minus the margin, scaled by the
            // launcher type. Example: margin 2 pads by dpToPx(3) times 0.5 for ordinals 1 and 4,
            // or times 1.0 for ordinals 2 and 3.
            var mementingPadding = 0
            if(layout != LauncherIconType.unowned) {
                 val paddingLaun= WidgetUtils.dpToPx(5-record.margin).toDouble()
                 val paddingFactor = when (layout.ordinal) {
                    1, 4 -> 0.5
                    2, 3 -> 1.0
                    else -> 0.0
                }
                 mementingPadding = (paddingLaun * paddingFactor).toInt()
                views.setViewPadding(R.id.icon, 0,mementingPadding,0,mementingPadding)
            }
            views.setViewVisibility(R.id.icon, View.VISIBLE)





        } else {
            // No name: render a square icon
            val iconView = IconWidgetView(context)
                // Nameless icons draw the view as a 57 dp square, then enlarge it by the margin
                // with the same formula. Width and height are always equal.
                iconView.update(widgetStyle, WidgetUtils.dpToPx(57), WidgetUtils.dpToPx(57), record, bitmap)
            val marginUx = record.margin
            val iconMargin = WidgetUtils.dpToPx(57)
            val bitmapIcon =  F_2.drawToBitmap(iconView)
            var bitmapIcon2 = Bitmap.createScaledBitmap( bitmapIcon, iconMargin, iconMargin, true)



            // Example: margin 0 keeps 57 and margin 5 gives 114 before conversion and the bitmap
            // limit.
            val defaultScale = (if (10 - marginUx < 1) 1 else 10 - marginUx) / 10f

            val mWidthCurrent=(57  / defaultScale).toInt()
            val mWidthFinal=WidgetUtils.dpToPx(if(mWidthCurrent<WidgetUtils.dpToPx(1)){WidgetUtils.dpToPx(1)}else{mWidthCurrent})
            val (scaledWidth, scaledHeight) = WidgetSetManager.scaleToBitmapLimit(
                mWidthFinal, mWidthFinal
            )
            bitmapIcon2 =  Bitmap.createScaledBitmap(
                bitmapIcon2, (scaledWidth),
                (scaledHeight), true
            )
            CloseableUtils.logByteCount(bitmapIcon2.byteCount)

            views.setImageViewBitmap(R.id.icon, bitmapIcon2)
            views.setViewVisibility(R.id.icon, View.VISIBLE)


        }
        CodecCallbacks.log()
        CodecCallbacks.log()

        // Without a bundle id in the record, a tap opens MainActivity with the widget id. With
        // one, ShortcutActivity receives it as the app link.
        val info = record.googleplay
        val finalPackageName: String = info?.bundleID ?: ""
        CodecCallbacks.log()
        if (finalPackageName.isEmpty()) {
            val launchIntent = Intent(context, MainActivity::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            }

            val requestId =  0
            views.setOnClickPendingIntent(R.id.main_layout, PendingIntent.getActivity(
                context, requestId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            ))
        } else {

            val launchIntent = Intent(context, ShortcutActivity::class.java).apply {
                action = "com.sytenia.action.START"
                putExtra("SHORTCUT_APP_LINK", finalPackageName)
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            }
            // The fixed offset plus the widget id gives each icon widget its own PendingIntent, so
            // one widget's target does not replace another's.
            val intentPendingId =  widgetId + 9999999
            views.setOnClickPendingIntent(
                R.id.main_layout,
                PendingIntent.getActivity(
                    context,
                    intentPendingId,
                    launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }



        return views
    }

    /**
     * Create PendingIntents for music widget control buttons
     */
    fun createMusicIntent(context: Context, widgetId: Int, isResizeApp: Boolean, lastCardClicked: Boolean): PendingIntent{
        // With a resize pending, a tap reloads the widget; it also toggles playback when the
        // CommonUtils device check passes and music is active. Without a pending resize, active
        // music gets the toggle broadcast and anything else the launch PendingIntent. Each case
        // uses its own request-code offset plus the widget id.
        if(isResizeApp){
            if(CommonUtils.isXiaomiDevice() && lastCardClicked){
                CodecCallbacks.log()
                val intent = Intent(context, this::class.java).apply {
                    action = "com.sytenia.action.TOGGLE_PLAY_PAUSE_AFTER_RESIZE"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                }
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    widgetId - 957102224,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                return pendingIntent
            }else{
                CodecCallbacks.log()
                val intent = Intent(context, this::class.java).apply {
                    action = "com.sytenia.action.RELOAD_MUSIC_AFTER_RESIZE"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)

                }
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    widgetId + 9999999,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                return pendingIntent
            }



        }else{
            if(lastCardClicked){
                val intent = Intent(context, MusicControlReceiver::class.java).apply {
                    action = "com.sytenia.ACTION_TOGGLE_PLAY_PAUSE"
                }
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    -1823548012 + widgetId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                return pendingIntent
            }else{
                return createLaunchPendingIntent(widgetId, context)
            }
        }

    }

    /**
     * Builds the final RemoteViews. It picks the layout, sets the main image, applies music or
     * animate sizing and state, decides the ownership mode and button, attaches the image adapters
     * and background, and finally binds tap targets in a fixed order of early returns. logo
     * receives the back bitmap and partnerIcon the overlay from renderWidget.
     */
    fun createRemoteViews(
        context: Context, appWidgetId: Int, packageName: String, baseLayoutRes: Int, bitmap: Bitmap, logo: Bitmap?, partnerIcon: Bitmap?, widgetStyle: WidgetStyle, widgetGroupId: String, targetKey: String, widgetModel: WidgetSetModel
    ): RemoteViews {
        // The resize flag counts only for small_animate. tapPending is true when there is no
        // resize pending, or when a tap has been recorded during a pending resize. It is false
        // only for a pending resize that has not been tapped yet.
        val resizePending = widgetStyle == WidgetStyle.small_animate && isSmallAnimateResizeReloadPending(appWidgetId)
        val tapPending = widgetStyle == WidgetStyle.small_animate && (!resizePending || isSmallAnimateTapPending(appWidgetId))
        // Music counts as active only for music styles. It decides between playback broadcasts and
        // launch intents for the controls.
        val musicActive = widgetStyle.isMusicStyle() && isMusicActive(context)
        val currentTrack = if (widgetStyle.isMusicStyle()) {
            MusicSessionManager.activeController
            MusicSessionManager.getCurrentTrack()
        } else null
        // For music styles this flag drives selectLayoutRes, badge-style visibility, the tap
        // intent and how the logo is scaled.
        val resizeMusicPending = widgetStyle.isMusicStyle() && isResizeReloadPending(appWidgetId)
        // Animate styles get a named animated layout, except small_animate, which keeps the base
        // layout while a resize is pending. Music styles go through selectLayoutRes with the
        // resize flag and the playing state. Other styles use the base layout.
        val selectedLayout = if (widgetStyle.isAnimateStyle()) {
            if (widgetStyle != WidgetStyle.small_animate || (!resizePending && tapPending)) {
                getAnimatedLayoutId(
                    context, packageName, baseLayoutRes, widgetModel.options.animateRotateType,
                    widgetModel.options.animateRotateSpeed, widgetModel.options.animateAnimationType,
                    widgetModel.options.animateSpeed, widgetStyle
                )
            } else baseLayoutRes
        } else if (widgetStyle.isMusicStyle()) {
            selectLayoutRes(baseLayoutRes, widgetStyle, resizeMusicPending, appWidgetId, currentTrack?.isPlaying ?: false)
        } else baseLayoutRes

        // If constructing RemoteViews with the selected layout throws, the base layout is used
        // instead.
        val remoteViews = try {
            RemoteViews(packageName, selectedLayout)
        } catch (error: Exception) {
            LoggerHolder.logger.warn()
            RemoteViews(packageName, baseLayoutRes)
        }

        // The main image is rescaled to the current bitmapWidth and bitmapHeight, which is why
        // shrinking those fields in renderWidget's retry loop shrinks the payload.
        remoteViews.setImageViewBitmap(R.id.imageView, scaleForSize(bitmap))
        remoteViews.setViewVisibility(R.id.imageView, View.VISIBLE)

        // Stays unowned unless the ownership checks below set it. It then selects the button text
        // and the final tap target.
        var iconMode = OwnershipState.unowned
        if (widgetStyle.isMusicStyle()) {
            val density = context.resources.displayMetrics.density
            val redmiDevice = DeviceBrands.isRedmiDevice(context)
            // 8 dp of frame padding, applied as top and bottom padding for wide styles and added
            // to the stack layout's bottom padding.
            val framePaddingPx = density * 8f
            val fontPadding = RoundUtils.roundToInt(framePaddingPx)
            if (widgetStyle.isWideStyle()) {
                remoteViews.setViewPadding(R.id.imageFrameLayout, 0, fontPadding, 0, fontPadding)
            }
            remoteViews.setViewVisibility(R.id.music_play_pause, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.music_title_container, View.VISIBLE)

            // Reuses the track read at the top and reads it again only when that was null.
            val track = currentTrack ?: run {
                MusicSessionManager.activeController
                MusicSessionManager.getCurrentTrack()
            }
            // Starts from a bundled drawable and replaces it with the track's album art when one
            // exists.
            var albumArt = BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher_background)
            val trackArt = track.albumArt
            if (trackArt != null) {
                albumArt = trackArt
            }
            // The theme color keeps its parsed red, green and blue and takes its alpha separately
            // from the hex string, clamped to 0..255. It tints the control icons and the title and
            // artist text.
            val rawThemeColor = widgetModel.themeColor
            val parsedColor = WidgetUtils.parseHexColor(rawThemeColor)
            val fixedAlpha = MathUtils.clampInt(WidgetUtils.parseAlphaFromHex(rawThemeColor), 0, 255)
            val normalizedThemeColor = Color.argb(fixedAlpha, Color.red(parsedColor), Color.green(parsedColor), Color.blue(parsedColor))

            // Size data for the music layout. renderScale is the widget's shorter side in dp, at
            // least 1, and scalePx is that side in pixels. Most metrics below scale from these.
            val baseSizeScale = getWidgetSize(this, context, appWidgetId)
            if (baseSizeScale.sizeList.isNotEmpty()) {
                baseSizeScale.sizeList.joinToString(prefix = "[", postfix = "]") { it.toString() }
            }
            val resolvedWidth = if (widgetStyle.isWideStyle()) baseSizeScale.resolvedWidthDp else baseSizeScale.resolvedWidthDp
            val resolvedHeight = if (widgetStyle.isWideStyle()) baseSizeScale.resolvedHeightDp else baseSizeScale.resolvedHeightDp
            val renderScale = if (widgetStyle.isWideStyle()) MathUtils.coerceMin(baseSizeScale.baseDp, 1f) else MathUtils.coerceMin(baseSizeScale.baseDp, 1f)
            val scalePx = renderScale * density
            widgetStyle.name
            LoggerHolder.logger.debug()
            widgetStyle.name
            LoggerHolder.logger.debug()

            // Base unit of the stack layout, limited by the height and the width ratio.
            var stackUnitDp = Math.min(resolvedHeight, resolvedWidth / 2.1392405f)
            // The stack unit is the height or the width divided by 2.1392405, whichever is
            // smaller, and at least 1 dp. Example: 300x120 dp gives min(120, 140.2) = 120.
            if (stackUnitDp < 1f) {
                stackUnitDp = 1f
            }
            val stackUnitPx = stackUnitDp * density

            // Metrics of the default, wide style.
            val defaultArtSizeDp = WidgetHelpers.artSize(renderScale)
            // Default metrics for renderScale 150 at density 2 (scalePx 300): title 27 px, artist
            // 19.8 px, center 43.5 dp, hole 81 dp, controls 150 dp, buttons 27 dp, button padding
            // 4 px, bottom padding 12 px. The disc is √2 times the art size.
            var discSizeDp = MathUtils.coerceMin(sqrt(2.0).toFloat() * defaultArtSizeDp, defaultArtSizeDp)
            var innerArtSizeDp = WidgetHelpers.artSize(renderScale) * 0.66f
            if (innerArtSizeDp < 1f) {
                innerArtSizeDp = 1f
            }
            var defaultCenterSizeDp = 0.29f * renderScale
            if (defaultCenterSizeDp < 1f) {
                defaultCenterSizeDp = 1f
            }
            var defaultHoleSizeDp = 0.54f * renderScale
            if (defaultHoleSizeDp < 1f) {
                defaultHoleSizeDp = 1f
            }
            var iconOffsetXDp = WidgetHelpers.artSize(renderScale) * 0.5f
            var iconOffsetYDp = WidgetHelpers.artSize(renderScale) * 0.2f
            var containerOffsetYDp = WidgetHelpers.artOffsetY(renderScale)
            var defaultTitleTextSizePx = 0.09f * scalePx
            if (defaultTitleTextSizePx < 12f) {
                defaultTitleTextSizePx = 12f
            }
            var defaultArtistTextSizePx = 0.066f * scalePx
            if (defaultArtistTextSizePx < 10f) {
                defaultArtistTextSizePx = 10f
            }
            var defaultControlsSizeDp = renderScale * 1.0f
            if (defaultControlsSizeDp < 1f) {
                defaultControlsSizeDp = 1f
            }
            var textOffsetXDp = WidgetHelpers.textOffsetX(renderScale)
            var controlsOffsetYDp = WidgetHelpers.controlsOffsetY(renderScale)
            var defaultButtonSizeDp = 0.18f * renderScale
            if (defaultButtonSizeDp < 20f) {
                defaultButtonSizeDp = 20f
            }
            val defaultButtonSpacingDp = WidgetHelpers.buttonSpacing(renderScale)
            var defaultButtonPaddingPx = RoundUtils.roundToInt(0.012f * scalePx)
            if (defaultButtonPaddingPx < 1) {
                defaultButtonPaddingPx = 1
            }
            var defaultControlsBottomPaddingPx = RoundUtils.roundToInt(0.04f * scalePx)
            if (defaultControlsBottomPaddingPx < 0) {
                defaultControlsBottomPaddingPx = 0
            }

            // Metrics of the plain style.
            var artSizeDp = b_2.musicArtSize(renderScale)
            // Plain metrics for the same renderScale 150 at density 2: center 39 dp, hole 75 dp,
            // title 16.5 px, artist 9.9 raised to 10 px, controls 135 dp, buttons 18 dp, button
            // padding 2 px.
            var albumArtSizeDp = b_2.musicArtSize(renderScale) * 0.68f
            if (albumArtSizeDp < 1f) {
                albumArtSizeDp = 1f
            }
            var centerSizeDp = 0.26f * renderScale
            if (centerSizeDp < 1f) {
                centerSizeDp = 1f
            }
            var holeSizeDp = renderScale * 0.5f
            if (holeSizeDp < 1f) {
                holeSizeDp = 1f
            }
            val plainIconOffsetXDp = b_2.musicArtSize(renderScale) * 0.52f
            val plainIconOffsetYDp = b_2.musicArtSize(renderScale) * -0.12f
            val plainContainerOffsetYDp = b_2.musicRecordOffsetY(renderScale)
            var plainTitleTextSizePx = 0.055f * scalePx
            if (plainTitleTextSizePx < 12f) {
                plainTitleTextSizePx = 12f
            }
            var artistTextSizePx = 0.033f * scalePx
            if (artistTextSizePx < 10f) {
                artistTextSizePx = 10f
            }
            var controlsSizeDp = 0.9f * renderScale
            if (controlsSizeDp < 1f) {
                controlsSizeDp = 1f
            }
            val plainTextOffsetXDp = b_2.musicTextOffsetX(renderScale)
            var titleOffsetYDp = b_2.musicTitleGap(renderScale)
            var artistOffsetYDp = b_2.musicArtistGap(renderScale)
            val plainControlsOffsetYDp = b_2.musicControlsOffsetY(renderScale)
            // Plain styles place the text below the art. The offset is the title height in dp plus
            // half the height left over beside the render scale (never negative), the container
            // offset and the art size. Example: a 16.5 px title at density 2 adds 8.25 dp.
            var textBaseYDp = plainTitleTextSizePx / density + (MathUtils.coerceMin((resolvedHeight - renderScale) * 0.5f, 0f) + plainContainerOffsetYDp + artSizeDp)
            val plainButtonSizeBaseDp = 0.12f * renderScale
            var buttonSizeDp = if (plainButtonSizeBaseDp < 12f) 12f else plainButtonSizeBaseDp
            val plainButtonSpacingDp = b_2.musicButtonSpacing(renderScale)
            var buttonPaddingPx = RoundUtils.roundToInt(0.008f * scalePx)
            if (buttonPaddingPx < 1) {
                buttonPaddingPx = 1
            }
            var plainControlsBottomPaddingPx = RoundUtils.roundToInt(scalePx * 0.0f)
            if (plainControlsBottomPaddingPx < 0) {
                plainControlsBottomPaddingPx = 0
            }
            var containerOffsetXDp = b_2.musicCellOffsetX(resolvedWidth, renderScale)

            // Pick the plain or default value for each metric.
            if (!widgetStyle.isPlainStyle()) {
                // From here each metric takes its plain value for plain styles and its default
                // value otherwise. The disc is the exception: only wide styles keep the √2 disc,
                // and all others use the art size.
                artSizeDp = defaultArtSizeDp
            }
            if (!widgetStyle.isWideStyle()) {
                discSizeDp = artSizeDp
            }
            // The default inner size is kept before the plain value overwrites it, because the
            // album art size for wide styles is taken from it further down.
            val defaultInnerArtSizeDp = innerArtSizeDp
            if (widgetStyle.isPlainStyle()) {
                innerArtSizeDp = albumArtSizeDp
            }
            if (!widgetStyle.isPlainStyle()) {
                centerSizeDp = defaultCenterSizeDp
            }
            if (!widgetStyle.isPlainStyle()) {
                holeSizeDp = defaultHoleSizeDp
            }
            if (widgetStyle.isPlainStyle()) {
                iconOffsetXDp = plainIconOffsetXDp
            }
            if (widgetStyle.isPlainStyle()) {
                iconOffsetYDp = plainIconOffsetYDp
            }
            if (!widgetStyle.isPlainStyle()) {
                containerOffsetXDp = 0f
            }
            if (widgetStyle.isPlainStyle()) {
                containerOffsetYDp = plainContainerOffsetYDp
            }
            // Non-plain styles zero the container x offset, the title and artist gaps and the text
            // base, so their text and controls position only by the other offsets.
            val titleTextSizePx = if (widgetStyle.isPlainStyle()) plainTitleTextSizePx else defaultTitleTextSizePx
            if (!widgetStyle.isPlainStyle()) {
                artistTextSizePx = defaultArtistTextSizePx
            }
            if (!widgetStyle.isPlainStyle()) {
                controlsSizeDp = defaultControlsSizeDp
            }
            // The small music style on devices matching the manufacturer or brand string, without
            // a pending resize, grows the frame by 20 px converted to dp. That is 10 dp at density
            // 2.
            val extraHeightDp = if (widgetStyle == WidgetStyle.small_music) {
                val manufacturer = Build.MANUFACTURER
                val brand = Build.BRAND
                if ((TextCompare.sameText(manufacturer, "motorola") || TextCompare.sameText(brand, "motorola")) && !resizeMusicPending) {
                    20f / density
                } else 0f
            } else 0f
            if (widgetStyle.isPlainStyle()) {
                textOffsetXDp = plainTextOffsetXDp
            }
            if (!widgetStyle.isPlainStyle()) {
                titleOffsetYDp = 0f
            }
            if (!widgetStyle.isPlainStyle()) {
                artistOffsetYDp = 0f
            }
            if (widgetStyle.isPlainStyle()) {
                controlsOffsetYDp = plainControlsOffsetYDp
            }
            if (!widgetStyle.isPlainStyle()) {
                buttonSizeDp = defaultButtonSizeDp
            }
            val buttonSpacingDp = if (widgetStyle.isPlainStyle()) plainButtonSpacingDp else defaultButtonSpacingDp
            if (!widgetStyle.isPlainStyle()) {
                buttonPaddingPx = defaultButtonPaddingPx
            }
            val controlsBottomPaddingPx = if (widgetStyle.isPlainStyle()) plainControlsBottomPaddingPx else defaultControlsBottomPaddingPx
            if (!widgetStyle.isPlainStyle()) {
                textBaseYDp = 0f
            }
            // Plain styles move the controls down by the artist gap when an artist is shown,
            // otherwise by the artist text height in dp. Other styles do not move them.
            val hasArtist = widgetStyle.isPlainStyle() && track.hasMetadata() && !StringUtils.isBlank(track.artist)
            val controlsShiftDp = if (widgetStyle.isPlainStyle()) {
                if (hasArtist) b_2.musicArtistBottomGapDp(scalePx, density) else artistTextSizePx / density
            } else 0f

            // Metrics of the stack style.
            val stackArtSizeDp = c_2.stackArtSize(stackUnitDp)
            // Stack metrics for a 120 dp unit at density 2: width 256.7 dp, text offset 64.2 dp,
            // title 24.5 px, artist 19.7 px, buttons 29.4 dp, button padding 5 px, side padding 14
            // px.
            var stackInnerArtSizeDp = c_2.stackArtSize(stackUnitDp) * 0.68f
            if (stackInnerArtSizeDp < 1f) {
                stackInnerArtSizeDp = 1f
            }
            var stackCenterSizeDp = c_2.stackArtSize(stackUnitDp) * 0.5f
            if (stackCenterSizeDp < 1f) {
                stackCenterSizeDp = 1f
            }
            var stackHoleSizeDp = c_2.stackArtSize(stackUnitDp) * 0.94f
            if (stackHoleSizeDp < 1f) {
                stackHoleSizeDp = 1f
            }
            val stackIconOffsetXDp = c_2.stackIconOffsetX(stackUnitDp)
            val stackIconOffsetYDp = c_2.stackIconOffsetY(stackUnitDp)
            // Overflow is how far the playing icon sticks out past the art. Example: art 100,
            // center 50 and icon offset 60 give 25 + 60 − 50 = 35 dp, and a frame width of 170 dp.
            val stackOverflowDp = MathUtils.coerceMin(stackCenterSizeDp * 0.5f + stackIconOffsetXDp - stackArtSizeDp * 0.5f, 0f)
            // Only when the DeviceBrands check is true does the disc grow by half the overflow. In
            // the example it grows by 17.5 to 117.5 dp, moves right by the same amount, and lifts
            // the text by 8.75 dp.
            val stackGrowDp = if (redmiDevice) stackOverflowDp * 0.5f else 0f
            val stackDiscSizeDp = stackArtSizeDp + stackGrowDp
            // The inner disc keeps its ratio to the art. Example: 68 over 100 applied to a 117.5
            // dp disc gives 79.9 dp.
            val stackInnerDiscSizeDp = if (stackArtSizeDp > 0f) stackInnerArtSizeDp / stackArtSizeDp * stackDiscSizeDp else stackInnerArtSizeDp
            val stackFrameWidthDp = MathUtils.coerceMin(stackOverflowDp * 2f + stackArtSizeDp, stackArtSizeDp)
            val stackFrameHeightDp = if (redmiDevice) stackDiscSizeDp else MathUtils.coerceMin(stackArtSizeDp, stackHoleSizeDp)
            val stackContainerOffsetXDp = c_2.stackOffsetX(resolvedWidth, stackUnitDp) + stackGrowDp
            val stackTextOffsetYDp = if (redmiDevice) -(stackGrowDp * 0.5f) else 0f
            val stackWidthDp = MathUtils.coerceMin(stackUnitDp * 2.1392405f, 1f)
            val stackTextOffsetXDp = 0.25f * stackWidthDp
            val stackTextSpacingDp = c_2.stackTextSpacing(stackUnitDp)
            var stackTitleTextSizePx = 0.102f * stackUnitPx
            if (stackTitleTextSizePx < 12f) {
                stackTitleTextSizePx = 12f
            }
            var stackArtistTextSizePx = 0.082f * stackUnitPx
            if (stackArtistTextSizePx < 10f) {
                stackArtistTextSizePx = 10f
            }
            var stackButtonSizeDp = stackUnitDp * 0.245f
            if (stackButtonSizeDp < 1f) {
                stackButtonSizeDp = 1f
            }
            var stackButtonPaddingPx = RoundUtils.roundToInt(0.02f * stackUnitPx)
            if (stackButtonPaddingPx < 1) {
                stackButtonPaddingPx = 1
            }
            var stackSidePaddingPx = RoundUtils.roundToInt(stackUnitPx * 0.06f)
            if (stackSidePaddingPx < 0) {
                stackSidePaddingPx = 0
            }
            // The controls take half the stack width minus both side paddings, converted to dp.
            // Example: 128.35 − 14 = 114.35 dp at density 2 with a 14 px padding.
            val stackControlsSizeDp = MathUtils.coerceMin(stackWidthDp * 0.5f - stackSidePaddingPx / density * 2f, 1f)
            // The top gap centers the art vertically. Example: a 120 dp height with 100 dp of art
            // gives 10 dp, which is 20 px at density 2.
            val stackTopGapPx = MathUtils.coerceMinInt(RoundUtils.roundToInt(MathUtils.coerceMin((resolvedHeight - stackArtSizeDp) * 0.5f, 0f) * density), 0)
            val stackButtonSizePx = MathUtils.coerceMinInt(RoundUtils.roundToInt(stackButtonSizeDp * density), 0)
            // The bottom padding adds the frame padding, the top gap and one button height, so the
            // controls sit above the lower edge.
            val stackBottomPaddingPx = MathUtils.coerceMinInt(RoundUtils.roundToInt(framePaddingPx), 0) + stackTopGapPx + stackButtonSizePx

            // Sizes are pushed to the views only on API 31 and later. Earlier versions keep the
            // layout's own sizes and get only the translations below.
            if ((widgetStyle.isWideStyle() || widgetStyle.isPlainStyle()) && Build.VERSION.SDK_INT >= 31) {
                val frameSizeDp = renderScale + extraHeightDp
                RemoteViewsSizes.setFrameWidth(remoteViews, frameSizeDp)
                RemoteViewsSizes.setFrameHeight(remoteViews, frameSizeDp)
                RemoteViewsSizes.setArtWidth(remoteViews, artSizeDp)
                RemoteViewsSizes.setArtHeight(remoteViews, artSizeDp)
                RemoteViewsSizes.setDiscWidth(remoteViews, artSizeDp)
                RemoteViewsSizes.setDiscHeight(remoteViews, artSizeDp)
                RemoteViewsSizes.setDiscBackWidth(remoteViews, discSizeDp)
                RemoteViewsSizes.setDiscBackHeight(remoteViews, discSizeDp)
                if (widgetStyle.isWideStyle()) {
                    RemoteViewsSizes.setWideArtWidth(remoteViews, artSizeDp)
                    RemoteViewsSizes.setWideArtHeight(remoteViews, artSizeDp)
                }
                RemoteViewsSizes.setInnerArtWidth(remoteViews, innerArtSizeDp)
                RemoteViewsSizes.setInnerArtHeight(remoteViews, innerArtSizeDp)
                RemoteViewsSizes.setInnerBackWidth(remoteViews, innerArtSizeDp)
                RemoteViewsSizeHelpers.setInnerBackHeight(remoteViews, innerArtSizeDp)
                RemoteViewsSizeHelpers.setCenterSize(remoteViews, centerSizeDp)
                RemoteViewsSizeHelpers.setHoleSize(remoteViews, holeSizeDp)
                RemoteViewsSizeHelpers.setToggleWidth(remoteViews, buttonSizeDp)
                RemoteViewsSizeHelpers.setToggleHeight(remoteViews, buttonSizeDp)
                RemoteViewsSizeHelpers.setNextWidth(remoteViews, buttonSizeDp)
                RemoteViewsSizes.setNextHeight(remoteViews, buttonSizeDp)
                RemoteViewsSizes.setPreviousWidth(remoteViews, buttonSizeDp)
                RemoteViewsSizes.setPreviousHeight(remoteViews, buttonSizeDp)
                RemoteViewsSizes.setButtonSpacing(remoteViews, buttonSpacingDp)
                RemoteViewsSizes.setControlsWidth(remoteViews, controlsSizeDp)
                RemoteViewsSizes.setControlsHeight(remoteViews, controlsSizeDp)
            } else if (widgetStyle.isStackStyle() && Build.VERSION.SDK_INT >= 31) {
                // The stack style sizes its frame and art area from the overflow-widened frame and
                // the grown disc instead of the square art size.
                RemoteViewsSizes.setFrameWidth(remoteViews, stackFrameWidthDp)
                RemoteViewsSizes.setFrameHeight(remoteViews, stackFrameHeightDp)
                RemoteViewsSizes.setArtWidth(remoteViews, stackFrameWidthDp)
                RemoteViewsSizes.setArtHeight(remoteViews, stackFrameHeightDp)
                RemoteViewsSizes.setDiscWidth(remoteViews, stackDiscSizeDp)
                RemoteViewsSizes.setDiscHeight(remoteViews, stackDiscSizeDp)
                RemoteViewsSizes.setDiscBackWidth(remoteViews, stackDiscSizeDp)
                RemoteViewsSizes.setDiscBackHeight(remoteViews, stackDiscSizeDp)
                RemoteViewsSizes.setInnerArtWidth(remoteViews, stackInnerDiscSizeDp)
                RemoteViewsSizes.setInnerArtHeight(remoteViews, stackInnerDiscSizeDp)
                RemoteViewsSizes.setInnerBackWidth(remoteViews, stackInnerDiscSizeDp)
                RemoteViewsSizeHelpers.setInnerBackHeight(remoteViews, stackInnerDiscSizeDp)
                RemoteViewsSizeHelpers.setCenterSize(remoteViews, stackCenterSizeDp)
                RemoteViewsSizeHelpers.setHoleSize(remoteViews, stackHoleSizeDp)
                RemoteViewsSizeHelpers.setToggleWidth(remoteViews, stackButtonSizeDp)
                RemoteViewsSizeHelpers.setToggleHeight(remoteViews, stackButtonSizeDp)
                RemoteViewsSizeHelpers.setNextWidth(remoteViews, stackButtonSizeDp)
                RemoteViewsSizes.setNextHeight(remoteViews, stackButtonSizeDp)
                RemoteViewsSizes.setPreviousWidth(remoteViews, stackButtonSizeDp)
                RemoteViewsSizes.setPreviousHeight(remoteViews, stackButtonSizeDp)
                RemoteViewsSizes.setControlsWidth(remoteViews, stackControlsSizeDp)
                RemoteViewsSizes.setControlsHeight(remoteViews, stackControlsSizeDp)
            }
            // Stack styles shift the play button, icon, text and controls by the stack offsets.
            // Music styles that are neither wide, plain nor stack get no translation at all.
            if (!widgetStyle.isWideStyle() && !widgetStyle.isPlainStyle()) {
                if (widgetStyle.isStackStyle()) {
                    remoteViews.setFloat(R.id.music_play_pause, "setTranslationX", stackContainerOffsetXDp * density)
                    remoteViews.setFloat(R.id.imageView_play_mark, "setTranslationX", 0f)
                    remoteViews.setFloat(R.id.imageView_play, "setTranslationX", 0f)
                    remoteViews.setFloat(R.id.imageView_playingicon, "setTranslationX", stackIconOffsetXDp * density)
                    remoteViews.setFloat(R.id.imageView_playingicon, "setTranslationY", stackIconOffsetYDp * density)
                    val textOffsetXPx = stackTextOffsetXDp * density
                    remoteViews.setFloat(R.id.musicControlsContainer, "setTranslationX", textOffsetXPx)
                    remoteViews.setFloat(R.id.textView, "setTranslationX", textOffsetXPx)
                    val textOffsetYPx = stackTextOffsetYDp * density
                    remoteViews.setFloat(R.id.textView, "setTranslationY", textOffsetYPx)
                    remoteViews.setFloat(R.id.textViewSecondary, "setTranslationX", (stackTextOffsetXDp + stackTextSpacingDp) * density)
                    remoteViews.setFloat(R.id.textViewSecondary, "setTranslationY", textOffsetYPx)
                    val textSpacingPx = stackTextSpacingDp * density
                    remoteViews.setFloat(R.id.musicTitle, "setTranslationX", textSpacingPx)
                    remoteViews.setFloat(R.id.musicArtist, "setTranslationX", textSpacingPx)
                    remoteViews.setTextViewTextSize(R.id.musicTitle, TypedValue.COMPLEX_UNIT_PX, stackTitleTextSizePx)
                    remoteViews.setTextViewTextSize(R.id.musicArtist, TypedValue.COMPLEX_UNIT_PX, stackArtistTextSizePx)
                    remoteViews.setViewPadding(R.id.musicControlsContainer, stackSidePaddingPx, 0, stackSidePaddingPx, stackBottomPaddingPx)
                    remoteViews.setViewPadding(R.id.musicSkipPrevious, stackButtonPaddingPx, stackButtonPaddingPx, stackButtonPaddingPx, stackButtonPaddingPx)
                    remoteViews.setViewPadding(R.id.musicToggle, stackButtonPaddingPx, stackButtonPaddingPx, stackButtonPaddingPx, stackButtonPaddingPx)
                    remoteViews.setViewPadding(R.id.musicSkipNext, stackButtonPaddingPx, stackButtonPaddingPx, stackButtonPaddingPx, stackButtonPaddingPx)
                }
            } else {
                // Wide and plain styles place the title container, playing icon, text and controls
                // from the chosen metrics. The icon adds the container offset so it moves together
                // with the title block.
                remoteViews.setFloat(R.id.music_title_container, "setTranslationX", containerOffsetXDp * density)
                remoteViews.setFloat(R.id.music_title_container, "setTranslationY", containerOffsetYDp * density)
                remoteViews.setFloat(R.id.imageView_playingicon, "setTranslationX", iconOffsetXDp * density)
                remoteViews.setFloat(R.id.imageView_playingicon, "setTranslationY", (iconOffsetYDp + containerOffsetYDp) * density)
                val textOffsetXPx = textOffsetXDp * density
                remoteViews.setFloat(R.id.musicTitle, "setTranslationX", textOffsetXPx)
                remoteViews.setFloat(R.id.musicArtist, "setTranslationX", textOffsetXPx)
                remoteViews.setFloat(R.id.musicTitle, "setTranslationY", (textBaseYDp + titleOffsetYDp) * density)
                remoteViews.setFloat(R.id.musicArtist, "setTranslationY", (textBaseYDp + artistOffsetYDp) * density)
                // The secondary and primary text views both sit at the controls offset: the text
                // base plus the controls offset plus the artist-dependent shift.
                val controlsOffsetYPx = (textBaseYDp + controlsOffsetYDp + controlsShiftDp) * density
                remoteViews.setFloat(R.id.textViewSecondary, "setTranslationY", controlsOffsetYPx)
                remoteViews.setFloat(R.id.textView, "setTranslationY", controlsOffsetYPx)
                remoteViews.setTextViewTextSize(R.id.musicTitle, TypedValue.COMPLEX_UNIT_PX, titleTextSizePx)
                remoteViews.setTextViewTextSize(R.id.musicArtist, TypedValue.COMPLEX_UNIT_PX, artistTextSizePx)
                remoteViews.setViewPadding(R.id.musicControlsContainer, 0, 0, 0, controlsBottomPaddingPx)
                remoteViews.setViewPadding(R.id.musicSkipPrevious, buttonPaddingPx, buttonPaddingPx, buttonPaddingPx, buttonPaddingPx)
                remoteViews.setViewPadding(R.id.musicToggle, buttonPaddingPx, buttonPaddingPx, buttonPaddingPx, buttonPaddingPx)
                remoteViews.setViewPadding(R.id.musicSkipNext, buttonPaddingPx, buttonPaddingPx, buttonPaddingPx, buttonPaddingPx)
            }
            // Non-plain styles take the album art size from the default inner size (wide), the
            // stack inner disc (stack), or a fixed 78 dp.
            if (!widgetStyle.isPlainStyle()) {
                albumArtSizeDp = if (widgetStyle.isWideStyle()) {
                    defaultInnerArtSizeDp
                } else if (widgetStyle.isStackStyle()) {
                    stackInnerDiscSizeDp
                } else {
                    78f
                }
            }
            // Converts the art size to whole pixels, at least 1. Example: 78 dp at density 2 is
            // 156 px, center-cropped and then cut to a circle.
            val artSizePx = MathUtils.coerceMinInt(RoundUtils.roundToInt(albumArtSizeDp * density), 1)
            val albumArtBitmap = toCircle(WidgetUtils.centerCropBitmap(albumArt, artSizePx, artSizePx))

            remoteViews.setImageViewBitmap(R.id.musicAlbumArt, albumArtBitmap)
            remoteViews.setImageViewBitmap(R.id.musicLpBg, albumArtBitmap)

            // The pause state shows only while playing without a pending resize. A pending resize
            // always shows the play mark, or hides it for non-wide styles.
            val playing = track.isPlaying
            val showPause = playing && !resizeMusicPending
            val showOppoMark = if (widgetStyle == WidgetStyle.small_music && !resizeMusicPending) {
                val manufacturer = Build.MANUFACTURER
                val brand = Build.BRAND
                (TextCompare.sameText(manufacturer, "oppo") || TextCompare.sameText(brand, "oppo")) && partnerIcon != null
            } else false
            // Non-wide styles use INVISIBLE during a pending resize so the hidden views keep their
            // space. Otherwise hidden views are GONE.
            val hiddenVisibility = if (resizeMusicPending && !widgetStyle.isWideStyle()) View.INVISIBLE else View.GONE
            remoteViews.setViewVisibility(R.id.imageView_play, if (showPause) View.VISIBLE else hiddenVisibility)
            remoteViews.setViewVisibility(R.id.imageView_play_mark, if (showPause) View.GONE else if (resizeMusicPending && !widgetStyle.isWideStyle()) View.INVISIBLE else View.VISIBLE)

            remoteViews.setImageViewResource(R.id.imageView_playingicon, if (showPause) R.drawable.ic_pause_vector else R.drawable.ic_play_arrow_vector)
            // The playing icon is hidden when the DeviceBrands check is true or when the record
            // overlay mark is shown.
            remoteViews.setViewVisibility(R.id.imageView_playingicon, if (redmiDevice || showOppoMark) View.GONE else if (resizeMusicPending && !widgetStyle.isWideStyle()) View.INVISIBLE else View.VISIBLE)

            // The overlay mark only exists for the small music style without a pending resize. It
            // shows the record overlay when one was drawn and is hidden otherwise.
            if (widgetStyle == WidgetStyle.small_music && !resizeMusicPending) {
                if (redmiDevice) {
                    remoteViews.setViewVisibility(R.id.musicOppoMark, View.GONE)
                } else if (showOppoMark) {
                    remoteViews.setImageViewBitmap(R.id.musicOppoMark, partnerIcon)
                    remoteViews.setViewVisibility(R.id.musicOppoMark, View.VISIBLE)
                } else {
                    remoteViews.setViewVisibility(R.id.musicOppoMark, View.GONE)
                }
            }

            // Without metadata, or with an empty title, the app name is shown as the title and the
            // artist is empty.
            val trackTitle = if (track.hasMetadata()) track.title.ifEmpty { context.getString(R.string.app_name) } else context.getString(R.string.app_name)
            val trackArtist = if (track.hasMetadata()) track.artist else ""

            // Wide and plain styles get the text but keep the views INVISIBLE. All other music
            // styles remove them with GONE.
            if (!widgetStyle.isPlainStyle() && !widgetStyle.isWideStyle()) {
                remoteViews.setViewVisibility(R.id.musicTitle, View.GONE)
                remoteViews.setViewVisibility(R.id.musicArtist, View.GONE)
            } else {
                remoteViews.setViewVisibility(R.id.musicTitle, View.INVISIBLE)
                remoteViews.setViewVisibility(R.id.musicArtist, View.INVISIBLE)
                remoteViews.setTextViewText(R.id.musicTitle, trackTitle)
                remoteViews.setTextViewText(R.id.musicArtist, trackArtist)
            }

            // Styles that are not wide, stack or plain get transparent buttons. The others get the
            // theme-tinted play or pause, next and previous icons.
            if (!widgetStyle.isWideStyle() && !widgetStyle.isStackStyle() && !widgetStyle.isPlainStyle()) {
                remoteViews.setImageViewResource(R.id.musicToggle, android.R.color.transparent)
                remoteViews.setImageViewResource(R.id.musicSkipNext, android.R.color.transparent)
                remoteViews.setImageViewResource(R.id.musicSkipPrevious, android.R.color.transparent)
            } else {
                remoteViews.setImageViewBitmap(R.id.musicToggle, F_2.tintedBitmap(context, if (playing) R.drawable.ic_music_pause_no_bg else R.drawable.ic_music_play_no_bg, normalizedThemeColor))
                remoteViews.setImageViewBitmap(R.id.musicSkipNext, F_2.tintedBitmap(context, R.drawable.ic_music_skip_next_no_bg, normalizedThemeColor))
                remoteViews.setImageViewBitmap(R.id.musicSkipPrevious, F_2.tintedBitmap(context, R.drawable.ic_music_skip_previous_no_bg, normalizedThemeColor))
            }

            if (widgetStyle.isWideStyle() || widgetStyle.isPlainStyle()) {
                remoteViews.setTextColor(R.id.musicTitle, normalizedThemeColor)
                remoteViews.setTextColor(R.id.musicArtist, normalizedThemeColor)
            }
            if (widgetStyle.isWideStyle() || widgetStyle.isStackStyle() || widgetStyle.isPlainStyle()) {
                remoteViews.setViewVisibility(R.id.textView, View.GONE)
            }
            // A pending resize removes the play button, controls and both text views, leaving the
            // badge image and the tap that reloads.
            if (resizeMusicPending) {
                remoteViews.setViewVisibility(R.id.music_play_pause, View.GONE)
                remoteViews.setViewVisibility(R.id.musicControlsContainer, View.GONE)
                remoteViews.setViewVisibility(R.id.textViewSecondary, View.GONE)
                remoteViews.setViewVisibility(R.id.textView, View.GONE)
            }

            // Active music binds each button to a broadcast with its own action and request-code
            // offset, so all three exist at once per widget. Without active music every button
            // opens the launch PendingIntent.
            val musicControlIntent = if (musicActive) {
                val musicIntent = Intent(context, MusicControlReceiver::class.java)
                musicIntent.action = ACTION_MUSIC_TOGGLE
                PendingIntent.getBroadcast(context, -1823548012 + appWidgetId, musicIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            } else {
                createLaunchPendingIntent(appWidgetId, context)
            }
            remoteViews.setOnClickPendingIntent(R.id.musicToggle, musicControlIntent)

            val skipNextIntent = if (musicActive) {
                val musicIntent = Intent(context, MusicControlReceiver::class.java)
                musicIntent.action = ACTION_MUSIC_NEXT
                PendingIntent.getBroadcast(context, -1202919943 + appWidgetId, musicIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            } else {
                createLaunchPendingIntent(appWidgetId, context)
            }
            remoteViews.setOnClickPendingIntent(R.id.musicSkipNext, skipNextIntent)

            val skipPreviousIntent = if (musicActive) {
                val musicIntent = Intent(context, MusicControlReceiver::class.java)
                musicIntent.action = ACTION_MUSIC_PREVIOUS
                PendingIntent.getBroadcast(context, -1169351939 + appWidgetId, musicIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            } else {
                createLaunchPendingIntent(appWidgetId, context)
            }
            remoteViews.setOnClickPendingIntent(R.id.musicSkipPrevious, skipPreviousIntent)
        } else if (widgetStyle.isAnimateStyle()) {
            // Animate styles pad the frame by 8 dp, apply the option defaults, and size the shaped
            // preview from the widget's shorter side.
            val density = context.resources.displayMetrics.density
            val fontPadding = RoundUtils.roundToInt(8 * density)
            remoteViews.setViewPadding(R.id.imageFrameLayout, 0, fontPadding, 0, fontPadding)
            widgetModel.options.applyDefaults()
            val animateShape = widgetModel.options.animateShapeType
            val animRotateType = widgetModel.options.animateRotateType
            // The play overlay shows when a rotate type is set, except for small_animate during an
            // untapped pending resize. Otherwise the play mark is shown.
            val animateShowPlay = !(widgetStyle == WidgetStyle.small_animate && !tapPending) && animRotateType != AnimateRotateType.unowned
            val previewBitmap = loadPreviewBitmap(context, widgetModel)
            val baseSizeScale = getWidgetSize(this, context, appWidgetId)
            val sizeList = baseSizeScale.sizeList
            // The animation area is 80% of the shorter side in dp, at least 1. Example: baseDp 150
            // gives 120 dp, which is 240 px at density 2 for the shaped bitmap.
            val fontScaleDp = MathUtils.coerceMin(MathUtils.coerceMin(baseSizeScale.baseDp, 1f) * 0.8f, 1f)
            val animateMaxPx = density * fontScaleDp
            RoundUtils.roundToInt(animateMaxPx)
            val animateMaxSizePx = MathUtils.coerceMinInt(RoundUtils.roundToInt(animateMaxPx), 1)
            if (sizeList.isNotEmpty()) {
                sizeList.joinToString(prefix = "[", postfix = "]") { it.toString() }
            }
            widgetStyle.name
            LoggerHolder.logger.debug()
            // On API 31 and later the view sizes are set directly at unit scale. Earlier versions
            // scale the view instead, by the area over 115 dp held to 0.5..4. Example: 120 dp
            // gives 1.043 and 40 dp gives 0.5.
            if (Build.VERSION.SDK_INT >= 31) {
                remoteViews.setFloat(R.id.imageView_animate, "setScaleX", 1f)
                remoteViews.setFloat(R.id.imageView_animate, "setScaleY", 1f)
                RemoteViewsSizes.setAnimateWidth(remoteViews, fontScaleDp)
                RemoteViewsSizes.setAnimateHeight(remoteViews, fontScaleDp)
                RemoteViewsSizes.setDiscBackWidth(remoteViews, fontScaleDp)
                RemoteViewsSizes.setDiscBackHeight(remoteViews, fontScaleDp)
                RemoteViewsSizes.setDiscWidth(remoteViews, fontScaleDp)
                RemoteViewsSizes.setDiscHeight(remoteViews, fontScaleDp)
                RemoteViewsSizes.setInnerArtWidth(remoteViews, fontScaleDp)
                RemoteViewsSizes.setInnerArtHeight(remoteViews, fontScaleDp)
                RemoteViewsSizes.setInnerBackWidth(remoteViews, fontScaleDp)
                RemoteViewsSizeHelpers.setInnerBackHeight(remoteViews, fontScaleDp)
            } else {
                val fallbackScale = MathUtils.clampFloat(fontScaleDp / 115f, 0.5f, 4f)
                remoteViews.setFloat(R.id.imageView_animate, "setScaleX", fallbackScale)
                remoteViews.setFloat(R.id.imageView_animate, "setScaleY", fallbackScale)
                remoteViews.setFloat(R.id.imageView_play, "setScaleX", 1f)
                remoteViews.setFloat(R.id.imageView_play, "setScaleY", 1f)
                remoteViews.setFloat(R.id.imageView_play_mark, "setScaleX", 1f)
                remoteViews.setFloat(R.id.imageView_play_mark, "setScaleY", 1f)
            }
            // The preview is cropped to the chosen shape, scaled to the square pixel size unless
            // it already matches, and given the configured shadow.
            val shaped = UiEncoderUtils.cropToShape(previewBitmap, animateShape, context)
            val shapedScaled = if (shaped.width == animateMaxSizePx && shaped.height == animateMaxSizePx) {
                shaped
            } else Bitmap.createScaledBitmap(shaped, animateMaxSizePx, animateMaxSizePx, true)
            val shadowed = applyBlurShadow(shapedScaled, widgetModel)
            previewBitmap.width
            previewBitmap.height
            shaped.width
            shaped.height
            shapedScaled.width
            shapedScaled.height
            shadowed.width
            shadowed.height
            LoggerHolder.logger.debug()
            remoteViews.setImageViewBitmap(R.id.musicAlbumArt, shadowed)
            remoteViews.setImageViewBitmap(R.id.musicLpBg, shadowed)
            // The extra animation layers and the music controls are removed, so only the shaped
            // image and the play indicators remain.
            remoteViews.setViewVisibility(R.id.imageView_thirdpartiniconbg, View.GONE)
            remoteViews.setViewVisibility(R.id.animateEffectLayer, View.GONE)
            remoteViews.setViewVisibility(R.id.animateBackgroundLayer, View.GONE)
            remoteViews.setViewVisibility(R.id.animateOverlayLayer, View.GONE)
            remoteViews.setViewVisibility(R.id.imageView_play, if (animateShowPlay) View.VISIBLE else View.GONE)
            remoteViews.setViewVisibility(R.id.imageView_play_mark, if (animateShowPlay) View.GONE else View.VISIBLE)
            remoteViews.setViewVisibility(R.id.imageView_playingicon, View.GONE)
            remoteViews.setViewVisibility(R.id.musicControlsContainer, View.GONE)
            remoteViews.setViewVisibility(R.id.textView, View.GONE)
            remoteViews.setViewVisibility(R.id.musicSkipPrevious, View.GONE)
            remoteViews.setViewVisibility(R.id.musicToggle, View.GONE)
            remoteViews.setViewVisibility(R.id.musicSkipNext, View.GONE)
        }

        // Music styles show the back bitmap as the logo when one exists. The small music style
        // without a pending resize uses it as is, having already been cropped square; other cases
        // resample it with scaleForSize.
        if (widgetStyle.isMusicStyle()) {
            if (logo != null) {
                val displayLogo = if (widgetStyle == WidgetStyle.small_music && !resizeMusicPending) logo else scaleForSize(logo)
                remoteViews.setImageViewBitmap(R.id.musicMiMusicMark, displayLogo)
                remoteViews.setViewVisibility(R.id.musicMiMusicMark, View.VISIBLE)
            } else {
                remoteViews.setViewVisibility(R.id.musicMiMusicMark, View.GONE)
            }
        }

        // Premium sets use vipOk when c_2.F() returns true and hide the button, otherwise vipNg
        // with the button shown.
        if (widgetModel.premium) {
            if (c_2.F()) {
                remoteViews.setViewVisibility(R.id.button_container, View.GONE)
                iconMode = OwnershipState.vipOk
            } else {
                remoteViews.setViewVisibility(R.id.button_container, View.VISIBLE)
                iconMode = OwnershipState.vipNg
            }
        } else if (widgetModel.partner) {
            // Saved partner items that are usable hide the button and become partnerProOk when
            // editable or partnerCreatorOk otherwise. Saved items that are not usable show the
            // reapply text as partnerNg.
            if (widgetModel.isPartnerItemSaved) {
                if (!widgetModel.isUsable()) {
                    remoteViews.setViewVisibility(R.id.button_container, View.VISIBLE)
                    remoteViews.setTextViewText(R.id.button, WidgetUtils.getAppString(R.string.reapply_this_item))
                    remoteViews.setTextViewText(R.id.button2, "")
                    iconMode = OwnershipState.partnerNg
                } else {
                    remoteViews.setViewVisibility(R.id.button_container, View.GONE)
                    iconMode = if (widgetModel.isPartnerItemEditable) OwnershipState.partnerProOk else OwnershipState.partnerCreatorOk
                }
            } else {
                // Unsaved partner items show the apply prompt and the compatibility note, and
                // count as partnerNg.
                remoteViews.setViewVisibility(R.id.button_container, View.VISIBLE)
                remoteViews.setTextViewText(R.id.button, WidgetUtils.getAppString(R.string.apply_this_item_set))
                remoteViews.setTextViewText(R.id.button2, WidgetUtils.getAppString(R.string.check_widget_compatibility_before_applying))
                iconMode = OwnershipState.partnerNg
            }
        } else if (widgetModel.activeStyle.supportsShadow(widgetModel.hasShadow())) {
            // Styles that support the model's shadow follow the same rule as premium sets.
            if (c_2.F()) {
                remoteViews.setViewVisibility(R.id.button_container, View.GONE)
                iconMode = OwnershipState.vipOk
            } else {
                remoteViews.setViewVisibility(R.id.button_container, View.VISIBLE)
                iconMode = OwnershipState.vipNg
            }
        } else {
            // Other sets hide the button. Main, music and group styles still become vipNg, with
            // the button shown, unless c_2.F() returns true or a partner item id exists. All
            // remaining styles stay unowned.
            remoteViews.setViewVisibility(R.id.button_container, View.GONE)
            if (widgetStyle.isMainStyle() || widgetStyle.isMusicStyle() || widgetStyle.isGroupStyle()) {
                if (!c_2.F() && !widgetModel.hasPartnerItemId()) {
                    remoteViews.setViewVisibility(R.id.button_container, View.VISIBLE)
                    iconMode = OwnershipState.vipNg
                } else {
                    remoteViews.setViewVisibility(R.id.button_container, View.GONE)
                    iconMode = OwnershipState.vipOk
                }
            }
        }
        Objects.toString(widgetModel.activeStyle)
        LoggerHolder.logger.debug()

        // Both stack views first get an "empty" adapter whose data URI includes the widget id. The
        // system tells factory intents apart by their data, so each widget keeps its own adapter.
        // The GIF, play and battery cases below replace one of them.
        val remoteViewsFactoryIntent = Intent(context, ImageRemoteViewsService::class.java)
        remoteViewsFactoryIntent.putExtra("targetKey", "empty")
        remoteViewsFactoryIntent.data = Uri.parse("content://sytenia/empty/$appWidgetId")
        remoteViews.setRemoteAdapter(R.id.stackView, remoteViewsFactoryIntent)
        remoteViews.setRemoteAdapter(R.id.stackView2, remoteViewsFactoryIntent)

        val batteryPhotoAvailableForBitmap = isBatteryPhotoAvailable(context, widgetModel)
        // Priority is GIF style, then play style, then the battery GIF. Each points its stack view
        // at a data URI with the widget id and the builder key. Only the matching stack view stays
        // visible, and the plain image is hidden except for play styles.
        if (widgetModel.activeStyle.isGifStyle()) {
            val remoteViewsFactoryIntentGif = Intent(context, ImageRemoteViewsService::class.java)
            remoteViewsFactoryIntentGif.putExtra("targetKey", targetKey)
            remoteViewsFactoryIntentGif.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            remoteViewsFactoryIntentGif.data = Uri.parse("content://sytenia/gif/$appWidgetId")
            remoteViews.setViewVisibility(R.id.placeholderView, View.GONE)
            remoteViews.setRemoteAdapter(R.id.stackView, remoteViewsFactoryIntentGif)
            remoteViews.setViewVisibility(R.id.imageView, View.GONE)
            remoteViews.setViewVisibility(R.id.stackView, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.stackView2, View.GONE)
        } else if (widgetModel.activeStyle.isPlayStyle()) {
            val remoteViewsFactoryIntentPlay = Intent(context, ImageRemoteViewsService::class.java)
            remoteViewsFactoryIntentPlay.putExtra("targetKey", targetKey)
            remoteViewsFactoryIntentPlay.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            remoteViewsFactoryIntentPlay.data = Uri.parse("content://sytenia/play/$appWidgetId")
            remoteViews.setViewVisibility(R.id.placeholderView, View.GONE)
            remoteViews.setRemoteAdapter(R.id.stackView2, remoteViewsFactoryIntentPlay)
            remoteViews.setViewVisibility(R.id.imageView, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.stackView, View.GONE)
            remoteViews.setViewVisibility(R.id.stackView2, View.VISIBLE)
        } else if (batteryPhotoAvailableForBitmap) {
            val remoteViewsFactoryIntentBatteryBitmap = Intent(context, ImageRemoteViewsService::class.java)
            remoteViewsFactoryIntentBatteryBitmap.putExtra("targetKey", targetKey)
            remoteViewsFactoryIntentBatteryBitmap.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            remoteViewsFactoryIntentBatteryBitmap.data = Uri.parse("content://sytenia/battery-gif/$appWidgetId")
            remoteViews.setViewVisibility(R.id.placeholderView, View.GONE)
            remoteViews.setRemoteAdapter(R.id.stackView2, remoteViewsFactoryIntentBatteryBitmap)
            remoteViews.setViewVisibility(R.id.imageView, View.GONE)
            remoteViews.setViewVisibility(R.id.stackView, View.GONE)
            remoteViews.setViewVisibility(R.id.stackView2, View.VISIBLE)
        } else {
            // With no animated source, both stack views are hidden and only the plain image shows.
            remoteViews.setViewVisibility(R.id.placeholderView, View.GONE)
            remoteViews.setViewVisibility(R.id.stackView, View.GONE)
            remoteViews.setViewVisibility(R.id.stackView2, View.GONE)
            remoteViews.setViewVisibility(R.id.imageView, View.VISIBLE)
        }

        val widgetBgBitmap = widgetModel.backImage
        // Only play styles with a selected frame and a back image show a background. It is
        // center-cropped to the current bitmap size and rounded for the widget size, which
        // defaults to small when unknown.
        if (widgetModel.activeStyle.isPlayStyle() && widgetModel.options.selectedFrameName.isNotEmpty() && widgetBgBitmap != null) {
            val widgetSize = WidgetSize.parseSourceKind(widgetType ?: "") ?: WidgetSize.small
            val roundedCroppedBitmap = WidgetHelper.roundCorners(WidgetUtils.centerCropBitmap(widgetBgBitmap, bitmapWidth, bitmapHeight), widgetSize)
            remoteViews.setImageViewBitmap(R.id.widget_background_container, roundedCroppedBitmap)
            remoteViews.setViewVisibility(R.id.widget_background_container, View.VISIBLE)
        } else {
            remoteViews.setViewVisibility(R.id.widget_background_container, View.GONE)
        }

        val firstWidgetSetPref = ReminderPrefs.firstWidgetSet
        // Written once, the first time any widget builds its views; later calls see the key and
        // skip the write.
        if (!PrefsUtils.hasPref(firstWidgetSetPref.prefKey())) {
            PrefsUtils.writeBooleanPref(firstWidgetSetPref.prefKey(), true)
        }

        iconMode.toString()
        LoggerHolder.logger.debug()
        // During an untapped pending resize the small_animate hint text is set. It shows only when
        // ownership is neither vipNg nor partnerNg.
        if (widgetStyle == WidgetStyle.small_animate && !tapPending) {
            val canShowHint = resizePending && iconMode != OwnershipState.vipNg && iconMode != OwnershipState.partnerNg
            remoteViews.setTextViewText(R.id.smallAnimateTapHint, context.getString(R.string.text_for_small_animate_resize_hint))
            remoteViews.setViewVisibility(R.id.smallAnimateTapHint, if (canShowHint) View.VISIBLE else View.GONE)
        }
        if (widgetStyle.isMusicStyle()) {
            // For music styles the ownership intent, when present, covers every tap target
            // including the three buttons. Otherwise the taps use createMusicIntent. The frame and
            // image get it only while a resize is pending, and music styles return here.
            val ownershipAction = createPendingIntent(context, appWidgetId, iconMode, widgetModel)
            val tapAction = ownershipAction ?: createMusicIntent(context, appWidgetId, resizeMusicPending, musicActive)
            if (widgetStyle.isMusicStyle() && resizeMusicPending) {
                remoteViews.setOnClickPendingIntent(R.id.imageView, tapAction)
                remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, tapAction)
            }
            if (ownershipAction != null) {
                remoteViews.setOnClickPendingIntent(R.id.musicToggle, ownershipAction)
                remoteViews.setOnClickPendingIntent(R.id.musicSkipNext, ownershipAction)
                remoteViews.setOnClickPendingIntent(R.id.musicSkipPrevious, ownershipAction)
            }
            remoteViews.setOnClickPendingIntent(R.id.music_play_pause, tapAction)
            remoteViews.setOnClickPendingIntent(R.id.music_title_container, tapAction)
            remoteViews.setOnClickPendingIntent(R.id.imageView_play_mark, tapAction)
            remoteViews.setOnClickPendingIntent(R.id.imageView_play, tapAction)
            if (widgetStyle == WidgetStyle.small_music && !resizeMusicPending) {
                remoteViews.setOnClickPendingIntent(R.id.musicOppoMark, tapAction)
            }
            return remoteViews
        }
        // A pending small_animate resize binds every image area and the hint to the tap broadcast,
        // which sets the tap flag and renders again. Ownership vipNg or partnerNg skips this and
        // falls to the ownership handling below.
        if (widgetStyle == WidgetStyle.small_animate && resizePending && iconMode != OwnershipState.vipNg && iconMode != OwnershipState.partnerNg) {
            val animateTapIntent = Intent(context, javaClass)
            animateTapIntent.action = ACTION_SMALL_ANIMATE_TAP
            animateTapIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            val animateTapPendingIntent = PendingIntent.getBroadcast(context, 10_000_000 + appWidgetId, animateTapIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, animateTapPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageView, animateTapPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageView_animate, animateTapPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageView_play_mark, animateTapPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageView_play, animateTapPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageView_playingicon, animateTapPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.smallAnimateTapHint, animateTapPendingIntent)
            return remoteViews
        }
        // Otherwise small_animate taps go through the reload broadcast that carries the launch
        // intent from createLaunchIntent. onReceive renders with the static layout, restores the
        // animation and then opens the target.
        if (widgetStyle == WidgetStyle.small_animate && iconMode != OwnershipState.vipNg && iconMode != OwnershipState.partnerNg) {
            val animateLaunchPendingIntent = createLaunchPendingIntent(context, appWidgetId,
                createLaunchIntent(context, appWidgetId, widgetStyle, widgetGroupId, targetKey, iconMode, widgetModel))
            remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, animateLaunchPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageView, animateLaunchPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageView_animate, animateLaunchPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageView_play_mark, animateLaunchPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageView_play, animateLaunchPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageView_playingicon, animateLaunchPendingIntent)
            return remoteViews
        }
        // Ordinal 2 skips everything to the payment screen. Ordinal 3 opens a non-empty partner
        // link and ordinal 5 the item page. Any other ordinal, or an empty partner link, continues
        // to the style-based targets.
        val ownershipOrdinal = iconMode.ordinal
        if (ownershipOrdinal != 2) {
            if (ownershipOrdinal != 3) {
                if (ownershipOrdinal == 5) {
                    val urlMarketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://gallery.example/i/" + widgetModel.partnerItemId))
                    urlMarketIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, PendingIntent.getActivity(context, 0, urlMarketIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                    return remoteViews
                }
            } else {
                val partnerNgLink = widgetModel.loadPartnerData()
                if (partnerNgLink.isNotEmpty()) {
                    val partnerLaunchIntent = Intent(Intent.ACTION_VIEW, Uri.parse(partnerNgLink))
                    partnerLaunchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, PendingIntent.getActivity(context, 0, partnerLaunchIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                    return remoteViews
                }
            }
            // Channel styles link to the channel page or build one from the id. The small channel
            // styles use the first video's link when it exists, and an empty result opens the site
            // root.
            if (widgetStyle.isYoutubeStyle()) {
                val channelId = widgetModel.channelId
                val partnerWebLink = WidgetUtils.getChannelDetails(channelId, false)
                val firstVideoInfo = WidgetUtils.getVideoInfo(0, channelId, false)
                var defaultWebLink = if ((partnerWebLink.second as String).isNotEmpty()) {
                    partnerWebLink.second as String
                } else if (channelId.isNotEmpty()) {
                    "https://www.youtube.com/channel/$channelId"
                } else ""
                val defaultVideoWebLink = if (firstVideoInfo.url.isNotEmpty()) {
                    firstVideoInfo.url
                } else if (firstVideoInfo.videoId.isNotEmpty()) {
                    "https://www.youtube.com/watch?v=" + firstVideoInfo.videoId
                } else ""
                if ((widgetStyle == WidgetStyle.small_youtube || widgetStyle == WidgetStyle.small_youtube_play) && defaultVideoWebLink.isNotEmpty()) {
                    defaultWebLink = defaultVideoWebLink
                }
                val intentWebLink = Intent(Intent.ACTION_VIEW, Uri.parse(defaultWebLink.ifEmpty { "https://www.youtube.com/" }))
                intentWebLink.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, PendingIntent.getActivity(context, appWidgetId + 9999999, intentWebLink, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                return remoteViews
            }
            // The app or URL move target applies only for vipOk or when c_2.F() returns true.
            // noAction clears the frame's click target entirely, and an empty value falls through.
            if (iconMode == OwnershipState.vipOk || c_2.F()) {
                if (widgetModel.moveApp == MoveApp.noAction) {
                    remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, null)
                    return remoteViews
                }
                if (widgetModel.moveApp == MoveApp.bundleId && widgetModel.moveValue.isNotEmpty()) {
                    val bundle = widgetModel.moveValue
                    val intentBundle = Intent(context, ShortcutActivity::class.java)
                    intentBundle.action = "com.sytenia.action.START"
                    intentBundle.putExtra("SHORTCUT_APP_LINK", bundle)
                    intentBundle.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, PendingIntent.getActivity(context, appWidgetId + 9999999, intentBundle, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                    return remoteViews
                }
                if (widgetModel.moveApp == MoveApp.url && widgetModel.moveValue.isNotEmpty()) {
                    val intentUrl = Intent(Intent.ACTION_VIEW, Uri.parse(widgetModel.moveValue))
                    intentUrl.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, PendingIntent.getActivity(context, appWidgetId + 9999999, intentUrl, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                    return remoteViews
                }
            }
            LoggerHolder.logger.debug()
            // Main styles open MainActivity in direct-open mode. The variant extra is true only
            // for the two style ordinals checked.
            if (widgetStyle.isMainStyle()) {
                val intentThumb = Intent(context, MainActivity::class.java)
                intentThumb.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                Constants.extraKeyList
                intentThumb.putExtra(Constants.EXTRA_DIRECT_OPEN, true)
                val specialLayoutKey = Constants.EXTRA_DIRECT_OPEN_VARIANT
                val styleOrdinal = widgetStyle.ordinal
                intentThumb.putExtra(specialLayoutKey, styleOrdinal == 70 || styleOrdinal == 110)
                intentThumb.putExtra(Constants.enableEditKey, widgetModel.isPartnerItemSaved)
                remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, PendingIntent.getActivity(context, appWidgetId + 9999999, intentThumb, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                return remoteViews
            }
            // Reminder-named styles open the reminder screen with request code 0.
            if (StringUtils.containsText(widgetStyle.name, "_reminder", false)) {
                val intentReminder = Intent(context, MainReminderActivity::class.java)
                intentReminder.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, PendingIntent.getActivity(context, 0, intentReminder, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                return remoteViews
            }
            val intentDetail = Intent(context, MainActivity::class.java)
            intentDetail.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // A group-named style with a group id passes the id. Other group styles pass the
            // widget id instead.
            if (StringUtils.containsText(widgetStyle.name, "group", false) && widgetGroupId.isNotEmpty()) {
                Constants.extraKeyList
                intentDetail.putExtra(Constants.EXTRA_GROUP, widgetGroupId)
                LoggerHolder.logger.debug()
            } else if (widgetStyle.isGroupStyle()) {
                Constants.extraKeyList
                intentDetail.putExtra(Constants.EXTRA_TARGET_WIDGET_ID, appWidgetId)
                LoggerHolder.logger.debug()
            } else {
                LoggerHolder.logger.debug()
            }
            intentDetail.putExtra(Constants.enableEditKey, widgetModel.isPartnerItemSaved)
            // A weather widget opens the weather page, daily for the styles that list the days.
            if (widgetStyle.name.contains("_weather")) intentDetail.putExtra(Constants.openWeather, widgetStyle == WidgetStyle.medium_weather || widgetStyle == WidgetStyle.large_weather_temperature)
            widgetModel.isPartnerItemSaved
            LoggerHolder.logger.debug()
            remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, PendingIntent.getActivity(context, appWidgetId + 9999999, intentDetail, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            return remoteViews
        }
        // Reached only for ownership ordinal 2: the frame opens the payment screen with the widget
        // id.
        val paymentIntent = Intent(context, PaymentActivity::class.java)
        paymentIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, PendingIntent.getActivity(context, 0, paymentIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        return remoteViews
    }

    /**
     * Wraps the optional launch intent, as a URI string, in a broadcast to this provider. The
     * fixed offset plus the widget id keeps one such PendingIntent per widget, and onReceive
     * parses the string back before starting it.
     */
    fun createLaunchPendingIntent(context: Context, widgetId: Int, launchIntent: Intent?): PendingIntent {
        val intent = Intent(context, this::class.java).apply {
            action = "com.sytenia.action.LAUNCH_SMALL_ANIMATE_AND_RELOAD"
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            if (launchIntent != null) {
                putExtra("extra_launch_intent_uri", launchIntent.toUri(Intent.URI_INTENT_SCHEME))
            }
        }
        return PendingIntent.getBroadcast(
            context,
            10000001 + widgetId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Handles resizes and repeated option callbacks. Managed styles are redrawn right away by the
     * slide or flip renderer. Other styles that really changed size are marked and reloaded
     * through scheduleDelayedUpdate.
     */
    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // A missing bundle, context or manager ends the callback without any change.
        if (newOptions == null) return
        val ctx = context ?: return
        val mgr = appWidgetManager ?: return

        val nowMs = System.currentTimeMillis()
        val lastAnimateMs = animateCache[appWidgetId] ?: 0L

        val minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0)
        val minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0)
        val maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0)
        val maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0)
        // The list of exact sizes is part of the signature on API 31 and later, so a change only
        // in that list still counts as a resize.
        val sizesSignature = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            newOptions.getParcelableArrayList<Parcelable>(AppWidgetManager.OPTION_APPWIDGET_SIZES)
                ?.joinToString { it.toString() } ?: ""
        } else {
            ""
        }
        // Example signature: "180,110,250,160|" before API 31. Two callbacks with the same four
        // values and the same list give the same key.
        val sizeKey = "$minWidth,$minHeight,$maxWidth,$maxHeight|$sizesSignature"

        // Debounce rapid callbacks: if size hasn't changed recently, skip reloading.
        val sameSize = sizeKey == resizeCache[appWidgetId]
        // firstSize is true while nothing is recorded for the widget. The same-size test then also
        // fails, because the recorded value is null.
        val firstSize = resizeCache[appWidgetId] == null

        Logger.d { "onAppWidgetOptionsChanged widgetId=$appWidgetId size=$minWidth,$minHeight-$maxWidth,$maxHeight sizes=$sizesSignature" }
        val widgetType = widgetType ?: return
        
        // The saved model is loaded only to read its style, which decides the path below. The
        // managed branch loads its own model again.
        val containerId = WidgetSetModel.getSavedIndex(appWidgetId, widgetType)
        val widgetModel = WidgetSetModel()
        widgetModel.loadWidget(ctx, containerId, widgetType)
        val widgetStyle = widgetModel.activeStyle
        // For managed styles the same size always returns, inside or outside the 500 ms window.
        if (widgetStyle.isManagedStyle()) {
            if (sameSize && (nowMs - lastAnimateMs) < 500L) return
            if (sameSize) {
                return
            }
            // First size seen for this widget: only remember it, no re-render.
            if (firstSize) {
                // The first size seen is only recorded, not redrawn; the time stamp starts the
                // same-size window.
                resizeCache[appWidgetId] = sizeKey
                animateCache[appWidgetId] = nowMs
                return
            }
            Logger.d { "Flip size changed: appWidgetId=$appWidgetId, $sizeKey" }
            resizeCache[appWidgetId] = sizeKey
            animateCache[appWidgetId] = nowMs
            // The size comes from widgetType, and any value other than large or medium counts as
            // small.
            val widgetSize = when (widgetType) {
                "large" -> WidgetSize.large
                "medium" -> WidgetSize.medium
                else -> WidgetSize.small
            }
            val baseKey = WidgetSetManager.buildWidgetKey(containerId, widgetType)
            // Slide styles redraw at once. keysInFlight.add returns false while a redraw for this
            // widget is running, and the callback is then skipped.
            if (widgetStyle.usesSlideRenderer()) {
                Logger.d { "Slide resize render: appWidgetId=$appWidgetId" }
                if (!SlideWidgetController.keysInFlight.add(appWidgetId)) {
                    Logger.d { "Slide resize render skipped (in progress): appWidgetId=$appWidgetId" }
                    return
                }
                try {
                    // A return inside the try still runs the finally block, so finishResizing is
                    // called on every exit from here.
                    val resolvedTarget = SlideWidgetController.currentTarget(appWidgetId, ctx) ?: return
                    val lookupStyle = SlideWidgetController.previewStyleName(appWidgetId, ctx)
                    val resolvedStyle = baseKey?.let { SlideWidgetController.resolveStyleName(it) } ?: lookupStyle
                    // The preview style name wins when it is not blank. Otherwise the name
                    // resolved from the builder key is used, and an empty string when neither
                    // exists.
                    val finalStyle = if (!lookupStyle.isNullOrBlank()) lookupStyle else (resolvedStyle ?: "")
                    // A cached model for the target is used when present. Otherwise one is loaded
                    // from the key and cached for the next resize.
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
                    // Slide flows restart at stage 0 and are marked as resizing before the update,
                    // with the license flag set only when an overlay state exists and is inactive.
                    val stageIndex = if (isSlide) 0 else null
                    val slideState =
                        if (isSlide) SlideWidgetController.buildOverlayState(ctx, widgetModel) else null
                    val license = slideState?.active == false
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
            // Flip styles use the same in-flight guard. Removing the widget id in finally frees it
            // even when resolving the target returns early or throws.
            val resolvers = FlipWidgetRenderer.keysInFlight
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
        // Non-managed styles ignore a same-size callback within 500 ms of the recorded time.
        if (sameSize && (nowMs - lastAnimateMs) < 500L) return

        // A real size change marks music and small_animate widgets for a resize reload, records
        // the new size and schedules a debounced render. A widget seen for the first time also
        // takes this path, so its first callback already marks it.
        if (!sameSize) {
            if (widgetStyle.isMusicStyle()) {
                val wasPending = isResizeReloadPending(appWidgetId)
                setMusicResizeReloadPending(appWidgetId, true)
                Logger.w { "Music style size changed: widgetId=$appWidgetId style=$widgetStyle wasPending=$wasPending oldKey=${resizeCache[appWidgetId]} newKey=$sizeKey -> setResizeReloadPending(true)" }
            } else if (widgetStyle == WidgetStyle.small_animate) {
                // small_animate also drops a recorded tap, so the resized widget waits for a new
                // tap before it animates again.
                val wasPending = isSmallAnimateResizeReloadPending(appWidgetId)
                setSmallAnimateResizeReloadPending(appWidgetId, true)
                setSmallAnimateTapPending(appWidgetId, false)
                Logger.w { "small_animate style size changed: widgetId=$appWidgetId style=$widgetStyle wasPending=$wasPending oldKey=${resizeCache[appWidgetId]} newKey=$sizeKey -> setSmallAnimateResizeReloadPending(true)" }
            }
            resizeCache[appWidgetId] = sizeKey
            // The size key and a reason text are passed to the delayed task. Repeated changes
            // within 500 ms collapse into one render.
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
            // The move reload also goes through the 500 ms debounce and leaves the resize flag
            // untouched.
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

    /**
     * Removes all per-widget state for deleted ids: the active mapping or icon keys in
     * preferences, the size and time records, any pending delayed render, every stored flag and
     * the layout variant.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        Logger.d { "onDeleted called for widget IDs: ${appWidgetIds?.map { it.toString() }?.toTypedArray()?.contentToString()}" }

        val chosenType = widgetType

        if (appWidgetIds != null) {
            for (widgetId in appWidgetIds) {
                // Size providers store an active mapping keyed by size and widget id. Icon
                // providers store two icon keys. Other kinds have no stored keys, but their shared
                // state is still cleared.
                if (chosenType == "small" || chosenType == "medium" || chosenType == "large") {
                    val mapKey = String.format(Constants.ACTIVE_MAPPING_KEY_TEMPLATE, chosenType, widgetId.toString())
                    val prefs = MyApp.instance.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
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
                // Cancelling the queued render keeps a delayed task from drawing into a widget id
                // that no longer exists.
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

    /**
     * Runs when the last widget of this provider goes away. It cancels every queued render and
     * clears the layout maps; stored flags stay until onDeleted removes them per id.
     */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        lastRenderByWidget.values.forEach { mainHandler.removeCallbacks(it) }
        lastRenderByWidget.clear()
        alternateLayoutCache.clear()
        layoutOverrideCache.clear()
        Logger.d { "onDisabled called" }
    }

    /**
     * Handles the custom tap, reload and launch actions with a valid widget id, and turns
     * single-id update broadcasts from scheduleAlarm into onUpdate on the provider for that size.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        Logger.d { "onReceive called with action: ${intent.action}" }

        when (intent.action) {
            "com.sytenia.action.TOGGLE_PLAY_PAUSE_AFTER_RESIZE" -> {
                // Ids at or below the invalid id are ignored. Otherwise the resize flag is cleared
                // before rendering, so the new render shows controls instead of the badge, and
                // then playback is toggled.
                val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                if (appWidgetId > AppWidgetManager.INVALID_APPWIDGET_ID) {
                    val wasPending = isResizeReloadPending(appWidgetId)
                    Logger.w { "${intent.action}: widgetId=$appWidgetId currentKey=${resizeCache[appWidgetId]} pendingBefore=$wasPending" }
                    setMusicResizeReloadPending(appWidgetId, false)
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    updateWidget(context, appWidgetManager, appWidgetId)
                    WidgetUtils.toggleMusicPlayback(context)
                }
            }

            "com.sytenia.action.RELOAD_MUSIC_AFTER_RESIZE" -> {
                // Same as the toggle action without touching playback: clear the resize flag, then
                // render the normal music layout.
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
                // Clears the resize flag and records the tap before rendering. createRemoteViews
                // then picks the animated layout, and renderWidget clears the tap flag after a
                // successful update.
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
                // Renders once with the static layout, then after 80 ms clears the resize flag,
                // renders the animation and starts the launch target. goAsync keeps the broadcast
                // alive until finish runs in the posted runnable.
                val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                if (appWidgetId > AppWidgetManager.INVALID_APPWIDGET_ID) {
                    Logger.d { "${intent.action}: $appWidgetId" }
                    val pending = goAsync()
                    val appContext = context.applicationContext
                    val appWidgetManager = AppWidgetManager.getInstance(context)

                    // Setting the resize flag without a tap makes this first render use the base
                    // layout and bind the tap broadcast.
                    setSmallAnimateTapPending(appWidgetId, false)
                    setSmallAnimateResizeReloadPending(appWidgetId, true)
                    updateWidget(context, appWidgetManager, appWidgetId)

                    val launchUri = intent.getStringExtra("extra_launch_intent_uri")
                    // The runnable uses the application context and the manager taken before
                    // goAsync, because it runs after onReceive has returned.
                    val timeoutRunnable = Runnable {
                        setSmallAnimateResizeReloadPending(appWidgetId, false)
                        updateWidget(appContext, appWidgetManager, appWidgetId)
                        try {
                            // Only a non-blank URI is parsed and started, with a new task flag,
                            // and only if isLaunchableFromWidget allows it. Parse and start errors
                            // are ignored so finish still runs.
                            if (!launchUri.isNullOrBlank()) {
                                val launchIntent = Intent.parseUri(launchUri, Intent.URI_INTENT_SCHEME)
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                if (isLaunchableFromWidget(appContext, launchIntent)) {
                                    appContext.startActivity(launchIntent)
                                }
                            }
                        } catch (_: Exception) {
                        }
                        pending.finish()
                    }
                    // The 80 ms delay lets the static render reach the host before the animated
                    // layout replaces it.
                    mainHandler.postDelayed(timeoutRunnable, 80L)
                }
            }

            "com.android.LIST_BUTTON_CLICKED" -> {
                // List item clicks are only logged; no widget is updated.
                if (intent.hasExtra("item_position")) {
                    val position = intent.getIntExtra("item_position", -1)
                    Logger.d { "onReceive: position: $position" }
                }
            }

            // Single-id update broadcasts, as sent by scheduleAlarm, create a new provider
            // instance for the widget's size and call its onUpdate for that id alone. Failures are
            // logged and swallowed.
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                    val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                    if (appWidgetId > AppWidgetManager.INVALID_APPWIDGET_ID) {
                        Logger.d { "onReceive: refresh for single app widget id: $appWidgetId" }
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

    /**
     * Restored widgets get new ids. The variant flag moves from each old id to the new id at the
     * same index, and the old id's flag is cleared.
     */
    override fun onRestored(context: Context, oldAppWidgetIds: IntArray?, newAppWidgetIds: IntArray?) {
        super.onRestored(context, oldAppWidgetIds, newAppWidgetIds)
        Logger.d { "onRestored called with old IDs: ${oldAppWidgetIds?.joinToString { it.toString() }}, new IDs: ${newAppWidgetIds?.joinToString { it.toString() }}" }
        if (oldAppWidgetIds == null || newAppWidgetIds == null) return

        // Only pairs present in both arrays are handled. Example: old [5, 6] and new [12, 6] move
        // 5 to 12 and skip 6 because the id is unchanged.
        val pairs = minOf(oldAppWidgetIds.size, newAppWidgetIds.size)
        for (i in 0 until pairs) {
            val oldId = oldAppWidgetIds[i]
            val newId = newAppWidgetIds[i]
            if (oldId == newId) continue

            // The old flag is read before it is cleared. A false old flag clears any leftover flag
            // on the new id too.
            val oldAlternate = isAnimatedLayoutAlternate(oldId)
            clearAnimatedLayoutAlternate(oldId)
            if (oldAlternate) {
                setMusicAnimatedLayoutAlternate(newId, true)
            } else {
                clearAnimatedLayoutAlternate(newId)
            }
        }
    }

    /**
     * Refreshes each id in turn, then starts WidgetService for non-icon providers when it is not
     * found running. A failure to start it is only logged.
     */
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
            if (providerKind != "iconwidget") {
                if (!isWidgetServiceRunning(context)) {
                    context.startService(serviceIntent)
                }
            }

        } catch (e: Exception) {
            Logger.e { "WidgetService not started" }
        }
    }

    /**
     * Strips the URI grant flags from the intent itself before resolving it. Only an activity that
     * is exported, or that belongs to another package, is allowed, so this app's non-exported
     * activities are refused.
     */
    private fun isLaunchableFromWidget(context: Context, launchIntent: Intent): Boolean {
        launchIntent.flags = launchIntent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
        val info = launchIntent.resolveActivityInfo(context.packageManager, 0) ?: return false
        return info.exported || info.packageName != context.packageName
    }

    /**
     * Subclasses supply the size key ("small", "medium", "large") or another type here, and the
     * provider kind, where "iconwidget" selects the icon path. A null in either stops most entry
     * points early.
     */
    abstract val widgetType: String?
    abstract val providerKind: String?
}
