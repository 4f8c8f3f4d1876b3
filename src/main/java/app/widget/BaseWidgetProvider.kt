package app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Paint
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.SizeF
import androidx.core.graphics.applyCanvas
import androidx.core.graphics.createBitmap
import app.constants.AspectRatio
import app.device.DeviceUtils
import app.files.FileUtils
import app.imaging.shadowBitmap
import app.logging.LoggerHolder
import app.split.WidgetUtils
import app.widget4.WidgetSize
import com.sytenia.entity.WidgetOptions
import com.sytenia.model.WidgetSetModel
import java.io.File
import kotlin.math.roundToInt
import kotlin.math.sqrt

abstract class BaseWidgetProvider : AppWidgetProvider() {

    @JvmField
    var bitmapWidth = 0
    @JvmField
    var bitmapHeight = 0

    companion object {
        /** Picks the layout resource, switching to a variant layout for the styles that have one. */
        fun selectLayoutRes(layoutRes: Int, style: WidgetStyle, isTablet: Boolean, widgetId: Int, wantAlternate: Boolean): Int {
            style.toString()
            LoggerHolder.logger.log()
            val overrideCache = layoutOverrideCache
            // The tablet path always drops the alternate state for this widget, even when a
            // variant layout is returned.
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
                if (!style.supportsAlternateLayout() || !wantAlternate) {
                    clearAnimatedLayoutAlternate(widgetId)
                    overrideCache.remove(widgetId)
                    return layoutRes
                }
                // The first call for a widget stores the negation of isAnimatedLayoutAlternate.
                // Later calls reuse that value until one of the removal branches clears it.
                val useAlternate = overrideCache.getOrPut(widgetId) {
                    !isAnimatedLayoutAlternate(widgetId)
                }
                style.toString()
                LoggerHolder.logger.log()
                return if (useAlternate) when (style.ordinal) {
                    47 -> 2131559010
                    91 -> 2131558739
                    123 -> 2131558645
                    else -> layoutRes
                } else layoutRes
            }
        }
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

            // If the orientation-preferred value is 0 or absent, this tries max and then min. It
            // is null when none is positive.
            val reportedWidthDp = preferredWidthDp.takeIf { it > 0 }?.toFloat()
                ?: options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0).takeIf { it > 0 }?.toFloat()
                ?: options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0).takeIf { it > 0 }?.toFloat()
            val reportedHeightDp = preferredHeightDp.takeIf { it > 0 }?.toFloat()
                ?: options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0).takeIf { it > 0 }?.toFloat()
                ?: options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0).takeIf { it > 0 }?.toFloat()
            // Converts texture pixels to dp and clamps to 1 dp, so a texture size of 0 still gives
            // a nonzero size.
            val renderWidthDp = textureWidth.toFloat().div(density).coerceAtLeast(1f)
            val renderHeightDp = textureHeight.toFloat().div(density).coerceAtLeast(1f)
            val widgetSizes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                options.getParcelableArrayList<SizeF>(AppWidgetManager.OPTION_APPWIDGET_SIZES).orEmpty()
            } else {
                emptyList()
            }
            // The size list is only read on API 31 and up. Entries with a zero side are dropped,
            // and an empty list yields null so the reported or render size is used.
            val bestReportedSize = widgetSizes
                .filter { it.width > 0f && it.height > 0f }
                .takeIf { it.isNotEmpty() }
                ?.run {
                    val baseWidth = reportedWidthDp ?: renderWidthDp
                    val baseHeight = reportedHeightDp ?: renderHeightDp
                    val baseArea = baseWidth * baseHeight
                    // Scores each candidate by squared dp distance plus 1% of the area difference.
                    // For a 200x100 base, 180x110 scores 400 + 100 + 200 * 0.01 = 502, and the
                    // lowest score wins.
                    minByOrNull { candidate ->
                        val dw = candidate.width - baseWidth
                        val dh = candidate.height - baseHeight
                        dw * dw + dh * dh + kotlin.math.abs(candidate.width * candidate.height - baseArea) * 0.01f
                    }
                }
            val resolvedWidthDp = (bestReportedSize?.width ?: reportedWidthDp ?: renderWidthDp).coerceAtLeast(1f)
            val resolvedHeightDp = (bestReportedSize?.height ?: reportedHeightDp ?: renderHeightDp).coerceAtLeast(1f)
            val resolvedMinDimensionDp = minOf(resolvedWidthDp, resolvedHeightDp).coerceAtLeast(1f)
            return WidgetRenderBounds(
                reportedWidthDp = reportedWidthDp,
                reportedHeightDp = reportedHeightDp,
                resolvedWidthDp = resolvedWidthDp,
                resolvedHeightDp = resolvedHeightDp,
                renderWidthDp = renderWidthDp,
                renderHeightDp = renderHeightDp,
                resolvedMinDimensionDp = resolvedMinDimensionDp,
                widgetSizesDp = widgetSizes,
            )
        }

        fun computeBitmapSize(context: Context, widgetId: Int, size: WidgetSize, width: Int, height: Int): Pair<Int, Int> {
            val density = context.resources.displayMetrics.density
            val bounds = getWidgetSize(context, widgetId, width, height)
            val targetWidth = (bounds.resolvedWidthDp * density).roundToInt().coerceAtLeast(1)
            val targetHeight = (bounds.resolvedHeightDp * density).roundToInt().coerceAtLeast(1)
            val ar: AspectRatio = size.aspectRatio()
            // An aspect side that is not positive falls back to the requested pixel size, clamped
            // to at least 1.
            val arWidth = ar.width.takeIf { it > 0f } ?: width.toFloat().coerceAtLeast(1f)
            val arHeight = ar.height.takeIf { it > 0f } ?: height.toFloat().coerceAtLeast(1f)
            val desiredWidthF = arWidth.coerceAtLeast(1f)
            val desiredHeightF = arHeight.coerceAtLeast(1f)
            val scaledWidthFromHeight = desiredWidthF / desiredHeightF * targetHeight
            // Fits the aspect ratio inside the target box. With a 400x200 px target, 1:1 gives 200
            // ≤ 400, so 200x200; 4:1 gives 800 > 400, so the width is capped and the result is
            // 400x100.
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
            // Scaling both sides by the square root shrinks the area by the byte ratio. 2000x1000
            // needs 8,000,000 bytes, and scale ≈ 0.7241 gives 1448x724, or 4,193,408 bytes.
            // Truncating with toInt keeps the result at or under the cap.
            val scale = sqrt(allocationCap.toDouble() / requestedBytes.toDouble())
            bitmapWidth = (bitmapWidth * scale).toInt().coerceAtLeast(1)
            bitmapHeight = (bitmapHeight * scale).toInt().coerceAtLeast(1)
            return Pair(bitmapWidth, bitmapHeight)
        }
        /**
         * The provider's bitmap size stands in for the texture size. While that size is still 0,
         * the render size clamps to 1 dp.
         */
        fun getWidgetSizeForProvider(provider: BaseWidgetProvider, context: Context, widgetId: Int): WidgetRenderBounds = getWidgetSize(context, widgetId, provider.bitmapWidth, provider.bitmapHeight)
        /**
         * This is true only on a tablet layout and for a style that has none of these features.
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
         * Both bounds are inclusive: 0.75 is slow and 1.5 is fast.
         */
        fun toAnimationSpeed(value: Float): SpeedType {
            return when {
                value <= 0.75f -> SpeedType.slow
                value >= 1.5f -> SpeedType.fast
                else -> SpeedType.normal
            }
        }
        fun setSmallAnimateTapPending(widgetId: Int, pending: Boolean) {
            val key = "small_animate_tap_pending_$widgetId"
            // Each widget id has its own key. Clearing removes the key rather than storing false,
            // and commit writes synchronously.
            if (pending) {
                android.support.v4.media.session.b_2.K().getSharedPreferences("widgetclubapp", 0)
                    ?.let { com.mbridge.msdk.video.signal.communication.b_2.s(it, key, true) }
            } else {
                android.support.v4.media.session.b_2.K().getSharedPreferences("widgetclubapp", 0)
                    ?.edit()?.remove(key)?.commit()
            }
        }
        fun setMusicResizeReloadPending(widgetId: Int, pending: Boolean) {
            LoggerHolder.logger.log()
            val key = "music_resize_reload_pending_$widgetId"
            if (pending) {
                android.support.v4.media.session.b_2.K().getSharedPreferences("widgetclubapp", 0)
                    ?.let { com.mbridge.msdk.video.signal.communication.b_2.s(it, key, true) }
            } else {
                android.support.v4.media.session.b_2.K().getSharedPreferences("widgetclubapp", 0)
                    ?.edit()?.remove(key)?.commit()
            }
        }
        fun setSmallAnimateResizeReloadPending(widgetId: Int, pending: Boolean) {
            LoggerHolder.logger.log()
            val key = "small_animate_resize_reload_pending_$widgetId"
            if (pending) {
                android.support.v4.media.session.b_2.K().getSharedPreferences("widgetclubapp", 0)
                    ?.let { com.mbridge.msdk.video.signal.communication.b_2.s(it, key, true) }
            } else {
                android.support.v4.media.session.b_2.K().getSharedPreferences("widgetclubapp", 0)
                    ?.edit()?.remove(key)?.commit()
            }
        }
        fun setMusicAnimatedLayoutAlternate(widgetId: Int, alternate: Boolean) {
            val key = MUSIC_ANIMATED_LAYOUT_ALTERNATE_PREFIX + widgetId
            // The in-memory cache is updated even when the preferences are null. After a clear it
            // holds false while the stored key is gone.
            alternateLayoutCache[widgetId] = alternate
            if (alternate) {
                android.support.v4.media.session.b_2.K().getSharedPreferences("widgetclubapp", 0)
                    ?.let { com.mbridge.msdk.video.signal.communication.b_2.s(it, key, true) }
            } else {
                android.support.v4.media.session.b_2.K().getSharedPreferences("widgetclubapp", 0)
                    ?.edit()?.remove(key)?.commit()
            }
            LoggerHolder.logger.log()
        }

        fun isBatteryPhotoAvailable(context: Context, model: WidgetSetModel): Boolean {
            val style = model.activeStyle
            val scope = style.isBatteryPhotoStyle() || style.isBatteryMascotStyle()
            if (!scope) return false
            // With a null receiver this only returns the last sticky battery intent and registers
            // nothing.
            val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val batteryPct = batteryIntent?.let { intent ->
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                // For level 37 and scale 200, this gives 18.5 → 18 → slot 1. A missing or invalid
                // level or scale counts as 100, which is slot 4.
                if (level < 0 || scale <= 0) null else ((level * 100).toFloat() / scale)
            }?.toInt()?.coerceIn(0, 100) ?: 100

            val slotIndex = when {
                batteryPct <= 5 -> 0
                batteryPct <= 20 -> 1
                batteryPct <= 50 -> 2
                batteryPct <= 80 -> 3
                else -> 4
            }
            val slot = WidgetOptions.getBatteryPhotoMediaSlotsOrDefaults(model.options).getOrNull(slotIndex)
            // A missing slot or a blank path returns false before any file lookup.
            val workingPath = slot?.videoPath.orEmpty().ifBlank { return false }
            val videoUri = runCatching { Uri.parse(workingPath) }.getOrNull()
            // A content URI cannot map to a File, so it yields false. A bare name without a slash
            // resolves inside filesDir.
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
            // Otherwise the check looks for a sibling file named from getFileName plus ".gif".
            val gifFile = directGif ?: videoFile.parentFile
                ?.let { File(it, "${FileUtils.getFileName(videoFile)}.gif") }
                ?.takeIf { it.exists() }
            return gifFile != null
        }
        fun translateBitmap(src: Bitmap, offsetX: Float, offsetY: Float): Bitmap {
            // Zero offsets return the same instance, not a copy.
            if (offsetX == 0f && offsetY == 0f) return src
            // Pixels shifted past the edges are clipped because the size stays the same. A null
            // config falls back to ARGB_8888.
            val result = createBitmap(src.width, src.height, src.config ?: Bitmap.Config.ARGB_8888)
            result.applyCanvas {
                drawBitmap(src, offsetX, offsetY, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
            }
            return result
        }
        fun applyBlurShadow(src: Bitmap, model: WidgetSetModel): Bitmap {
            // small_animate ignores the model and uses shadow 2, a 3x radius and no offset.
            val isSmallAnimate = model.activeStyle == WidgetStyle.small_animate
            val shadow = if (isSmallAnimate) 2f else model.shadowValue
            if (shadow <= 0f) return src
            val shadowMultiplier = if (model.activeStyle.isBlurStyle()) 5f else if (model.activeStyle.isOutlineStyle() || model.activeStyle.isShadowStyle()) 3.5f else 1f

            // For shadowValue 4 on an outline style, the radius is 4 * 3.5 = 14 and the offsets
            // are also scaled by 3.5.
            val radius = shadow * shadowMultiplier * (if (isSmallAnimate) 3f else 1f)
            if (radius <= 0f) return src
            val offsetX = if (isSmallAnimate) 0f else model.shadowX
            val offsetY = if (isSmallAnimate) 0f else model.shadowY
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

        @JvmField
        val resizeCache = LinkedHashMap<Int, Any>()
        @JvmField
        val animateCache = LinkedHashMap<Int, Any>()
        @JvmField
        val mainHandler = Handler(Looper.getMainLooper())
        @JvmField
        val lastRenderByWidget = LinkedHashMap<Int, Any>()
        private const val MUSIC_ANIMATED_LAYOUT_ALTERNATE_PREFIX = "music_animated_layout_alternate_"
        @JvmField
        val alternateLayoutCache = LinkedHashMap<Int, Boolean>()
        @JvmField
        val layoutOverrideCache = LinkedHashMap<Int, Boolean>()
    }
}
