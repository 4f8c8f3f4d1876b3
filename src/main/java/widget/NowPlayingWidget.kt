/*
 * Builds a now-playing widget view by inflating a fixed layout, gathering its child views into a
 * ToolbarBinding and drawing playback state and theme settings onto them. bindState writes the
 * track text and artwork, picks play or pause icon resources and starts or stops two endless
 * rotation animators. layoutForSize derives every size, margin, text size and translation from one
 * scale value taken from the given width and height, and applies the theme color, typeface and
 * background from widgetModel. Both methods read widgetModel, so assign it before calling them.
 * The visibility setters use INVISIBLE rather than GONE, so hidden parts keep their layout space.
 */
package widget

import a1.a_2
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.toColorInt
import a1.b_2
import com.bumptech.glide.c_2
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.model.WidgetSetModel
import app.binding.ToolbarBinding
import app.actions.DeviceBrands
import graphics.DrawableUtils
import kotlin.math.max
import kotlin.math.min
import logging.LoggerHolder
import math.MathUtils
import music.DialogHelper
import music.MusicPlaybackState
import app.widget.WidgetStyle
import app.ui.WidgetUtils
import views.ViewFinder

/**
 * Passes null attributes and style 0 to the superclass, so this view takes no styling from XML.
 */
class NowPlayingWidget(context: Context) : ConstraintLayout(context, null, 0) {

    /**
     * Assigned once in init; every method after construction reaches the child views only through
     * this binding.
     */
    val binding: ToolbarBinding

    /**
     * Built on first use and then shared by every bindState call that has no album art.
     */
    private val placeholderAlbumDrawable: b_2 by lazy {
        a_2(context.resources, WidgetUtils.createPlaceholderRecordArt(240)).apply { b() }
    }

    /**
     * Copied to an immutable ARGB_8888 bitmap and reused both by bindState when there is no album
     * art and by layoutForSize when there is no back image.
     */
    private val placeholderBackgroundBitmap: Bitmap by lazy {
        WidgetUtils.getBitmapFromDrawableContext(context, 2131756695).copy(Bitmap.Config.ARGB_8888, false)
    }

    var widgetStyle: WidgetStyle = WidgetStyle.medium_music
    /**
     * Supplies the theme color, typeface and back image, read anew at each call, so a change shows
     * only after the next bindState, layoutForSize or applyIcons call.
     */
    var widgetModel: WidgetSetModel = WidgetSetModel()
    /**
     * Created by bindState on the first playing bind and then reused; stopAnimations cancels them
     * but keeps them non-null.
     */
    var recordAnimator: ObjectAnimator? = null
    var albumAnimator: ObjectAnimator? = null

    init {
        // Inflated without attaching and then added by hand; the cast below needs this root to be
        // a ConstraintLayout, or construction fails with ClassCastException.
        val view = LayoutInflater.from(context).inflate(2131559088, this, false)
        addView(view)

        // Fails when the inflated layout lacks one of the required child views.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup is cast to the type ToolbarBinding expects; a null result stops construction
        // with a NullPointerException that names the resource, and a view of another type fails at
        // the cast.
        val avatarImage = ViewFinder.findChildViewById(2131361916, view) as ImageView? ?: missingView(2131361916)
        val root = view as ConstraintLayout
        val logoImage = ViewFinder.findChildViewById(2131361962, view) as ImageView? ?: missingView(2131361962)
        val titleText = ViewFinder.findChildViewById(2131361964, view) as TextView? ?: missingView(2131361964)
        val divider = ViewFinder.findChildViewById<View>(2131361980, view) ?: missingView(2131361980)
        val iconImage = ViewFinder.findChildViewById(2131361981, view) as ImageView? ?: missingView(2131361981)
        val buttonLayout = ViewFinder.findChildViewById(2131362152, view) as LinearLayout? ?: missingView(2131362152)
        val backButton = ViewFinder.findChildViewById(2131362935, view) as ImageButton? ?: missingView(2131362935)
        val menuButton = ViewFinder.findChildViewById(2131363028, view) as ImageButton? ?: missingView(2131363028)
        val closeButton = ViewFinder.findChildViewById(2131363043, view) as ImageButton? ?: missingView(2131363043)
        // This child is only checked for presence and is not kept in the binding.
        if (ViewFinder.findChildViewById(2131363080, view) as ImageView? == null) missingView(2131363080)
        val frameLayout = ViewFinder.findChildViewById(2131363081, view) as FrameLayout? ?: missingView(2131363081)
        val imageView = ViewFinder.findChildViewById(2131363082, view) as ImageView? ?: missingView(2131363082)
        val headerLayout = ViewFinder.findChildViewById(2131363418, view) as RelativeLayout? ?: missingView(2131363418)
        val badgeImage = ViewFinder.findChildViewById(2131363450, view) as ImageView? ?: missingView(2131363450)
        val subtitleText = ViewFinder.findChildViewById(2131363477, view) as TextView? ?: missingView(2131363477)

        // The arguments are positional and must follow the order of the ToolbarBinding constructor
        // parameters.
        binding = ToolbarBinding(
            root, avatarImage, logoImage, titleText, divider, iconImage, buttonLayout,
            backButton, menuButton, closeButton, frameLayout, imageView, headerLayout,
            badgeImage, subtitleText
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels both endless animators and resets the rotations so they do not keep running for
        // a view that is off screen.
        stopAnimations()
    }

    fun bindState(state: MusicPlaybackState, animateRotation: Boolean) {
        LoggerHolder.logger.relayFourth()
        with(binding) {
            // With no metadata, the fallback string goes into subtitleText and titleText is
            // cleared; with metadata, an empty title also falls back. subtitleText holds the title
            // and titleText the artist.
            if (state.hasMetadata()) {
                subtitleText.text = state.title.ifEmpty { context.getString(2132017982) }
                titleText.text = state.artist
            } else {
                subtitleText.text = context.getString(2132017982)
                titleText.text = ""
            }

            state.albumArt?.let { art ->
                val side = min(art.width, art.height)
                val x = (art.width - side) / 2
                val y = (art.height - side) / 2
                val cropped = Bitmap.createBitmap(art, x, y, side, side)

                val drawable = a_2(resources, cropped).apply {
                    b()
                }

                avatarImage.setImageDrawable(drawable)

                // A back image from widgetModel takes precedence, so the background is derived
                // from the art only when none is set.
                if (widgetModel.getBackImage() == null) {
                    DialogHelper.setupBackground(iconImage, divider, badgeImage, art)
                }

            } ?: run {
                avatarImage.setImageDrawable(placeholderAlbumDrawable)

                if (widgetModel.getBackImage() == null) {
                    DialogHelper.setupBackground(iconImage, divider, badgeImage, placeholderBackgroundBitmap)
                }
            }
            // Playing alone selects the icons; rotation also needs animateRotation to be true.
            val shouldAnimate = state.isPlaying

            applyIcons(if (shouldAnimate) 2131231577 else 2131231574)

            imageView.visibility = View.VISIBLE
            logoImage.setImageResource(if (shouldAnimate) 2131231572 else 2131231571)

            if (shouldAnimate && animateRotation) {
                if (recordAnimator == null) {
                    // One full turn every 10 seconds at constant speed, repeating without end.
                    recordAnimator = ObjectAnimator.ofFloat(imageView, View.ROTATION, 0f, 360f).apply {
                        duration = 10000L
                        repeatCount = ObjectAnimator.INFINITE
                        interpolator = LinearInterpolator()
                    }
                }
                if (albumAnimator == null) {
                    albumAnimator = ObjectAnimator.ofFloat(avatarImage, View.ROTATION, 0f, 360f).apply {
                        duration = 10000L
                        repeatCount = ObjectAnimator.INFINITE
                        interpolator = LinearInterpolator()
                    }
                }
                // Starts only animators that are not already running, so repeated binds while
                // playing do not jump back to 0 degrees.
                if (recordAnimator?.isRunning != true) {
                    recordAnimator?.start()
                }
                if (albumAnimator?.isRunning != true) {
                    albumAnimator?.start()
                }
            } else {
                // When paused, or when rotation is not wanted, both animators are cancelled and
                // the rotations reset.
                stopAnimations()
            }
        }
    }

    fun layoutForSize(width: Int, height: Int) {
        LoggerHolder.logger.relayFourth()
        // RGB comes from parseHexColor and alpha from parseAlphaFromHex, clamped to 0..255 before
        // Color.argb; applyIcons builds the same color.
        val accentColor = WidgetUtils.parseHexColor(widgetModel.getThemeColor())
        val r = Color.red(accentColor)
        val g = Color.green(accentColor)
        val b = Color.blue(accentColor)
        val alpha = WidgetUtils.parseAlphaFromHex(widgetModel.getThemeColor())

        val finalColor = Color.argb(MathUtils.clamp(alpha, 0, 255), r, g, b)

        val backImage = widgetModel.getBackImage()
        // The widget itself stays transparent; the visible background comes from iconImage,
        // divider and badgeImage.
        setBackgroundColor(Color.TRANSPARENT)
        with(binding) {
            if (backImage != null) {
                iconImage.setImageBitmap(backImage)
                // The back image is shown fully opaque, and divider and badgeImage are hidden by
                // alpha 0 while staying VISIBLE.
                iconImage.alpha = 1f
                divider.setBackgroundColor(Color.TRANSPARENT)
                divider.alpha = 0f
                badgeImage.alpha = 0f
            } else {
                // Without a back image this puts the placeholder background in place even if
                // bindState had set one from album art, so the last of the two calls decides the
                // background.
                DialogHelper.setupBackground(iconImage, divider, badgeImage, placeholderBackgroundBitmap)
            }

            val typeface = widgetModel.getTypeface()

            subtitleText.typeface = typeface
            titleText.typeface = typeface
            subtitleText.setTextColor(finalColor)
            titleText.setTextColor(finalColor)
            // Soft shadow with radius 6, no offset and half-transparent black.
            subtitleText.setShadowLayer(6f, 0f, 0f, "#80000000".toColorInt())
            titleText.setShadowLayer(6f, 0f, 0f, "#80000000".toColorInt())

            // Always sets the paused icon resource; a later bindState call sets the icon that
            // matches playback.
            applyIcons(2131231574)

            // form
            val widthPx = width.toFloat()
            val heightPx = height.toFloat()
            // Scale is the smaller of the height and width / 2.1392405, at least 1. For width 856
            // and height 300, 856 / 2.1392405 is about 400.1, so scale is 300.
            var scale = min(heightPx, widthPx / 2.1392405f)
            if (scale < 1f) scale = 1f

            // 基础参数 (使用 scale 和 width 计算)
            val curveOffset = c_2.stackOffsetX(widthPx, scale)
            val baseRecordSize = c_2.stackArtSize(scale)

            val recordSizeFactor = 0.68f

            // Inner artwork icon is 0.68 of the art size, at least 1.
            var iconSize = c_2.stackArtSize(scale) * recordSizeFactor
            iconSize = max(1f, iconSize)

            val recordHeightFactorLand = 0.94f
            val buttonWidthFactor = 0.5f
            val contentOffsetXFactor = 0.48f
            val buttonContentSpacingYFactor = -0.05f
            val contentBaseOffsetXFactor = 0.25f
            val minScale = 1.0f

            // These button sizes are applied to logoImage, not to the control buttons.
            val buttonWidth = max(minScale, c_2.stackArtSize(scale) * buttonWidthFactor)
            val buttonWidthPixels = c_2.roundToPx(buttonWidth)
            val buttonHeight = max(minScale, c_2.stackArtSize(scale) * recordHeightFactorLand)
            val buttonHeightPixels = c_2.roundToPx(buttonHeight)

            // redmi 调整
            val redmiContentXOffset = if (!DeviceBrands.isRedmiDevice(context)) {
                0f
            } else {
                val rawOffset = buttonWidthPixels * 0.5f +
                        c_2.stackArtSize(scale) * contentOffsetXFactor -
                        baseRecordSize * buttonWidthFactor
                (if (rawOffset < 0f) 0f else rawOffset) * 0.5f
            }
            val contentWidth = baseRecordSize + redmiContentXOffset
            val recordSize = c_2.roundToPx(contentWidth)
            var resolvedIconSize = iconSize
            // Scales the icon by the same ratio as the widened frame: base 100, icon 68 and offset
            // 10 give content 110 and icon 74.8. A base of 0 or less leaves the icon unscaled and
            // avoids dividing by zero.
            if (baseRecordSize > 0f) {
                resolvedIconSize = iconSize / baseRecordSize * contentWidth
            }
            val recordIconSize = c_2.roundToPx(resolvedIconSize)

            // 文本尺寸
            var subtitleTextSize = scale * 0.102f
            subtitleTextSize = max(12f, subtitleTextSize)
            var titleTextSize = scale * 0.082f
            titleTextSize = max(10f, titleTextSize)

            // 按钮尺寸
            var buttonSize = scale * 0.245f
            buttonSize = max(1f, buttonSize)
            val buttonSizePx = c_2.roundToPx(buttonSize)

            // 边距和间距
            val marginPx = c_2.roundToPx(max(0f, scale * 0.041f))

            // Button padding is at least 1 px; header start and end padding is at least 0.
            var paddingRawPx = DrawableUtils.roundToInt(scale * 0.02f)
            paddingRawPx = max(1, paddingRawPx)

            var startPaddingPx = DrawableUtils.roundToInt(scale * 0.06f)
            startPaddingPx = max(0, startPaddingPx)

            val contentOffsetRawX = widthPx * contentBaseOffsetXFactor

            // The text column is half the width minus the start padding on both sides, at least 1:
            // width 856 at scale 300 gives padding 18 and 428 - 36 = 392.
            val maxAllowedWidth = (widthPx * 0.5f - startPaddingPx * 2f).toInt()
            val contentWidthPx = max(1, maxAllowedWidth)
            // Truncated quarter width, used both as the text start margin and as the header
            // translation below.
            val subtitleStartMarginPx = max(0, contentOffsetRawX.toInt())

            // Computed but not applied.
            DrawableUtils.roundToInt(scale * 0.05f)

            // 文本间距
            var titleTopMarginPx = DrawableUtils.roundToInt(scale * 0.01f)
            titleTopMarginPx = max(0, titleTopMarginPx)

            val contentXOffsetRaw = -(scale * 0.06f)

            // 顶部边距
            val recordTopMarginRaw = (heightPx - baseRecordSize) * 0.5f

            val recordTopMarginABx = max(0, recordTopMarginRaw.toInt())

            val fl2 = buttonLayout

            val frameParams = frameLayout.layoutParams as ConstraintLayout.LayoutParams

            // 0 is the parent id and -1 is unset in ConstraintLayout, so the frame is centred in
            // the parent and the bottomToTop constraint is cleared.
            frameParams.width = recordSize
            frameParams.height = recordSize
            frameParams.topToTop = 0
            frameParams.bottomToBottom = 0
            frameParams.bottomToTop = -1
            frameParams.startToStart = 0
            frameParams.endToEnd = 0
            frameParams.horizontalBias = 0.5f
            frameLayout.layoutParams = frameParams

            val translationX = curveOffset + redmiContentXOffset
            // The horizontal position comes only from translation: the stack offset plus any brand
            // offset.
            frameLayout.translationX = translationX

            val innerImageLp = avatarImage.layoutParams
            // Reuses the existing FrameLayout params, or creates new ones when the parent gives
            // another type, then centres the icon in the frame.
            var innerImageParams = when (innerImageLp) {
                is FrameLayout.LayoutParams -> innerImageLp
                else -> null
            }
            if (innerImageParams == null) {
                innerImageParams = FrameLayout.LayoutParams(recordIconSize, recordIconSize)
            }
            innerImageParams.width = recordIconSize
            innerImageParams.height = recordIconSize
            innerImageParams.gravity = Gravity.CENTER
            avatarImage.layoutParams = innerImageParams

            val logoImageParams = logoImage.layoutParams as FrameLayout.LayoutParams
            logoImageParams.width = buttonWidthPixels
            logoImageParams.height = buttonHeightPixels
            logoImageParams.gravity = Gravity.CENTER
            logoImage.layoutParams = logoImageParams

            // Offsets the logo by 0.48 of the art size to the right and 0.05 upward: an art size
            // of 100 gives +48 and -5 px.
            logoImage.translationX = c_2.stackArtSize(scale) * contentOffsetXFactor
            logoImage.translationY = c_2.stackArtSize(scale) * buttonContentSpacingYFactor

            headerLayout.setPadding(startPaddingPx, headerLayout.paddingTop, startPaddingPx, headerLayout.paddingBottom)
            headerLayout.translationX = contentOffsetRawX

            val subParams = subtitleText.layoutParams as RelativeLayout.LayoutParams

            // Both text views share the same start rule, width and start margin; leftMargin is set
            // alongside marginStart.
            subParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            subParams.width = contentWidthPx
            subParams.marginStart = subtitleStartMarginPx
            subParams.leftMargin = subtitleStartMarginPx
            subParams.topMargin = recordTopMarginABx
            subtitleText.layoutParams = subParams
            subtitleText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            subtitleText.gravity = Gravity.START
            subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSize)

            val titleParams = titleText.layoutParams as RelativeLayout.LayoutParams
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            titleParams.width = contentWidthPx
            titleParams.marginStart = subtitleStartMarginPx
            titleParams.leftMargin = subtitleStartMarginPx
            titleParams.topMargin = titleTopMarginPx
            titleText.layoutParams = titleParams
            titleText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            titleText.gravity = Gravity.START
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)

            // Close and back buttons become squares of buttonSizePx; the middle menu button also
            // gets marginPx on each side.
            val closeButtonParams = closeButton.layoutParams as LinearLayout.LayoutParams
            closeButtonParams.width = buttonSizePx
            closeButtonParams.height = buttonSizePx
            closeButton.layoutParams = closeButtonParams

            val backButtonParams = backButton.layoutParams as LinearLayout.LayoutParams
            backButtonParams.width = buttonSizePx
            backButtonParams.height = buttonSizePx
            backButton.layoutParams = backButtonParams

            val menuParams = menuButton.layoutParams as LinearLayout.LayoutParams
            menuParams.width = buttonSizePx
            menuParams.height = buttonSizePx
            menuParams.marginStart = marginPx
            menuParams.marginEnd = marginPx
            menuParams.leftMargin = marginPx
            menuParams.rightMargin = marginPx
            menuButton.layoutParams = menuParams

            closeButton.setPadding(paddingRawPx, paddingRawPx, paddingRawPx, paddingRawPx)
            menuButton.setPadding(paddingRawPx, paddingRawPx, paddingRawPx, paddingRawPx)
            backButton.setPadding(paddingRawPx, paddingRawPx, paddingRawPx, paddingRawPx)

            val fl2Params = fl2.layoutParams as RelativeLayout.LayoutParams
            // Matches the subtitle top margin so the text and the controls sit the same distance
            // from the top and bottom edges.
            fl2Params.bottomMargin = recordTopMarginABx
            fl2.layoutParams = fl2Params
            fl2.translationX = contentXOffsetRaw
        }
    }

    /**
     * Cancel leaves each view at its current angle, so the rotations are reset to 0 by hand; the
     * animators stay available for reuse.
     */
    fun stopAnimations() {
        recordAnimator?.cancel()
        albumAnimator?.cancel()
        binding.imageView.rotation = 0f
        binding.avatarImage.rotation = 0f
    }

    /**
     * Close and back always use fixed resources, while the middle button takes the given play or
     * pause resource; all three are tinted with the theme color.
     */
    fun applyIcons(playPauseIcon: Int) {
        val accentColor = WidgetUtils.parseHexColor(widgetModel.getThemeColor())
        val r = Color.red(accentColor)
        val g = Color.green(accentColor)
        val b = Color.blue(accentColor)
        val alpha = WidgetUtils.parseAlphaFromHex(widgetModel.getThemeColor())

        val finalColor = Color.argb(MathUtils.clamp(alpha, 0, 255), r, g, b)

        with(binding) {
            closeButton.setImageBitmap(F_2.tintedBitmap(context, 2131231575, finalColor))
            menuButton.setImageBitmap(F_2.tintedBitmap(context, playPauseIcon, finalColor))
            backButton.setImageBitmap(F_2.tintedBitmap(context, 2131231573, finalColor))
        }
    }

    fun setTrackInfoVisible(visible: Boolean) {
        // INVISIBLE keeps the text space, so the other parts of the layout do not shift.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        with(binding) {
            subtitleText.visibility = visibility
            titleText.visibility = visibility
        }
    }

    fun setRecordVisible(visible: Boolean) {
        binding.frameLayout.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setArmVisible(visible: Boolean) {
        binding.logoImage.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setControlsVisible(visible: Boolean) {
        binding.buttonLayout.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setBackgroundVisible(visible: Boolean) {
        // The three background layers are toggled together, matching how setupBackground and
        // layoutForSize treat them as one set.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE

        with(binding) {
            iconImage.visibility = visibility
            divider.visibility = visibility
            badgeImage.visibility = visibility
        }
    }
}
