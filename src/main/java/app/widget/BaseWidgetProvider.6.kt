package app.widget

import app.actions.DeviceBrands
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.b_2
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import app.constants.Constants
import app.prefs.PrefsUtils
import app.ui.WidgetUtils
import app.widget.ui.UiEncoderUtils
import app.widget4.ReminderPrefs
import app.widget4.WidgetHelper
import app.widget4.WidgetSize
import com.bumptech.glide.c_2
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.MainActivity
import com.sytenia.R
import com.sytenia.ShortcutActivity
import com.sytenia.entity.AnimateRotateType
import com.sytenia.helper.ImageRemoteViewsService
import com.sytenia.model.WidgetSetModel
import com.sytenia.ui.home.PaymentActivity
import com.sytenia.ui.reminder.MainReminderActivity
import com.sytenia.widget.music.MusicControlReceiver
import compat.RemoteViewsSizes
import extras.WidgetExtras
import helpers.WidgetHelpers
import java.util.Objects
import kotlin.math.sqrt
import logging.LoggerHolder
import music.MusicSessionManager
import ranges.MathUtils
import rounding.RoundUtils
import text.TextChecks
import text.TextCompare

// Base class for the home-screen widget providers: shared caches, the main-thread handler,
// and the builder for one widget instance's RemoteViews and click targets.
abstract class BaseWidgetProvider : AppWidgetProvider() {
    /**
     * These maps and the handler live in the companion, so every provider instance in the process
     * shares them. The system creates a fresh receiver object for each broadcast, so per-instance
     * fields would not survive from one update to the next.
     */
    companion object {
        private const val ACTION_MUSIC_TOGGLE = "com.sytenia.ACTION_TOGGLE_PLAY_PAUSE"
        private const val ACTION_MUSIC_NEXT = "com.sytenia.ACTION_SKIP_TO_NEXT"
        private const val ACTION_MUSIC_PREVIOUS = "com.sytenia.ACTION_SKIP_TO_PREVIOUS"
        internal const val ACTION_SMALL_ANIMATE_TAP = "com.sytenia.action.TRIGGER_SMALL_ANIMATE_TAP"
        @JvmField
        val resizeCache = LinkedHashMap<Any?, Any?>()
        @JvmField
        val animateCache = LinkedHashMap<Any?, Any?>()
        @JvmField
        val mainHandler = Handler(Looper.getMainLooper())
        @JvmField
        val lastRenderByWidget = LinkedHashMap<Any?, Any?>()
        @JvmField
        val layoutOverrideCache = LinkedHashMap<Any?, Any?>()
    }

    // Target size of the cropped background image.
    @JvmField
    var bitmapWidth: Int = 0
    /**
     * Both stay 0 until assigned. The play-style background crop further down uses them as its
     * target size.
     */
    @JvmField
    var bitmapHeight: Int = 0

    /**
     * Builds one widget instance's RemoteViews: layout choice, music or animate metrics, ownership
     * state, adapters, and finally exactly one click routing. Each routing branch returns early,
     * so the branch order decides which tap target wins.
     */
    fun createRemoteViews(
        context: Context, appWidgetId: Int, packageName: String, baseLayoutRes: Int, bitmap: Bitmap, logo: Bitmap?, partnerIcon: Bitmap?, widgetStyle: WidgetStyle, widgetGroupId: String, targetKey: String, widgetModel: WidgetSetModel
    ): RemoteViews {
        // The small_animate state comes from two per-widget flags. A pending resize reload also
        // drives the tap-hint and tap-broadcast paths below.
        val resizePending = widgetStyle == WidgetStyle.small_animate && isSmallAnimateResizeReloadPending(appWidgetId)
        val tapPending = widgetStyle == WidgetStyle.small_animate && (!resizePending || isSmallAnimateTapPending(appWidgetId))
        val musicActive = widgetStyle.isMusicStyle() && isMusicActive(context)
        val currentTrack = if (widgetStyle.isMusicStyle()) {
            MusicSessionManager.activeController
            MusicSessionManager.getCurrentTrack()
        } else null
        val resizeMusicPending = widgetStyle.isMusicStyle() && isResizeReloadPending(appWidgetId)
        val selectedLayout = if (widgetStyle.isAnimateStyle()) {
            // For small_animate this reduces to !resizePending, because tapPending is always true
            // when no resize is pending. During a resize reload the plain base layout is used
            // instead of the animated one.
            if (widgetStyle != WidgetStyle.small_animate || (!resizePending && tapPending)) {
                getAnimatedLayoutId(
                    context, packageName, baseLayoutRes, widgetModel.options.rotateType,
                    widgetModel.options.rotateValue, widgetModel.options.animationType,
                    widgetModel.options.animationValue, widgetStyle
                )
            } else baseLayoutRes
        } else if (widgetStyle.isMusicStyle()) {
            selectLayoutRes(baseLayoutRes, widgetStyle, resizeMusicPending, appWidgetId, currentTrack?.isPlaying ?: false)
        } else baseLayoutRes

        // If inflating the chosen layout id throws, the widget falls back to the base layout. The
        // base layout must therefore contain every view id touched below.
        val remoteViews = try {
            RemoteViews(packageName, selectedLayout)
        } catch (error: Exception) {
            LoggerHolder.logger.warn()
            RemoteViews(packageName, baseLayoutRes)
        }

        remoteViews.setImageViewBitmap(R.id.imageView, scaleForSize(bitmap))
        remoteViews.setViewVisibility(R.id.imageView, View.VISIBLE)

        // Starts as unowned and is only upgraded by the ownership block further down. Styles that
        // reach none of its branches keep unowned.
        var iconMode = OwnershipState.unowned
        if (widgetStyle.isMusicStyle()) {
            val density = context.resources.displayMetrics.density
            val redmiDevice = DeviceBrands.isRedmiDevice(context)
            // 8 dp of frame padding, e.g. 8 × 2.75 density = 22 px. It is reused in the stack
            // bottom padding.
            val framePaddingPx = density * 8f
            val fontPadding = RoundUtils.roundToInt(framePaddingPx)
            if (widgetStyle.isWideStyle()) {
                remoteViews.setViewPadding(R.id.imageFrameLayout, 0, fontPadding, 0, fontPadding)
            }
            remoteViews.setViewVisibility(R.id.music_play_pause, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.music_title_container, View.VISIBLE)

            val track = currentTrack ?: run {
                MusicSessionManager.activeController
                MusicSessionManager.getCurrentTrack()
            }
            // Used when the track carries no album art, so the art views never get a null bitmap.
            var albumArt = BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher_background)
            val trackArt = track.albumArt
            if (trackArt != null) {
                albumArt = trackArt
            }
            val rawThemeColor = widgetModel.themeColor
            val parsedColor = WidgetUtils.parseHexColor(rawThemeColor)
            // Alpha is clamped to 0..255 and recombined with the parsed RGB, e.g. a parsed alpha
            // of 300 becomes 255.
            val fixedAlpha = MathUtils.clampInt(WidgetUtils.parseAlphaFromHex(rawThemeColor), 0, 255)
            val normalizedThemeColor = Color.argb(fixedAlpha, Color.red(parsedColor), Color.green(parsedColor), Color.blue(parsedColor))

            val baseSizeScale = getWidgetSize(this, context, appWidgetId)
            if (baseSizeScale.sizeList.isNotEmpty()) {
                baseSizeScale.sizeList.joinToString(prefix = "[", postfix = "]") { it.toString() }
            }
            val resolvedWidth = if (widgetStyle.isWideStyle()) baseSizeScale.resolvedWidthDp else baseSizeScale.resolvedWidthDp
            val resolvedHeight = if (widgetStyle.isWideStyle()) baseSizeScale.resolvedHeightDp else baseSizeScale.resolvedHeightDp
            // The floor of 1 keeps every size derived from renderScale positive.
            val renderScale = if (widgetStyle.isWideStyle()) MathUtils.coerceMin(baseSizeScale.baseDp, 1f) else MathUtils.coerceMin(baseSizeScale.baseDp, 1f)
            val scalePx = renderScale * density
            widgetStyle.name
            LoggerHolder.logger.debug()
            widgetStyle.name
            LoggerHolder.logger.debug()

            // Base unit of the stack layout, limited by the height and the width ratio.
            var stackUnitDp = Math.min(resolvedHeight, resolvedWidth / 2.1392405f)
            if (stackUnitDp < 1f) {
                stackUnitDp = 1f
            }
            val stackUnitPx = stackUnitDp * density

            // Metrics of the default, wide style.
            val defaultArtSizeDp = WidgetHelpers.artSize(renderScale)
            // The disc back is √2 times the art size and never smaller than it, e.g. art 100 dp
            // gives a disc of about 141.4 dp.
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
            // Example: renderScale 150 dp at density 2.75 gives scalePx 412.5, title 37.1 px and
            // artist 27.2 px. The 12 px and 10 px floors apply only on very small widgets.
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
            // Buttons are at least 20 dp, e.g. 0.18 × 150 = 27 dp.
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
            var artSizeDp = b_2.X(renderScale)
            var albumArtSizeDp = b_2.X(renderScale) * 0.68f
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
            val plainIconOffsetXDp = b_2.X(renderScale) * 0.52f
            // The negative factor shifts the playing icon upward in the plain style.
            val plainIconOffsetYDp = b_2.X(renderScale) * -0.12f
            val plainContainerOffsetYDp = b_2.W(renderScale)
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
            val plainTextOffsetXDp = b_2.a0(renderScale)
            var titleOffsetYDp = b_2.c0(renderScale)
            var artistOffsetYDp = b_2.n(renderScale)
            val plainControlsOffsetYDp = b_2.z(renderScale)
            // The plain text baseline is the title height in dp, plus half of any spare height,
            // plus the container offset, plus the art size. This places the title just below the
            // art.
            var textBaseYDp = plainTitleTextSizePx / density + (MathUtils.coerceMin((resolvedHeight - renderScale) * 0.5f, 0f) + plainContainerOffsetYDp + artSizeDp)
            val plainButtonSizeBaseDp = 0.12f * renderScale
            // The 12 dp floor applies until renderScale reaches 100 dp.
            var buttonSizeDp = if (plainButtonSizeBaseDp < 12f) 12f else plainButtonSizeBaseDp
            val plainButtonSpacingDp = b_2.y(renderScale)
            var buttonPaddingPx = RoundUtils.roundToInt(0.008f * scalePx)
            if (buttonPaddingPx < 1) {
                buttonPaddingPx = 1
            }
            // The factor is 0, so the plain style always ends up with zero bottom padding on the
            // controls.
            var plainControlsBottomPaddingPx = RoundUtils.roundToInt(scalePx * 0.0f)
            if (plainControlsBottomPaddingPx < 0) {
                plainControlsBottomPaddingPx = 0
            }
            var containerOffsetXDp = b_2.u(resolvedWidth, renderScale)

            // Pick the plain or default value for each metric.
            if (!widgetStyle.isPlainStyle()) {
                artSizeDp = defaultArtSizeDp
            }
            // Only the wide style keeps the larger √2 disc. Every other style uses a disc the same
            // size as the art.
            if (!widgetStyle.isWideStyle()) {
                discSizeDp = artSizeDp
            }
            // Captured before the plain override. The wide style uses it for the album art bitmap
            // size below.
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
                // Only the plain style shifts the title container horizontally.
                containerOffsetXDp = 0f
            }
            if (widgetStyle.isPlainStyle()) {
                containerOffsetYDp = plainContainerOffsetYDp
            }
            val titleTextSizePx = if (widgetStyle.isPlainStyle()) plainTitleTextSizePx else defaultTitleTextSizePx
            if (!widgetStyle.isPlainStyle()) {
                artistTextSizePx = defaultArtistTextSizePx
            }
            if (!widgetStyle.isPlainStyle()) {
                controlsSizeDp = defaultControlsSizeDp
            }
            // Adds exactly 20 px, converted to dp. At density 2.0 this is 10 dp, added to the
            // frame size on API 31+.
            val extraHeightDp = if (widgetStyle == WidgetStyle.small_music) {
                val manufacturer = Build.MANUFACTURER
                val brand = Build.BRAND
                if ((TextCompare.matches(manufacturer, "motorola") || TextCompare.matches(brand, "motorola")) && !resizeMusicPending) {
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
                // Non-plain styles place text and controls only by their own offsets, with no
                // art-based baseline.
                textBaseYDp = 0f
            }
            val hasArtist = widgetStyle.isPlainStyle() && track.hasMetadata() && !TextChecks.isBlankText(track.artist)
            // Without an artist line, the controls shift by the height of that missing line in dp.
            val controlsShiftDp = if (widgetStyle.isPlainStyle()) {
                if (hasArtist) b_2.m(scalePx, density) else artistTextSizePx / density
            } else 0f

            // Metrics of the stack style.
            val stackArtSizeDp = c_2.P(stackUnitDp)
            var stackInnerArtSizeDp = c_2.P(stackUnitDp) * 0.68f
            if (stackInnerArtSizeDp < 1f) {
                stackInnerArtSizeDp = 1f
            }
            var stackCenterSizeDp = c_2.P(stackUnitDp) * 0.5f
            if (stackCenterSizeDp < 1f) {
                stackCenterSizeDp = 1f
            }
            var stackHoleSizeDp = c_2.P(stackUnitDp) * 0.94f
            if (stackHoleSizeDp < 1f) {
                stackHoleSizeDp = 1f
            }
            val stackIconOffsetXDp = c_2.Q(stackUnitDp)
            val stackIconOffsetYDp = c_2.R(stackUnitDp)
            // How far the playing icon's centre circle reaches past the art edge, floored at 0.
            val stackOverflowDp = MathUtils.coerceMin(stackCenterSizeDp * 0.5f + stackIconOffsetXDp - stackArtSizeDp * 0.5f, 0f)
            // On Redmi devices the disc grows by half the overflow, and the text below moves up by
            // half of that growth.
            val stackGrowDp = if (redmiDevice) stackOverflowDp * 0.5f else 0f
            val stackDiscSizeDp = stackArtSizeDp + stackGrowDp
            // Inner art scales with the disc growth, keeping the 0.68 ratio. The guard avoids
            // dividing by a zero art size.
            val stackInnerDiscSizeDp = if (stackArtSizeDp > 0f) stackInnerArtSizeDp / stackArtSizeDp * stackDiscSizeDp else stackInnerArtSizeDp
            // The frame is wide enough for the overflow on both sides, e.g. art 80 dp with 5 dp
            // overflow gives 90 dp.
            val stackFrameWidthDp = MathUtils.coerceMin(stackOverflowDp * 2f + stackArtSizeDp, stackArtSizeDp)
            val stackFrameHeightDp = if (redmiDevice) stackDiscSizeDp else MathUtils.coerceMin(stackArtSizeDp, stackHoleSizeDp)
            val stackContainerOffsetXDp = c_2.k(resolvedWidth, stackUnitDp) + stackGrowDp
            val stackTextOffsetYDp = if (redmiDevice) -(stackGrowDp * 0.5f) else 0f
            // This inverts the unit rule above, e.g. unit 110 dp gives 110 × 2.1392405 ≈ 235.3 dp,
            // and the text offset is a quarter of that, about 58.8 dp.
            val stackWidthDp = MathUtils.coerceMin(stackUnitDp * 2.1392405f, 1f)
            val stackTextOffsetXDp = 0.25f * stackWidthDp
            val stackTextSpacingDp = c_2.p(stackUnitDp)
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
            // Example: 235.3 dp width, 18 px side padding at density 2.75 gives 117.66 − 13.09 ≈
            // 104.6 dp.
            val stackControlsSizeDp = MathUtils.coerceMin(stackWidthDp * 0.5f - stackSidePaddingPx / density * 2f, 1f)
            val stackTopGapPx = MathUtils.coerceMinInt(RoundUtils.roundToInt(MathUtils.coerceMin((resolvedHeight - stackArtSizeDp) * 0.5f, 0f) * density), 0)
            val stackButtonSizePx = MathUtils.coerceMinInt(RoundUtils.roundToInt(stackButtonSizeDp * density), 0)
            // The bottom padding reserves the frame padding, the gap above the art, and one button
            // height, so the controls sit above the buttons.
            val stackBottomPaddingPx = MathUtils.coerceMinInt(RoundUtils.roundToInt(framePaddingPx), 0) + stackTopGapPx + stackButtonSizePx

            // Layout sizes are only pushed on API 31 and later. Below that no size call is made,
            // so the inflated layout's own sizes stand.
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
            // Styles that are neither wide, plain nor stack get no translation or text sizing
            // here.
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
                remoteViews.setFloat(R.id.music_title_container, "setTranslationX", containerOffsetXDp * density)
                remoteViews.setFloat(R.id.music_title_container, "setTranslationY", containerOffsetYDp * density)
                remoteViews.setFloat(R.id.imageView_playingicon, "setTranslationX", iconOffsetXDp * density)
                remoteViews.setFloat(R.id.imageView_playingicon, "setTranslationY", (iconOffsetYDp + containerOffsetYDp) * density)
                val textOffsetXPx = textOffsetXDp * density
                remoteViews.setFloat(R.id.musicTitle, "setTranslationX", textOffsetXPx)
                remoteViews.setFloat(R.id.musicArtist, "setTranslationX", textOffsetXPx)
                remoteViews.setFloat(R.id.musicTitle, "setTranslationY", (textBaseYDp + titleOffsetYDp) * density)
                remoteViews.setFloat(R.id.musicArtist, "setTranslationY", (textBaseYDp + artistOffsetYDp) * density)
                // Both text views share one Y position: baseline, controls offset, and the
                // artist-dependent shift.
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
            if (!widgetStyle.isPlainStyle()) {
                // The album art size is picked per style. The 78 dp value applies to styles that
                // are neither wide, stack nor plain.
                albumArtSizeDp = if (widgetStyle.isWideStyle()) {
                    defaultInnerArtSizeDp
                } else if (widgetStyle.isStackStyle()) {
                    stackInnerDiscSizeDp
                } else {
                    78f
                }
            }
            // At least 1 px, so the crop never asks for an empty bitmap.
            val artSizePx = MathUtils.coerceMinInt(RoundUtils.roundToInt(albumArtSizeDp * density), 1)
            val albumArtBitmap = toCircle(WidgetUtils.centerCropBitmap(albumArt, artSizePx, artSizePx))

            remoteViews.setImageViewBitmap(R.id.musicAlbumArt, albumArtBitmap)
            // The same circular bitmap feeds both the art and the LP background.
            remoteViews.setImageViewBitmap(R.id.musicLpBg, albumArtBitmap)

            val playing = track.isPlaying
            // While a resize reload is pending the pause state is never shown, even if the track
            // is playing.
            val showPause = playing && !resizeMusicPending
            val showOppoMark = if (widgetStyle == WidgetStyle.small_music && !resizeMusicPending) {
                val manufacturer = Build.MANUFACTURER
                val brand = Build.BRAND
                (TextCompare.matches(manufacturer, "oppo") || TextCompare.matches(brand, "oppo")) && partnerIcon != null
            } else false
            // INVISIBLE keeps the view's layout space during a non-wide resize reload. GONE lets
            // the layout collapse.
            val hiddenVisibility = if (resizeMusicPending && !widgetStyle.isWideStyle()) View.INVISIBLE else View.GONE
            remoteViews.setViewVisibility(R.id.imageView_play, if (showPause) View.VISIBLE else hiddenVisibility)
            remoteViews.setViewVisibility(R.id.imageView_play_mark, if (showPause) View.GONE else if (resizeMusicPending && !widgetStyle.isWideStyle()) View.INVISIBLE else View.VISIBLE)

            remoteViews.setImageViewResource(R.id.imageView_playingicon, if (showPause) R.drawable.ic_pause_vector else R.drawable.ic_play_arrow_vector)
            // The playing icon is hidden on Redmi devices and whenever the partner mark is shown
            // in its place.
            remoteViews.setViewVisibility(R.id.imageView_playingicon, if (redmiDevice || showOppoMark) View.GONE else if (resizeMusicPending && !widgetStyle.isWideStyle()) View.INVISIBLE else View.VISIBLE)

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

            // Falls back to the app name when there is no metadata or the title is empty. The
            // artist becomes empty.
            val trackTitle = if (track.hasMetadata()) track.title.ifEmpty { context.getString(R.string.app_name) } else context.getString(R.string.app_name)
            val trackArtist = if (track.hasMetadata()) track.artist else ""

            if (!widgetStyle.isPlainStyle() && !widgetStyle.isWideStyle()) {
                remoteViews.setViewVisibility(R.id.musicTitle, View.GONE)
                remoteViews.setViewVisibility(R.id.musicArtist, View.GONE)
            } else {
                // The text is set, but the views stay INVISIBLE here. They keep their space
                // without being drawn.
                remoteViews.setViewVisibility(R.id.musicTitle, View.INVISIBLE)
                remoteViews.setViewVisibility(R.id.musicArtist, View.INVISIBLE)
                remoteViews.setTextViewText(R.id.musicTitle, trackTitle)
                remoteViews.setTextViewText(R.id.musicArtist, trackArtist)
            }

            // These styles keep the buttons as click targets but draw nothing on them.
            if (!widgetStyle.isWideStyle() && !widgetStyle.isStackStyle() && !widgetStyle.isPlainStyle()) {
                remoteViews.setImageViewResource(R.id.musicToggle, android.R.color.transparent)
                remoteViews.setImageViewResource(R.id.musicSkipNext, android.R.color.transparent)
                remoteViews.setImageViewResource(R.id.musicSkipPrevious, android.R.color.transparent)
            } else {
                // Icons are tinted with the normalized theme colour.
                remoteViews.setImageViewBitmap(R.id.musicToggle, F_2.r(context, if (playing) R.drawable.ic_music_pause_no_bg else R.drawable.ic_music_play_no_bg, normalizedThemeColor))
                remoteViews.setImageViewBitmap(R.id.musicSkipNext, F_2.r(context, R.drawable.ic_music_skip_next_no_bg, normalizedThemeColor))
                remoteViews.setImageViewBitmap(R.id.musicSkipPrevious, F_2.r(context, R.drawable.ic_music_skip_previous_no_bg, normalizedThemeColor))
            }

            if (widgetStyle.isWideStyle() || widgetStyle.isPlainStyle()) {
                remoteViews.setTextColor(R.id.musicTitle, normalizedThemeColor)
                remoteViews.setTextColor(R.id.musicArtist, normalizedThemeColor)
            }
            if (widgetStyle.isWideStyle() || widgetStyle.isStackStyle() || widgetStyle.isPlainStyle()) {
                remoteViews.setViewVisibility(R.id.textView, View.GONE)
            }
            // During a music resize reload every control and text container is removed.
            if (resizeMusicPending) {
                remoteViews.setViewVisibility(R.id.music_play_pause, View.GONE)
                remoteViews.setViewVisibility(R.id.musicControlsContainer, View.GONE)
                remoteViews.setViewVisibility(R.id.textViewSecondary, View.GONE)
                remoteViews.setViewVisibility(R.id.textView, View.GONE)
            }

            // Request codes are offset by appWidgetId, so each widget gets its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes the extras on reuse. Without active music, taps open
            // the launch intent instead.
            val musicControlIntent = if (musicActive) {
                val musicIntent = Intent(context, MusicControlReceiver::class.java)
                musicIntent.action = ACTION_MUSIC_TOGGLE
                PendingIntent.getBroadcast(context, -1823548012 + appWidgetId, musicIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            } else {
                createLaunchPendingIntent(appWidgetId, context)
            }
            // A later setOnClickPendingIntent on the same view replaces this one. The ownership
            // action below relies on that.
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
            val density = context.resources.displayMetrics.density
            val fontPadding = RoundUtils.roundToInt(8 * density)
            remoteViews.setViewPadding(R.id.imageFrameLayout, 0, fontPadding, 0, fontPadding)
            // reset() runs before the shape and rotate values are read here.
            widgetModel.options.reset()
            val animateShape = widgetModel.options.shapeType
            val animRotateType = widgetModel.options.rotateType
            // The play view is hidden for small_animate without a pending tap, and whenever the
            // rotate type is unowned.
            val animateShowPlay = !(widgetStyle == WidgetStyle.small_animate && !tapPending) && animRotateType != AnimateRotateType.unowned
            val previewBitmap = loadPreviewBitmap(context, widgetModel)
            val baseSizeScale = getWidgetSize(this, context, appWidgetId)
            val sizeList = baseSizeScale.sizeList
            // Example: baseDp 115 gives 92 dp. At density 2.75 the bitmap target is round(253) =
            // 253 px, never below 1.
            val fontScaleDp = MathUtils.coerceMin(MathUtils.coerceMin(baseSizeScale.baseDp, 1f) * 0.8f, 1f)
            val animateMaxPx = density * fontScaleDp
            RoundUtils.roundToInt(animateMaxPx)
            val animateMaxSizePx = MathUtils.coerceMinInt(RoundUtils.roundToInt(animateMaxPx), 1)
            if (sizeList.isNotEmpty()) {
                sizeList.joinToString(prefix = "[", postfix = "]") { it.toString() }
            }
            widgetStyle.name
            LoggerHolder.logger.debug()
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
                // Before API 31 the image is scaled relative to a 115 dp reference and clamped to
                // 0.5..4, e.g. 92 dp gives 0.8.
                val fallbackScale = MathUtils.clampFloat(fontScaleDp / 115f, 0.5f, 4f)
                remoteViews.setFloat(R.id.imageView_animate, "setScaleX", fallbackScale)
                remoteViews.setFloat(R.id.imageView_animate, "setScaleY", fallbackScale)
                remoteViews.setFloat(R.id.imageView_play, "setScaleX", 1f)
                remoteViews.setFloat(R.id.imageView_play, "setScaleY", 1f)
                remoteViews.setFloat(R.id.imageView_play_mark, "setScaleX", 1f)
                remoteViews.setFloat(R.id.imageView_play_mark, "setScaleY", 1f)
            }
            val shaped = UiEncoderUtils.cropToShape(previewBitmap, animateShape, context)
            // Rescaling is skipped when the shaped bitmap already has the target size.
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

        if (widgetStyle.isMusicStyle()) {
            if (logo != null) {
                // Only small_music outside a resize reload uses the logo unscaled.
                val displayLogo = if (widgetStyle == WidgetStyle.small_music && !resizeMusicPending) logo else scaleForSize(logo)
                remoteViews.setImageViewBitmap(R.id.musicMiMusicMark, displayLogo)
                remoteViews.setViewVisibility(R.id.musicMiMusicMark, View.VISIBLE)
            } else {
                remoteViews.setViewVisibility(R.id.musicMiMusicMark, View.GONE)
            }
        }

        // Ownership decides whether the button bar shows, and sets iconMode. iconMode then drives
        // all click routing below. The first matching branch wins.
        if (widgetModel.isPremium) {
            if (c_2.F()) {
                remoteViews.setViewVisibility(R.id.button_container, View.GONE)
                iconMode = OwnershipState.vipOk
            } else {
                remoteViews.setViewVisibility(R.id.button_container, View.VISIBLE)
                iconMode = OwnershipState.vipNg
            }
        } else if (widgetModel.isPartner) {
            // A saved but unusable partner item asks for reapply. An unsaved one asks to apply,
            // with a compatibility note.
            if (widgetModel.isPartnerItemSaved) {
                if (!widgetModel.isUsable) {
                    remoteViews.setViewVisibility(R.id.button_container, View.VISIBLE)
                    remoteViews.setTextViewText(R.id.button, WidgetUtils.getAppString(R.string.reapply_this_item))
                    remoteViews.setTextViewText(R.id.button2, "")
                    iconMode = OwnershipState.partnerNg
                } else {
                    remoteViews.setViewVisibility(R.id.button_container, View.GONE)
                    iconMode = if (widgetModel.isPartnerItemEditable) OwnershipState.partnerProOk else OwnershipState.partnerCreatorOk
                }
            } else {
                remoteViews.setViewVisibility(R.id.button_container, View.VISIBLE)
                remoteViews.setTextViewText(R.id.button, WidgetUtils.getAppString(R.string.apply_this_item_set))
                remoteViews.setTextViewText(R.id.button2, WidgetUtils.getAppString(R.string.check_widget_compatibility_before_applying))
                iconMode = OwnershipState.partnerNg
            }
        } else if (widgetModel.activeStyle.supportsShadow(widgetModel.hasShadow())) {
            if (c_2.F()) {
                remoteViews.setViewVisibility(R.id.button_container, View.GONE)
                iconMode = OwnershipState.vipOk
            } else {
                remoteViews.setViewVisibility(R.id.button_container, View.VISIBLE)
                iconMode = OwnershipState.vipNg
            }
        } else {
            remoteViews.setViewVisibility(R.id.button_container, View.GONE)
            // Only main, music and group styles can become vipNg here, and only when c_2.F() is
            // false and there is no partner item id.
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

        // RemoteViewsService matches factories by Intent.filterEquals, which ignores extras. The
        // per-widget data URI keeps factories for different widgets and kinds apart. Both stack
        // views get this adapter first, so each has one on every path.
        val remoteViewsFactoryIntent = Intent(context, ImageRemoteViewsService::class.java)
        remoteViewsFactoryIntent.putExtra("targetKey", "empty")
        remoteViewsFactoryIntent.data = Uri.parse("content://sytenia/empty/$appWidgetId")
        remoteViews.setRemoteAdapter(R.id.stackView, remoteViewsFactoryIntent)
        remoteViews.setRemoteAdapter(R.id.stackView2, remoteViewsFactoryIntent)

        val batteryPhotoAvailableForBitmap = isBatteryPhotoAvailable(context, widgetModel)
        // GIF uses stackView and hides the image. Play and battery use stackView2; play keeps the
        // image visible under it.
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
            remoteViews.setViewVisibility(R.id.placeholderView, View.GONE)
            remoteViews.setViewVisibility(R.id.stackView, View.GONE)
            remoteViews.setViewVisibility(R.id.stackView2, View.GONE)
            remoteViews.setViewVisibility(R.id.imageView, View.VISIBLE)
        }

        val widgetBgBitmap = widgetModel.backImage
        // The background is only drawn for the play style with a label and a back image. The size
        // kind defaults to small when the type is missing or unparsed.
        if (widgetModel.activeStyle.isPlayStyle() && widgetModel.options.label.isNotEmpty() && widgetBgBitmap != null) {
            val widgetSize = WidgetSize.parseSourceKind(getWidgetType() ?: "") ?: WidgetSize.small
            val roundedCroppedBitmap = WidgetHelper.roundCorners(WidgetUtils.centerCropBitmap(widgetBgBitmap, bitmapWidth, bitmapHeight), widgetSize)
            remoteViews.setImageViewBitmap(R.id.widget_background_container, roundedCroppedBitmap)
            remoteViews.setViewVisibility(R.id.widget_background_container, View.VISIBLE)
        } else {
            remoteViews.setViewVisibility(R.id.widget_background_container, View.GONE)
        }

        val firstWidgetSetPref = ReminderPrefs.firstWidgetSet
        // Written only when absent, so an existing value is never overwritten.
        if (!PrefsUtils.hasPref(firstWidgetSetPref.prefKey())) {
            PrefsUtils.writeBooleanPref(firstWidgetSetPref.prefKey(), true)
        }

        iconMode.toString()
        LoggerHolder.logger.debug()
        // Reached only when a resize reload is pending without a tap. The hint is withheld for the
        // vipNg and partnerNg modes.
        if (widgetStyle == WidgetStyle.small_animate && !tapPending) {
            val canShowHint = resizePending && iconMode != OwnershipState.vipNg && iconMode != OwnershipState.partnerNg
            remoteViews.setTextViewText(R.id.smallAnimateTapHint, context.getString(R.string.text_for_small_animate_resize_hint))
            remoteViews.setViewVisibility(R.id.smallAnimateTapHint, if (canShowHint) View.VISIBLE else View.GONE)
        }
        // Music styles always return here. An ownership action, when present, replaces the control
        // targets set earlier.
        if (widgetStyle.isMusicStyle()) {
            val ownershipAction = createPendingIntent(context, appWidgetId, iconMode, widgetModel)
            val tapAction = ownershipAction ?: createMusicIntent(context, appWidgetId, resizeMusicPending, musicActive)
            // Only during a resize reload does the whole image take the tap.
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
        // The tap is sent back to the concrete provider class via javaClass, so the subclass
        // receives ACTION_SMALL_ANIMATE_TAP for this widget id.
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
        // Without a pending resize, small_animate opens the launch intent unless the mode is vipNg
        // or partnerNg. Those modes fall through to the routing below.
        if (widgetStyle == WidgetStyle.small_animate && iconMode != OwnershipState.vipNg && iconMode != OwnershipState.partnerNg) {
            val animateLaunchPendingIntent = createActivityPendingIntent(context, appWidgetId,
                createLaunchIntent(context, appWidgetId, widgetStyle, widgetGroupId, targetKey, iconMode, widgetModel))
            remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, animateLaunchPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageView, animateLaunchPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageView_animate, animateLaunchPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageView_play_mark, animateLaunchPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageView_play, animateLaunchPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageView_playingicon, animateLaunchPendingIntent)
            return remoteViews
        }
        // Routing compares enum positions, so reordering OwnershipState changes it. Ordinal 2 goes
        // straight to the payment screen at the end. Ordinal 5 opens the item page for
        // partnerItemId. Ordinal 3 opens the partner link when it is non-empty and otherwise falls
        // through.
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
            // Link order: the channel's own link, then a channel URL built from channelId, then
            // the site root when both are empty.
            if (widgetStyle.isYoutubeStyle()) {
                val channelId = widgetModel.channelId
                val partnerWebLink = WidgetHelpers.parseChannelLink(channelId, false)
                val firstVideoInfo = WidgetHelpers.parseVideoInfo(0, channelId, false)
                var defaultWebLink = if ((partnerWebLink.link as String).isNotEmpty()) {
                    partnerWebLink.link as String
                } else if (channelId.isNotEmpty()) {
                    "https://www.youtube.com/channel/$channelId"
                } else ""
                val defaultVideoWebLink = if (firstVideoInfo.url.isNotEmpty()) {
                    firstVideoInfo.url
                } else if (firstVideoInfo.videoId.isNotEmpty()) {
                    "https://www.youtube.com/watch?v=" + firstVideoInfo.videoId
                } else ""
                // The small YouTube styles prefer the first video's link when there is one.
                if ((widgetStyle == WidgetStyle.small_youtube || widgetStyle == WidgetStyle.small_youtube_play) && defaultVideoWebLink.isNotEmpty()) {
                    defaultWebLink = defaultVideoWebLink
                }
                val intentWebLink = Intent(Intent.ACTION_VIEW, Uri.parse(defaultWebLink.ifEmpty { "https://www.youtube.com/" }))
                intentWebLink.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, PendingIntent.getActivity(context, appWidgetId + 9999999, intentWebLink, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                return remoteViews
            }
            // An empty moveValue falls through to the default screens below.
            if (iconMode == OwnershipState.vipOk || c_2.F()) {
                if (widgetModel.moveApp == MoveApp.noAction) {
                    // noAction clears the click target, so tapping does nothing.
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
            if (widgetStyle.isMainStyle()) {
                val intentThumb = Intent(context, MainActivity::class.java)
                intentThumb.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                Constants.extraKeyList
                intentThumb.putExtra(WidgetExtras.openedFromWidgetKey(), true)
                val specialLayoutKey = WidgetExtras.specialLayoutKey()
                val styleOrdinal = widgetStyle.ordinal
                // The special-layout flag is true only for the styles at ordinals 70 and 110.
                intentThumb.putExtra(specialLayoutKey, styleOrdinal == 70 || styleOrdinal == 110)
                intentThumb.putExtra(Constants.enableEditKey, widgetModel.isPartnerItemSaved)
                remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, PendingIntent.getActivity(context, appWidgetId + 9999999, intentThumb, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                return remoteViews
            }
            // Reminder styles are matched by name, case-insensitively on "_reminder".
            if (TextChecks.containsText(widgetStyle.name, "_reminder", false)) {
                val intentReminder = Intent(context, MainReminderActivity::class.java)
                intentReminder.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, PendingIntent.getActivity(context, 0, intentReminder, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                return remoteViews
            }
            val intentDetail = Intent(context, MainActivity::class.java)
            intentDetail.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // A name containing "group" with a non-empty group id passes the group id. Other group
            // styles pass their own appWidgetId.
            if (TextChecks.containsText(widgetStyle.name, "group", false) && widgetGroupId.isNotEmpty()) {
                Constants.extraKeyList
                intentDetail.putExtra(WidgetExtras.widgetGroupIdKey(), widgetGroupId)
                LoggerHolder.logger.debug()
            } else if (widgetStyle.isGroupStyle()) {
                Constants.extraKeyList
                intentDetail.putExtra(WidgetExtras.groupAppWidgetIdKey(), appWidgetId)
                LoggerHolder.logger.debug()
            } else {
                LoggerHolder.logger.debug()
            }
            intentDetail.putExtra(Constants.enableEditKey, widgetModel.isPartnerItemSaved)
            widgetModel.isPartnerItemSaved
            LoggerHolder.logger.debug()
            remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, PendingIntent.getActivity(context, appWidgetId + 9999999, intentDetail, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            return remoteViews
        }
        // Reached only by ordinal 2: the tap opens the payment screen.
        val paymentIntent = Intent(context, PaymentActivity::class.java)
        paymentIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        remoteViews.setOnClickPendingIntent(R.id.imageFrameLayout, PendingIntent.getActivity(context, 0, paymentIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        return remoteViews
    }

}
