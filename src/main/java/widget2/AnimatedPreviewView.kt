/*
 * Renders a square art bitmap, cropped to the configured shape, inside this ConstraintLayout, and
 * can spin, pulse, flash or shake it with infinite property animators. setPreviewSize stores the
 * size, paints the background and hides unused children. showPreview then crops the given or
 * default bitmap, scales it to 80% of that width, bakes in an optional shadow and starts the
 * animators. Every animator targets the same FrameLayout from binding.k and is kept in animators,
 * so stopAnimations can cancel them all and reset that layout's transform. Calling setPreviewSize
 * before showPreview lets both use the same width.
 */
package widget2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k
import com.sytenia.R
import com.sytenia.entity.AnimateAnimationType
import com.sytenia.entity.AnimateRotateType
import com.sytenia.entity.AnimateShapeType
import com.sytenia.model.WidgetSetModel
import app.widget.ui.UiEncoderUtils
import kotlin.math.max
import text.StringUtils
import app.ui.WidgetUtils
import app.widget.WidgetStyle

class AnimatedPreviewView(context: Context) : ConstraintLayout(context, null, 0) {
    val binding: k = k.a(LayoutInflater.from(context), this)

    var widgetStyle: WidgetStyle = WidgetStyle.small_animate

    var widgetModel: WidgetSetModel = WidgetSetModel()

    /**
     * Every animator started by showPreview is added here, and stopAnimations cancels and clears
     * them, so the list only holds animators from the latest animated showPreview call.
     */
    val animators = ArrayList<Animator>()
    /**
     * Zero until setPreviewSize runs; while previewWidth is zero, showPreview keeps the masked
     * bitmap's width and skips applyLayoutSize.
     */
    var previewWidth = 0
    var previewHeight = 0
    /**
     * Copied from widgetModel.options in showPreview and setPreviewSize; it picks both the default
     * drawable and the crop shape.
     */
    var shapeType = AnimateShapeType.disk

    /**
     * The animators repeat forever, so they are cancelled here when the view leaves the window,
     * and the layout they drive is reset.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimations()
    }

    fun showPreview(bitmap: Bitmap?, animate: Boolean) {
        widgetModel.options.applyDefaults()
        shapeType = widgetModel.options.shapeType

        val defaultRes = if (shapeType == AnimateShapeType.disk) {
            R.drawable.blank_disk_shape
        } else {
            R.drawable.blank_star_shape
        }
        // A null bitmap falls back to the blank drawable for the current shape, so there is always
        // an image to crop.
        val source = bitmap ?: BitmapFactory.decodeResource(resources, defaultRes)
        val masked = UiEncoderUtils.cropToShape(source, shapeType, context)
        // artImage 自体をプレビュー幅の 80% にする。
        val desiredSide = if (previewWidth > 0) {
            // For previewWidth 300 this gives 240; with no preview width yet, the masked width is
            // kept.
            max(1, (previewWidth * 0.80f).toInt())
        } else {
            max(1, masked.width)
        }
        // The result is always square: a 200x150 masked bitmap with no preview width becomes
        // 200x200, and rescaling is skipped only when both sides already match.
        val normalized = if (masked.width == desiredSide && masked.height == desiredSide) {
            masked
        } else {
            Bitmap.createScaledBitmap(masked, desiredSide, desiredSide, true)
        }
        val isSmallAnimate = widgetModel.widgetStyle == WidgetStyle.small_animate

        // 影の強さは shadowValue (small_animate は固定値 2) で決まり、値 <=0 なら影なし。
        // 値 >0 なら style ごとの基準倍率と強調倍率を掛けて radius を決める。
        val slider = if (isSmallAnimate) 2f else widgetModel.shadowValue
        val shadowed = if (slider <= 0f) {
            normalized
        } else {
            // Radius example: a round style with shadowValue 4 gives 4 * 5 * 1 = 20, while
            // small_animate in none of the three style groups gives 2 * 1 * 3 = 6.
            val baseMultiplier = when {
                widgetModel.widgetStyle.isRound() -> 5f
                widgetModel.widgetStyle.isStacked() || widgetModel.widgetStyle.isBanner() -> 3.5f
                else -> 1f
            }
            val strengthBoost = if (isSmallAnimate) 3f else 1f
            val scaledRadius = slider * baseMultiplier * strengthBoost
            if (scaledRadius <= 0f) {
                normalized
            } else {
                // Offsets use only the base multiplier, not the boost, and small_animate always
                // gets a centred shadow with zero offset.
                val scaledX = if (isSmallAnimate) 0f else widgetModel.shadowX * baseMultiplier
                val scaledY = if (isSmallAnimate) 0f else widgetModel.shadowY * baseMultiplier
                // A blank shadowColor is treated as unset and replaced by the fixed fallback hex
                // color below.
                val shadowColor = widgetModel.shadowColor.takeUnless { StringUtils.isBlank(it) }
                UiEncoderUtils.shadowBitmap(
                    normalized,
                    scaledRadius,
                    scaledX,
                    scaledY,
                    WidgetUtils.parseHexColor(shadowColor ?: "#5b5b5bff")
                )
            }
        }
        // Logs the size at each stage, which shows whether scaling or the shadow changed the
        // dimensions.
        Log.d(
            "AnimateSize",
            "[AnimateSize][preview_bitmap] source=${source.width}x${source.height} masked=${masked.width}x${masked.height} normalized=${normalized.width}x${normalized.height} display=${shadowed.width}x${shadowed.height}"
        )

        val leftImage = binding.j as ImageView
        val artImage = binding.a as ImageView
        // Only artImage is shown; the two other image views are hidden on every call.
        leftImage.setVisibility(View.GONE)
        (binding.l as ImageView).setVisibility(View.GONE)
        artImage.setImageBitmap(shadowed)
        artImage.setScaleType(ImageView.ScaleType.FIT_CENTER)

        // Re-applies the layout so the container matches the side computed above.
        if (previewWidth > 0 && previewHeight > 0) {
            applyLayoutSize(previewWidth, previewHeight)
        }

        // Stopping even when not animating clears animators and transforms left by an earlier
        // animated call, so a static preview is not left rotated or scaled.
        if (!animate) {
            stopAnimations()
            return
        }
        // Old animators are cancelled first; otherwise repeated calls would stack animators on the
        // same properties of one layout.
        stopAnimations()
        widgetModel.options.applyDefaults()

        // Rotation and the effect animators run together on the same layout but change different
        // properties, so they do not override each other.
        val rotator = buildRotator()
        if (rotator != null) {
            animators += rotator
            rotator.start()
        }
        buildFx().forEach { fx ->
            animators += fx
            fx.start()
        }
    }

    /**
     * Stores the size that showPreview later reads, paints the background at that size, hides the
     * children this preview does not use, and then sizes the art container.
     */
    fun setPreviewSize(width: Int, height: Int) {
        previewWidth = width
        previewHeight = height
        widgetModel.options.applyDefaults()
        shapeType = widgetModel.options.shapeType

        val bgColor = WidgetUtils.parseHexColor(widgetModel.backColor)
        val bgAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
        setBackgroundColor(android.graphics.Color.TRANSPARENT)
        val customBg = widgetModel.backImage
        // A custom background image is set as is; only the generated solid bitmap gets the alpha
        // from backColor, and if createSolidBitmap returns null the image view is left unchanged.
        if (customBg != null) {
            (binding.e as ImageView).setImageBitmap(customBg)
        } else {
            WidgetUtils.createSolidBitmap(width, height, bgColor)?.also { bitmap ->
                (binding.e as ImageView).setImageBitmap(bitmap)
                (binding.e as ImageView).setImageAlpha(bgAlpha)
            }
        }

        (binding.d as View).alpha = 0f
        (binding.n as ImageView).alpha = 0f
        (binding.m as LinearLayout).setVisibility(View.GONE)
        (binding.f as LinearLayout).setVisibility(View.GONE)
        (binding.o as TextView).setVisibility(View.GONE)
        (binding.c as TextView).setVisibility(View.GONE)
        (binding.b as ImageView).setVisibility(View.GONE)
        applyLayoutSize(width, height)
    }

    /**
     * Builds one infinite linear rotation of the art container, or returns null when rotation is
     * off. Example: right at speed 2 gives 10000 / 2 = 5000 ms per turn, and rightFast at speed 10
     * gives 150 ms, which is raised to the 200 ms floor.
     */
    private fun buildRotator(): ObjectAnimator? {
        val rotate = widgetModel.options.rotateType
        if (rotate == AnimateRotateType.unowned) {
            return null
        }
        var speed = widgetModel.options.rotateSpeed
        // Speed is floored at 0.1, which caps a slow turn at 100000 ms and keeps the division away
        // from zero or negative values.
        if (speed < 0.1f) speed = 0.1f
        val (delta, duration) = when (rotate) {
            AnimateRotateType.unowned -> 0f to 0L
            AnimateRotateType.right -> 360f to 10_000L
            AnimateRotateType.left -> -360f to 10_000L
            AnimateRotateType.rightFast -> 360f to 1_500L
            AnimateRotateType.leftFast -> -360f to 1_500L
        }
        var adjusted = (duration / speed).toLong()
        if (adjusted < 200L) {
            adjusted = 200L
        }
        // Animating from 0 to plus or minus 360 and restarting on each repeat gives continuous
        // spinning, since 360 and 0 look the same.
        return ObjectAnimator.ofFloat(binding.k as FrameLayout, View.ROTATION, 0f, delta).apply {
            this.duration = adjusted
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }

    /**
     * Returns the effect animators for the art container, or an empty list when effects are off.
     * Each one runs forever in reverse mode, so one full cycle takes twice its duration.
     */
    private fun buildFx(): List<ObjectAnimator> {
        val type = widgetModel.options.animationType
        if (type == AnimateAnimationType.unowned) {
            return emptyList()
        }
        var speed = widgetModel.options.animationSpeed
        if (speed < 0.1f) speed = 0.1f
        // Example: speed 0.5 gives 2000 ms per half-cycle, and speed 10 gives 100 ms, which is
        // raised to the 120 ms floor.
        var defaultDuration = (1000f / speed).toLong()
        if (defaultDuration < 120L) {
            defaultDuration = 120L
        }
        // Shakes use a quarter of the base timing with a 90 ms floor; speed 2 gives 125 ms.
        var shakeDuration = (250f / speed).toLong()
        if (shakeDuration < 90L) {
            shakeDuration = 90L
        }
        val recordLayout = binding.k as FrameLayout
        return when (type) {
            AnimateAnimationType.unowned -> emptyList()
            // Pulse scales X and Y with two animators that share the same values and timing, so
            // both axes shrink to 0.8 together.
            AnimateAnimationType.puls -> {
                val x = ObjectAnimator.ofFloat(recordLayout, View.SCALE_X, 1f, 0.8f).apply {
                    duration = defaultDuration
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    interpolator = LinearInterpolator()
                }
                val y = ObjectAnimator.ofFloat(recordLayout, View.SCALE_Y, 1f, 0.8f).apply {
                    duration = defaultDuration
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    interpolator = LinearInterpolator()
                }
                listOf(x, y)
            }
            AnimateAnimationType.flash -> {
                val alpha = ObjectAnimator.ofFloat(recordLayout, View.ALPHA, 1f, 0f).apply {
                    duration = defaultDuration
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    interpolator = LinearInterpolator()
                }
                listOf(alpha)
            }
            AnimateAnimationType.shakeX -> {
                // Shakes move the layout 2.5 px to either side of its resting position.
                val shake = ObjectAnimator.ofFloat(recordLayout, View.TRANSLATION_X, -2.5f, 2.5f).apply {
                    duration = shakeDuration
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    interpolator = LinearInterpolator()
                }
                listOf(shake)
            }
            AnimateAnimationType.shakeY -> {
                val shake = ObjectAnimator.ofFloat(recordLayout, View.TRANSLATION_Y, -2.5f, 2.5f).apply {
                    duration = shakeDuration
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    interpolator = LinearInterpolator()
                }
                listOf(shake)
            }
        }
    }

    /**
     * Cancels every tracked animator, then puts the container back to rotation 0, no translation,
     * scale 1 and alpha 1. This covers every property that buildRotator and buildFx animate, so a
     * later start or a static preview begins from rest.
     */
    fun stopAnimations() {
        animators.forEach { animator -> animator.cancel() }
        animators.clear()
        val recordLayout = binding.k as FrameLayout
        recordLayout.rotation = 0f
        recordLayout.translationX = 0f
        recordLayout.translationY = 0f
        recordLayout.scaleX = 1f
        recordLayout.scaleY = 1f
        recordLayout.alpha = 1f
    }

    /**
     * Sizes the art container and artImage to the same square, 80% of the width; height is only
     * logged. Width 300 gives 240, and width 0 is raised to 1 with the result kept at least 1.
     */
    fun applyLayoutSize(width: Int, height: Int) {
        val safeWidth = width.coerceAtLeast(1)
        val base = safeWidth.toFloat()
        // 画像自体を 80% にして、影込みの Bitmap も artSize に収める。
        // 影はスライダー指定時のみ shadowBitmap 経由で artImage 内部に焼き込まれる (showPreview 内)。
        val artSize = max(1, (base * 0.8f).toInt())
        val artRatio = artSize.toFloat() / base
        Log.d(
            "AnimateSize",
            "[AnimateSize][preview_layout] width=$width height=$height base=$base recordSize=$artSize artSize=$artSize artRatio=$artRatio"
        )

        (binding.k as FrameLayout).updateLayoutParams<ConstraintLayout.LayoutParams> {
            this.width = artSize
            this.height = artSize
            // Tying all four edges to the parent centres the square in this view.
            this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }

        val artImage = binding.a as ImageView
        // If artImage has no FrameLayout params yet, new ones are created; size and centring are
        // then set either way.
        val artParams = artImage.layoutParams as? FrameLayout.LayoutParams
            ?: FrameLayout.LayoutParams(artSize, artSize)
        artParams.width = artSize
        artParams.height = artSize
        artParams.gravity = Gravity.CENTER
        artImage.layoutParams = artParams
    }

    /**
     * INVISIBLE hides the container but keeps its space, so the surrounding layout does not shift.
     */
    fun setRecordVisible(visible: Boolean) {
        (binding.k as FrameLayout).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
