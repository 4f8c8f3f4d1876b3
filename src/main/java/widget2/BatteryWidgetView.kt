/*
 * Draws a battery-level widget (a photo or mascot image, a ring or battery gauge, and a percentage
 * label) in one of several layouts chosen by the mode. Callers pass size, style, model and
 * optional preview values to configure. It stores them, forces an exact measure and layout at that
 * size, and invalidates. onDraw then reads the level from the preview value or the system battery
 * broadcast and maps it through levelBucket to one of five buckets. That bucket indexes per-level
 * images, gauge colours and texts from the model options. Every helper resets and reuses the
 * shared Paint, Path and RectF fields, so no paint state carries from one helper call to the next.
 */
package widget2

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.os.BatteryManager
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.parseAlphaFromHex
import app.ui.parseHexColor
import com.sytenia.entity.BatteryPhotoIconType
import com.sytenia.entity.WidgetMemoGridPosition
import com.sytenia.entity.WidgetOptions
import com.sytenia.model.WidgetSetModel
import java.io.File
import java.util.Locale
import app.widget.WidgetStyle

/**
 * A base view whose measuring and drawing are final here; the mode given at construction picks
 * which layout onDraw renders.
 */
abstract class BatteryWidgetView(
    context: Context,
    val mode: BatteryWidgetMode
) : View(context, null, 0) {

    /**
     * Ordered by level bucket, so index 0 is the lowest-level image and index 4 the highest.
     * loadLevelBitmap uses these as drawable names when the configured slot image cannot be
     * loaded.
     */
    val mascotImageNames = listOf(
        "img_battery_mascot05",
        "img_battery_mascot04",
        "img_battery_mascot03",
        "img_battery_mascot02",
        "img_battery_mascot01"
    )

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()
    var widthPx: Int = 0
    var heightPx: Int = 0
    /**
     * Read only when useCustomBitmap is true; otherwise onDraw takes the level from the system
     * broadcast.
     */
    var batteryPercent: Int = 100
    /**
     * Set from configure's forPreview flag. When true, onDraw uses batteryPercent and prefers
     * customBitmap over the per-level images.
     */
    var useCustomBitmap: Boolean = false
    var customBitmap: Bitmap? = null
    /**
     * Each drawing helper sets a shader on this paint and clears it afterwards, so the bitmap from
     * one draw does not leak into the next.
     */
    val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Reused by drawBatteryShape for the outline; reset before each rebuild.
     */
    val outlinePath = Path()
    val fillPath = Path()
    /**
     * Scratch rectangle that drawCenteredText writes into on every call.
     */
    val textBounds = Rect()
    /**
     * Scratch rectangle reused throughout onDraw. Each set overwrites the previous bounds, so
     * every value must be drawn before the next set.
     */
    val oval = RectF()

    /**
     * Must run before the view can draw anything, because width, height and the model all come
     * from here. The view is measured and laid out by hand, so it renders at the given size even
     * when it is never attached to a window.
     */
    fun configure(
        widgetStyle: WidgetStyle,
        width: Int,
        height: Int,
        widgetModel: WidgetSetModel,
        forPreview: Boolean = false,
        batteryPercent: Int = 100,
        customBitmap: Bitmap? = null
    ) {
        widthPx = width
        heightPx = height
        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel
        useCustomBitmap = forPreview
        // Out-of-range preview values are clamped, so 130 becomes 100 and -5 becomes 0.
        this.batteryPercent = batteryPercent.coerceIn(0, 100)
        this.customBitmap = customBitmap
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // An exact spec at the stored size, followed by layout, gives the view non-zero width and
        // height before the first draw.
        measure(
            MeasureSpec.makeMeasureSpec(widthPx, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY)
        )
        layout(0, 0, widthPx, heightPx)
        invalidate()
    }

    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sizes stored by configure take priority; the spec only supplies a size when configure
        // has not set a positive one.
        val width = if (widthPx > 0) widthPx else MeasureSpec.getSize(widthMeasureSpec)
        val height = if (heightPx > 0) heightPx else MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Falls back to the configured size when the view has not been laid out yet.
        val currentWidth = if (width > 0) width else widthPx
        val currentHeight = if (height > 0) height else heightPx
        if (currentWidth <= 0 || currentHeight <= 0) return

        val percent = if (useCustomBitmap) {
            batteryPercent
        } else {
            // Registering with a null receiver returns the last sticky battery-changed intent
            // without registering anything.
            val intent: Intent? = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val pct = intent?.let {
                val level = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                // Level is scaled to a percentage, so level 45 with scale 50 gives 90.0. A missing
                // or invalid extra yields null.
                if (level >= 0 && scale > 0) (level * 100).toFloat() / scale else null
            }
            // Truncates rather than rounds, so 99.6 shows 99. If no reading is available, the
            // widget shows 100.
            pct?.toInt()?.coerceIn(0, 100) ?: 100
        }

        when (mode) {
            // Both photo sizes share one layout. The label and icon are scaled from a base design
            // width.
            BatteryWidgetMode.smallPhoto, BatteryWidgetMode.mediumPhoto -> {
                val bitmap = if (useCustomBitmap && customBitmap != null) {
                    customBitmap
                } else {
                    // Picks the slot for the current level bucket. The result is null when that
                    // slot is absent or its image cannot be decoded; this path never falls back to
                    // the mascot images.
                    widgetModel.options.batteryPhotoMediaSlotsOrDefaults.getOrNull(levelBucket(percent))?.let { loadBitmapFromPath(it.imagePath) }
                }
                if (bitmap != null) {
                    // Scaled to cover the whole view and cropped, without a circular clip.
                    drawBitmapInBounds(canvas, bitmap, RectF(0f, 0f, currentWidth.toFloat(), currentHeight.toFloat()), false)
                } else {
                    // The gradient is used only when no slot image loaded. drawBackground still
                    // draws the model's back image first if one is set.
                    drawBackground(
                        canvas,
                        currentWidth,
                        currentHeight,
                        RadialGradient(
                            currentWidth / 2f,
                            0f,
                            maxOf(currentWidth, currentHeight).toFloat(),
                            Color.rgb(231, 242, 255),
                            Color.rgb(154, 200, 255),
                            Shader.TileMode.CLAMP
                        )
                    )
                }
                // Design widths for the two sizes. For example, a small widget 316 px wide gets
                // scale 2.
                val base = if (mode == BatteryWidgetMode.smallPhoto) 158f else 338f
                val scale = currentWidth / base
                // A font size of zero or less falls back to 24 or 32 design units. At scale 2, the
                // default small label is 48 px.
                val requestedFont = widgetModel.options.batteryFontSize.takeIf { it > 0f }
                val fontSize = requestedFont ?: if (mode == BatteryWidgetMode.smallPhoto) 24f else 32f
                val scaledFont = fontSize * scale
                val iconType = widgetModel.options.batteryIconType
                val text = "$percent%"
                applyTextStyle(scaledFont, false)
                // The icon box is 0.8 of the font size. For the horizontal bar it is 1.4 times
                // that, so a 48 px font gives 38.4 px, or 53.76 px for the bar.
                val iconSize = scaledFont * 0.8f
                val iconWidth = when (iconType) {
                    BatteryPhotoIconType.horizontalBar -> iconSize * 1.4f
                    else -> iconSize
                }
                val iconHeight = when (iconType) {
                    BatteryPhotoIconType.horizontalBar -> iconSize * 1.4f
                    else -> iconSize
                }
                val spacing = if (iconType == BatteryPhotoIconType.none) 0f else scaledFont * 0.15f
                // Measured after applyTextStyle, so the width reflects the scaled size and the
                // model typeface.
                var contentWidth = textPaint.measureText(text)
                if (iconType != BatteryPhotoIconType.none) {
                    contentWidth += spacing + iconWidth
                }
                val padding = scale * 8f
                val edgeInset = scale * 14f
                val boxHeight = maxOf(scaledFont, iconHeight)
                // Left positions use a 14-unit inset. Right positions subtract the 8-unit padding
                // and the full content width. Centre positions split the spare width evenly.
                val left = when (widgetModel.options.batteryTextPosition) {
                    WidgetMemoGridPosition.middleLeft,
                    WidgetMemoGridPosition.topLeft,
                    WidgetMemoGridPosition.bottomLeft -> edgeInset
                    WidgetMemoGridPosition.middleRight,
                    WidgetMemoGridPosition.topRight,
                    WidgetMemoGridPosition.bottomRight -> currentWidth - padding - contentWidth
                    else -> (currentWidth - contentWidth) / 2f
                }
                // Top and bottom rows keep the taller of text and icon fully inside the padding.
                // Other positions centre vertically.
                val centerY = when (widgetModel.options.batteryTextPosition) {
                    WidgetMemoGridPosition.topLeft,
                    WidgetMemoGridPosition.topCenter,
                    WidgetMemoGridPosition.topRight -> padding + boxHeight / 2f
                    WidgetMemoGridPosition.bottomLeft,
                    WidgetMemoGridPosition.bottomCenter,
                    WidgetMemoGridPosition.bottomRight -> currentHeight - padding - boxHeight / 2f
                    else -> currentHeight / 2f
                }
                if (iconType != BatteryPhotoIconType.none) {
                    // The icon box is vertically centred on the same line as the text, starting at
                    // the content's left edge.
                    val iconRect = RectF(left, centerY - iconHeight / 2f, left + iconWidth, centerY + iconHeight / 2f)
                    when (iconType) {
                        BatteryPhotoIconType.filledVertical -> drawBatteryShape(canvas, iconRect, percent, scale)
                        BatteryPhotoIconType.horizontalBar -> drawHorizontalBattery(canvas, iconRect, percent, scale)
                        BatteryPhotoIconType.lightning -> {
                            val iconBounds = RectF(iconRect).apply { inset(2f * scale, 2f * scale) }
                            // Looked up by resource name, where zero means the resource does not
                            // exist. mutate keeps the tint and alpha set below from changing other
                            // users of the same drawable.
                            val iconDrawable = resources.getIdentifier("battery_icon_lightning", "drawable", context.packageName)
                                .takeIf { it != 0 }
                                ?.let { ContextCompat.getDrawable(context, it) }
                                ?.mutate()
                            if (iconDrawable != null) {
                                iconDrawable.setTint(parseHexColor(widgetModel.themeColor))
                                iconDrawable.alpha = parseAlphaFromHex(widgetModel.themeColor)
                                iconDrawable.setBounds(
                                    iconBounds.left.toInt(),
                                    iconBounds.top.toInt(),
                                    iconBounds.right.toInt(),
                                    iconBounds.bottom.toInt()
                                )
                                iconDrawable.draw(canvas)
                            } else {
                                // Without the drawable, a filled oval in the theme colour stands
                                // in for the icon.
                                iconPaint.reset()
                                iconPaint.isAntiAlias = true
                                iconPaint.style = Paint.Style.FILL
                                iconPaint.color = parseHexColor(widgetModel.themeColor)
                                iconPaint.alpha = parseAlphaFromHex(widgetModel.themeColor)
                                canvas.drawOval(iconBounds, iconPaint)
                            }
                        }
                        BatteryPhotoIconType.circleGauge -> {
                            val ringBounds = RectF(iconRect).apply { inset(2f * scale, 2f * scale) }
                            // Thicker stroke for larger icons. With the default 24 font, the icon
                            // is 19.2 design units, which is under 20, so the stroke is 3 × scale.
                            // A font of 25 or more gives 4 × scale.
                            val stroke = if (maxOf(iconRect.width(), iconRect.height()) / scale >= 20f) 4f * scale else 3f * scale
                            // The track uses 30% of the theme alpha, so a theme alpha of 255 gives
                            // 76.
                            val trackAlpha = (parseAlphaFromHex(widgetModel.themeColor) * 0.3f).toInt().coerceIn(0, 255)
                            drawRingProgress(
                                canvas,
                                ringBounds,
                                percent,
                                stroke,
                                levelColor(percent),
                                withAlpha(parseHexColor(widgetModel.themeColor), trackAlpha)
                            )
                        }
                        BatteryPhotoIconType.none -> Unit
                    }
                    // The label starts after the icon and spacing. applyTextStyle resets alignment
                    // to left, so x is the text's left edge.
                    val shift = when (iconType) {
                        BatteryPhotoIconType.filledVertical,
                        BatteryPhotoIconType.horizontalBar,
                        BatteryPhotoIconType.lightning,
                        BatteryPhotoIconType.circleGauge -> iconWidth + spacing
                        BatteryPhotoIconType.none -> 0f
                    }
                    drawCenteredText(canvas, text, left + shift, centerY, textPaint)
                } else {
                    drawCenteredText(canvas, text, left, centerY, textPaint)
                }
            }
            // The ring gauge goes around a circular mascot image, with the label below. Every size
            // is a fraction of the view width.
            BatteryWidgetMode.smallMascotCircle -> {
                val size = currentWidth.toFloat()
                val defaultBack = parseHexColor("#E7F2FF")
                // The default gradient applies only when there is no back image and the back
                // colour equals the default. Otherwise drawBackground uses the image or the
                // configured colour.
                val shader = if (widgetModel.backImage != null || parseHexColor(widgetModel.backColor) != defaultBack) {
                    null
                } else {
                    RadialGradient(size / 2f, 0f, size, Color.rgb(236, 240, 255), Color.rgb(229, 254, 251), Shader.TileMode.CLAMP)
                }
                drawBackground(canvas, currentWidth, currentHeight, shader)
                // For a 200 px wide view, the stroke is 18.2 px, the ring radius is 81.7 px and
                // the image is 109.8 px across.
                val strokeWidth = size * 0.091f
                val imageSize = size * 0.549f
                val centerX = size / 2f
                val centerY = currentHeight / 2f - size * 0.018f
                val radius = size * 0.817f / 2f
                oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
                // The first two thresholds match levelColor. Above 20%, though, this ring uses a
                // fixed colour instead of the theme colour.
                val progressColor = when {
                    percent <= 5 -> Color.rgb(253, 43, 46)
                    percent <= 20 -> Color.rgb(255, 148, 0)
                    else -> Color.rgb(46, 198, 109)
                }
                // The track uses 15% of the theme alpha.
                val trackAlpha = (parseAlphaFromHex(widgetModel.themeColor) * 0.15f).toInt().coerceIn(0, 255)
                drawRingProgress(
                    canvas,
                    oval,
                    percent,
                    strokeWidth,
                    progressColor,
                    withAlpha(parseHexColor(widgetModel.themeColor), trackAlpha)
                )
                val bitmap = loadLevelBitmap(percent)
                if (bitmap != null) {
                    val halfImage = imageSize / 2f
                    val bitmapOffsetY = size * 0.061f
                    // The image is centred in the ring but raised by 6.1% of the width, then drawn
                    // circle-clipped.
                    oval.set(centerX - halfImage, centerY - halfImage - bitmapOffsetY, centerX + halfImage, centerY + halfImage - bitmapOffsetY)
                    drawBitmapInBounds(canvas, bitmap, oval, true)
                }
                applyTextStyle(size * 0.128f, true)
                // Set after applyTextStyle because its reset restores left alignment. Here x is
                // the text centre.
                textPaint.textAlign = Paint.Align.CENTER
                drawCenteredText(canvas, "$percent%", size / 2f, centerY + size * 0.282f, textPaint)
            }
            // A row of battery glyph and label sits near the top, with the mascot image anchored
            // to the bottom. Both are centred inside a card area that starts horizontalInset from
            // the left.
            BatteryWidgetMode.smallMascot -> {
                val size = currentWidth.toFloat()
                val defaultBack = parseHexColor("#E7F2FF")
                val shader = if (widgetModel.backImage != null || parseHexColor(widgetModel.backColor) != defaultBack) {
                    null
                } else {
                    RadialGradient(size / 2f, 0f, size, Color.rgb(231, 242, 255), Color.rgb(187, 217, 255), Shader.TileMode.CLAMP)
                }
                drawBackground(canvas, currentWidth, currentHeight, shader)
                val cardWidth = size * 0.732f
                val horizontalInset = size * 0.134f
                val batteryWidth = size * 0.224f
                val batteryHeight = size * 0.2f
                val gap = size * 0.049f
                val fontSize = size * 0.146f
                val batteryLabel = "$percent%"
                applyTextStyle(fontSize, false)
                val textWidth = textPaint.measureText(batteryLabel)
                val totalWidth = batteryWidth + gap + textWidth
                // The battery, gap and label are centred as one row within the card width.
                val startX = horizontalInset + (cardWidth - totalWidth) / 2f
                // The row's top edge sits 7.3% of the height down from the top of the view.
                val bottom = currentHeight * 0.073f
                oval.set(startX, bottom, startX + batteryWidth, bottom + batteryHeight)
                // The battery stroke and corner sizes scale from a 164-unit design width.
                val batteryScale = size / 164f
                drawHorizontalBattery(canvas, oval, percent, batteryScale)
                // The label starts just right of the battery and is vertically centred on it.
                drawCenteredText(canvas, batteryLabel, startX + batteryWidth + gap, bottom + batteryHeight / 2f, textPaint)
                val bitmap = loadLevelBitmap(percent)
                if (bitmap != null) {
                    val imageSize = size * 0.72f
                    val imageX = horizontalInset + (cardWidth - imageSize) / 2f
                    // A square image, 72% of the width, with its bottom 2.4% above the view's
                    // bottom edge.
                    val imageBottom = currentHeight - currentHeight * 0.024f
                    oval.set(imageX, imageBottom - imageSize, imageX + imageSize, imageBottom)
                    drawBitmapInBounds(canvas, bitmap, oval, true)
                }
            }
            // A ring gauge with a mascot image sits on the left. On the right is a message bubble
            // above a large percentage. The background is the back image or the back colour, with
            // no gradient.
            BatteryWidgetMode.mediumMascot -> {
                drawBackground(
                    canvas,
                    currentWidth,
                    currentHeight,
                    null
                )
                val size = currentWidth.toFloat()
                // Ring sizes are fractions of the height, so the ring stays round on wide widgets.
                val ringWidth = currentHeight * 0.797f
                val ringGap = currentHeight * 0.076f
                val borderWidth = currentHeight * 0.627f
                val rightPadding = size * 0.03f
                val topPadding = currentHeight * 0.044f
                val infoGap = size * 0.024f
                val scaleY = currentHeight / 158f
                // The per-bucket colour string is parsed here. A missing entry, or a parse that
                // throws, falls back to the default gauge colour.
                val resourceName = widgetModel.options.batteryMascotGaugeColorsOrDefaults.getOrNull(levelBucket(percent))
                val defaultGaugeColor = Color.rgb(77, 172, 140)
                val gaugeColor = runCatching { resourceName?.let { parseHexColor(it) } ?: defaultGaugeColor }
                    .getOrDefault(defaultGaugeColor)
                val centerXGauge = rightPadding + (ringWidth + ringGap) / 2f
                val centerYGauge = currentHeight / 2f
                oval.set(centerXGauge - ringWidth / 2f, centerYGauge - ringWidth / 2f, centerXGauge + ringWidth / 2f, centerYGauge + ringWidth / 2f)
                // The ring stroke equals ringGap. The track is the gauge colour at alpha 38, which
                // is 15% of 255.
                drawRingProgress(
                    canvas,
                    oval,
                    percent,
                    ringGap,
                    gaugeColor,
                    withAlpha(gaugeColor, (255f * 0.15f).toInt().coerceIn(0, 255))
                )
                val bitmap = loadLevelBitmap(percent)
                if (bitmap != null) {
                    // The mascot image is drawn circle-clipped, concentric with the ring, at 62.7%
                    // of the height.
                    val imageSize = borderWidth
                    oval.set(centerXGauge - imageSize / 2f, centerYGauge - imageSize / 2f, centerXGauge + imageSize / 2f, centerYGauge + imageSize / 2f)
                    drawBitmapInBounds(canvas, bitmap, oval, true)
                }
                val battRight = size - size * 0.036f
                val battTop = topPadding + currentHeight * 0.051f
                val battBottom = currentHeight - topPadding - currentHeight * 0.032f
                // The bubble starts to the right of the ring plus a gap and runs to 3.6% from the
                // right edge.
                val battLeft = rightPadding + ringWidth + ringGap + infoGap
                // The bubble takes the upper 62% of the span between battTop and battBottom; the
                // percentage label sits below.
                oval.set(battLeft, battTop, battRight, battTop + (battBottom - battTop) * 0.62f)
                fillPaint.reset()
                fillPaint.isAntiAlias = true
                fillPaint.style = Paint.Style.FILL
                // The bubble fill is the gauge colour at alpha 56, which is 22% of 255.
                fillPaint.color = withAlpha(gaugeColor, (255f * 0.22f).toInt().coerceIn(0, 255))
                val shellScale = scaleY
                // A strip of this height is left under the rounded body for the tail. Sizes scale
                // from a 158-unit design height.
                val baseHeight = 10f * shellScale
                val terminalWidth = 12f * shellScale
                val shell = RectF(oval.left, oval.top, oval.right, oval.bottom - baseHeight)
                val radius = 16f * shellScale
                // Speech bubble with a tail under its lower left corner
                val shellPath = Path().apply {
                    addRoundRect(shell, radius, radius, Path.Direction.CW)
                    val centerX = shell.left + radius
                    moveTo(centerX, shell.bottom)
                    // The tail runs from the body's bottom down to the full bubble bottom, then
                    // curves back up to the body a terminalWidth further right.
                    quadTo(centerX, shell.bottom + baseHeight * 0.6f, centerX, oval.bottom)
                    quadTo(centerX + terminalWidth * 0.3f, oval.bottom, centerX + terminalWidth, shell.bottom)
                    close()
                }
                canvas.drawPath(shellPath, fillPaint)
                applyTextStyle(currentHeight * 0.101f, false)
                textPaint.textAlign = Paint.Align.LEFT
                val textPadding = 8f * shellScale
                val verticalPadding = 6f * shellScale
                val defaultResourceName = "${percent}%"
                // An empty or missing per-bucket text falls back to the built-in default for that
                // bucket. If that is also missing, the text is empty.
                val textLabelFinal = widgetModel.options.batteryMascotTextsOrDefaults.getOrNull(levelBucket(percent)).orEmpty().ifEmpty {
                    WidgetOptions.defaultBatteryMascotTexts.getOrElse(levelBucket(percent)) { "" }
                }
                // The bottom is pulled in by the corner radius so that text does not run into the
                // rounded lower corners.
                val bottomTextBounds = RectF(oval.left + textPadding, oval.top + verticalPadding, oval.right - textPadding, oval.bottom - radius)
                // Text containing spaces wraps at words. Text without spaces, such as unspaced
                // scripts, wraps by character, up to four lines.
                val lines = if (textLabelFinal.any { it.isWhitespace() }) {
                    wrapWords(textLabelFinal, bottomTextBounds.width(), textPaint)
                } else {
                    wrapText(textLabelFinal, bottomTextBounds.width(), textPaint, 4)
                }
                val lineSpacing = textPaint.fontSpacing
                // ascent is negative, so subtracting it places the first baseline one ascent below
                // the top edge.
                var currentLineY = bottomTextBounds.top - textPaint.ascent()
                // Draws at most four lines. Once a baseline passes the bottom edge, currentLineY
                // stops advancing, so every later line is skipped too.
                lines.take(4).forEach { line ->
                    if (currentLineY <= bottomTextBounds.bottom) {
                        canvas.drawText(line, bottomTextBounds.left, currentLineY, textPaint)
                        currentLineY += lineSpacing
                    }
                }
                applyTextStyle(currentHeight * 0.203f, true)
                textPaint.textAlign = Paint.Align.RIGHT
                // Right-aligned at battRight, with its vertical centre one descent above
                // battBottom.
                drawCenteredText(canvas, defaultResourceName, battRight, battBottom - textPaint.descent(), textPaint)
            }
        }
    }

    /**
     * Precedence: the model's back image, then the given gradient, then the back colour with its
     * own alpha.
     */
    fun drawBackground(canvas: Canvas, width: Int, height: Int, fallbackGradient: RadialGradient?) {
        val bitmap = widgetModel.backImage
        if (bitmap != null) {
            drawBitmapInBounds(canvas, bitmap, RectF(0f, 0f, width.toFloat(), height.toFloat()), false)
            return
        }
        if (fallbackGradient != null) {
            fillPaint.reset()
            fillPaint.isAntiAlias = true
            fillPaint.shader = fallbackGradient
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), fillPaint)
            // Cleared so the gradient does not stay attached to the shared paint.
            fillPaint.shader = null
            return
        }
        fillPaint.reset()
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = withAlpha(parseHexColor(widgetModel.backColor), parseAlphaFromHex(widgetModel.backColor))
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), fillPaint)
    }

    /**
     * The preview bitmap wins when set. Next comes the slot image for the level bucket, then the
     * bundled mascot drawable for that bucket. For example, 3% maps to bucket 0, so the fallback
     * name is the first entry of mascotImageNames.
     */
    fun loadLevelBitmap(percent: Int): Bitmap? {
        if (useCustomBitmap && customBitmap != null) return customBitmap
        val imagePath = widgetModel.options.batteryPhotoMediaSlotsOrDefaults.getOrNull(levelBucket(percent))?.imagePath
        return loadBitmapFromPath(imagePath ?: "")
            ?: loadBitmapFromPath(mascotImageNames.getOrNull(levelBucket(percent)) ?: "")
    }

    /**
     * Returns null for a blank path, an unreadable file or an unknown resource. Decoding runs
     * inside runCatching, so a decode exception also yields null.
     */
    fun loadBitmapFromPath(path: String): Bitmap? {
        if (path.isBlank()) return null
        // A file URI is reduced to its path before decoding.
        return if (path.startsWith("file://")) {
            runCatching { BitmapFactory.decodeFile(Uri.parse(path).path) }.getOrNull()
        } else if (path.startsWith("/")) {
            runCatching { BitmapFactory.decodeFile(path) }.getOrNull()
        } else if (File(path).exists()) {
            runCatching { BitmapFactory.decodeFile(path) }.getOrNull()
        } else {
            // Anything else is treated as a drawable name: the directory and extension are
            // dropped, hyphens become underscores, and the result is lowercased. So
            // "images/Img-Foo.png" looks up "img_foo".
            val name = path.substringAfterLast("/").substringBeforeLast(".").replace("-", "_").lowercase(Locale.US)
            resources.getIdentifier(name, "drawable", context.packageName)
                .takeIf { it != 0 }
                ?.let { runCatching { BitmapFactory.decodeResource(resources, it) }.getOrNull() }
        }
    }

    /**
     * Buckets are 0–5, 6–20, 21–50, 51–80 and above 80. Negative values fall into bucket 0. Lists
     * indexed by the result need five entries.
     */
    fun levelBucket(percent: Int): Int = when {
        percent <= 5 -> 0
        percent <= 20 -> 1
        percent <= 50 -> 2
        percent <= 80 -> 3
        else -> 4
    }

    /**
     * Two fixed warning colours cover levels up to 5% and up to 20%. Above that, it uses the theme
     * colour with the theme's alpha.
     */
    fun levelColor(percent: Int): Int = when {
        percent <= 5 -> Color.rgb(253, 43, 46)
        percent <= 20 -> Color.rgb(255, 148, 0)
        else -> withAlpha(parseHexColor(widgetModel.themeColor), parseAlphaFromHex(widgetModel.themeColor))
    }

    /**
     * Scales the bitmap to cover the bounds while keeping its aspect ratio, centres it and crops
     * the overflow. A 100×50 bitmap in a 200×200 box gets scale max(2, 4) = 4. That makes it
     * 400×200, with dx = -100 and dy = 0. clipCircle draws the oval inscribed in the bounds
     * instead of the full rectangle.
     */
    fun drawBitmapInBounds(canvas: Canvas, bitmap: Bitmap, bounds: RectF, clipCircle: Boolean) {
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val matrix = Matrix()
        val scale = maxOf(bounds.width() / bitmap.width, bounds.height() / bitmap.height)
        val dx = bounds.left + (bounds.width() - bitmap.width * scale) / 2f
        val dy = bounds.top + (bounds.height() - bitmap.height * scale) / 2f
        matrix.setScale(scale, scale)
        matrix.postTranslate(dx, dy)
        shader.setLocalMatrix(matrix)
        bitmapPaint.shader = shader
        if (clipCircle) {
            canvas.drawOval(bounds, bitmapPaint)
        } else {
            canvas.drawRect(bounds, bitmapPaint)
        }
        bitmapPaint.shader = null
    }

    /**
     * The reset also clears alignment and any earlier shadow, so callers set textAlign after this
     * call. The shadow is added only for a positive shadow value and is scaled by 5 or 3.5,
     * depending on the style.
     */
    fun applyTextStyle(size: Float, bold: Boolean) {
        textPaint.reset()
        textPaint.isAntiAlias = true
        textPaint.color = parseHexColor(widgetModel.themeColor)
        textPaint.alpha = parseAlphaFromHex(widgetModel.themeColor)
        textPaint.textSize = size
        textPaint.typeface = (widgetModel.typeface ?: Typeface.create(widgetModel.fontName, Typeface.NORMAL))
        textPaint.isFakeBoldText = bold
        if (widgetModel.shadowValue > 0f) {
            val shadowScale = if (widgetStyle.hasLargeShadow()) 5f else 3.5f
            textPaint.setShadowLayer(
                widgetModel.shadowValue * shadowScale,
                widgetModel.shadowX * shadowScale,
                widgetModel.shadowY * shadowScale,
                parseHexColor(widgetModel.shadowColor)
            )
        }
    }

    /**
     * Centres the font's ascent-to-descent box on centerY. With ascent -40 and descent 10, the
     * baseline lands at centerY + 15. Horizontal placement follows the paint's textAlign.
     */
    fun drawCenteredText(canvas: Canvas, text: String, x: Float, centerY: Float, paint: Paint) {
        paint.getTextBounds(text, 0, text.length, textBounds)
        val baseline = centerY - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(text, x, baseline, paint)
    }

    /**
     * Draws an upright battery: an outline in the theme colour, filled from the bottom in
     * proportion to percent with levelColor. The body is 60% of the inset box width.
     */
    private fun drawBatteryShape(canvas: Canvas, bounds: RectF, percent: Int, scale: Float) {
        var inset = 2f * scale
        val inner = RectF(bounds)
        inner.inset(inset, inset)
        val halfShapeWidth = inner.width() * 0.6f / 2f
        val shape = RectF(inner.centerX() - halfShapeWidth, inner.top, inner.centerX() + halfShapeWidth, inner.bottom)

        outlinePath.reset()
        buildBatteryPath(outlinePath, shape)

        // The inset is capped at 22% of the width and 8% of the height, so very small icons still
        // keep a visible inner shape.
        inset = inset.coerceAtMost(shape.width() * 0.22f)
        inset = inset.coerceAtMost(shape.height() * 0.08f)
        val detail = RectF(shape)
        detail.inset(inset, inset)

        fillPath.reset()
        buildBatteryPath(fillPath, detail)

        fillPaint.reset()
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = levelColor(percent)
        // At 50%, the lower half of the inner path is drawn. The clip rectangle crops the fill,
        // and the save and restore keep the clip from affecting later drawing.
        val fillHeight = detail.height() * percent.coerceIn(0, 100) / 100f
        if (fillHeight > 0f) {
            val save = canvas.save()
            canvas.clipRect(detail.left, detail.bottom - fillHeight, detail.right, detail.bottom)
            canvas.drawPath(fillPath, fillPaint)
            canvas.restoreToCount(save)
        }

        strokePaint.reset()
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 1.5f * scale
        strokePaint.color = withAlpha(parseHexColor(widgetModel.themeColor), parseAlphaFromHex(widgetModel.themeColor))
        canvas.drawPath(outlinePath, strokePaint)
    }

    /**
     * The body is 88% of the inner width and half its height, vertically centred. A small terminal
     * cap, 6% of the width, sits one gap to the right.
     */
    fun drawHorizontalBattery(canvas: Canvas, bounds: RectF, percent: Int, scale: Float) {
        val inset = 2f * scale
        val inner = RectF(bounds)
        inner.inset(inset, inset)
        val bodyWidth = inner.width() * 0.88f
        val bodyHeight = inner.height() * 0.5f
        val bodyLeft = inner.left
        val bodyTop = inner.top + (inner.height() - bodyHeight) / 2f
        val bodyRect = RectF(bodyLeft, bodyTop, bodyLeft + bodyWidth, bodyTop + bodyHeight)
        val capWidth = inner.width() * 0.06f
        val capGap = 1f * scale
        val capHeight = bodyHeight * 0.4f
        val capRect = RectF(
            bodyRect.right + capGap,
            bodyRect.centerY() - capHeight / 2f,
            bodyRect.right + capGap + capWidth,
            bodyRect.centerY() + capHeight / 2f
        )

        strokePaint.reset()
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 1.5f * scale
        strokePaint.color = withAlpha(parseHexColor(widgetModel.themeColor), parseAlphaFromHex(widgetModel.themeColor))
        canvas.drawRoundRect(bodyRect, 3f * scale, 3f * scale, strokePaint)

        fillPaint.reset()
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = levelColor(percent)
        // The fill lies inside the body, inset on all sides. Its width is the inner width times
        // percent / 100, so 0% draws nothing.
        val fillWidth = (bodyRect.width() - inset * 2f) * percent.coerceIn(0, 100) / 100f
        if (fillWidth > 0f) {
            canvas.drawRoundRect(
                RectF(bodyRect.left + inset, bodyRect.top + inset, bodyRect.left + inset + fillWidth, bodyRect.bottom - inset),
                inset,
                inset,
                fillPaint
            )
        }

        fillPaint.color = withAlpha(parseHexColor(widgetModel.themeColor), parseAlphaFromHex(widgetModel.themeColor))
        canvas.drawRoundRect(capRect, capGap, capGap, fillPaint)
    }
    /**
     * Draws the full oval as a track, then the progress arc over it. The arc starts at 12 o'clock
     * and sweeps clockwise, so 25% covers 90 degrees.
     */
    fun drawRingProgress(
        canvas: Canvas,
        rect: RectF,
        percent: Int,
        strokeWidth: Float,
        progressColor: Int,
        trackColor: Int
    ) {
        strokePaint.reset()
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.strokeWidth = strokeWidth
        strokePaint.color = trackColor
        canvas.drawOval(rect, strokePaint)
        strokePaint.color = progressColor
        canvas.drawArc(rect, -90f, 360f * percent.coerceIn(0, 100) / 100f, false, strokePaint)
    }

    /**
     * Replaces only the top byte of the colour. For example, 0xFF336699 with alpha 128 becomes
     * 0x80336699. Alpha is clamped to 0–255 first.
     */
    fun withAlpha(color: Int, alpha: Int): Int {
        val value = alpha.coerceIn(0, 255)
        return (color and 0x00FFFFFF) or (value shl 24)
    }

    /**
     * Greedy wrapping by character. A character goes onto an empty line even if it alone is wider
     * than maxWidth, so every line holds at least one character. When maxLines lines are filled,
     * the remaining text is dropped.
     */
    fun wrapText(text: String, maxWidth: Float, paint: Paint, maxLines: Int): List<String> {
        val lines = mutableListOf<String>()
        var current = ""
        text.forEach { char ->
            val next = current + char
            if (paint.measureText(next) <= maxWidth || current.isEmpty()) {
                current = next
            } else {
                lines += current
                if (lines.size == maxLines) return lines
                current = char.toString()
            }
        }
        if (current.isNotEmpty() && lines.size < maxLines) lines += current
        return lines
    }

    // Wraps at word boundaries into at most four lines; a word wider than a line is broken by character.
    private fun wrapWords(text: String, maxWidth: Float, paint: Paint): List<String> {
        // Runs of whitespace count as a single separator, and leading or trailing spaces are
        // ignored.
        val words = text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        val lines = mutableListOf<String>()
        var current = ""
        for (word in words) {
            val candidate = if (current.isEmpty()) word else "$current $word"
            if (paint.measureText(candidate) <= maxWidth) {
                current = candidate
                continue
            }
            // The finished line is pushed when the next word does not fit. Reaching four lines
            // ends the wrap.
            if (current.isNotEmpty()) {
                lines += current
                if (lines.size == 4) return lines
            }
            if (paint.measureText(word) <= maxWidth) {
                current = word
                continue
            }
            // Fewer than four lines exist here, so the character wrap always gets a limit of at
            // least one line.
            lines.addAll(wrapText(word, maxWidth, paint, 4 - lines.size))
            if (lines.size >= 4) return lines.take(4)
            current = ""
        }
        // Any line still being built is added only if the four-line cap has not been reached.
        if (current.isNotEmpty() && lines.size < 4) lines += current
        return lines
    }

    /**
     * Exposed statically so the path can be built without a view instance.
     */
    companion object {
        // Battery outline on a 26 x 46 design grid, terminal on top.
        fun buildBatteryPath(path: Path, rect: RectF) {
            // Maps design units into the target rectangle. For a 52-unit-wide rect, sx(13) is left
            // + 26.
            fun sx(value: Float) = rect.left + value / 26f * rect.width()
            fun sy(value: Float) = rect.top + value / 46f * rect.height()

            // The first closed subpath is the rounded body, running from design y 5.75 to 46.
            path.moveTo(sx(0f), sy(10.5417f))
            path.cubicTo(sx(0f), sy(7.8953f), sx(2.07868f), sy(5.75f), sx(4.64286f), sy(5.75f))
            path.lineTo(sx(21.3571f), sy(5.75f))
            path.cubicTo(sx(23.9213f), sy(5.75f), sx(26f), sy(7.8953f), sx(26f), sy(10.5417f))
            path.lineTo(sx(26f), sy(41.2083f))
            path.cubicTo(sx(26f), sy(43.8547f), sx(23.9213f), sy(46f), sx(21.3571f), sy(46f))
            path.lineTo(sx(4.64286f), sy(46f))
            path.cubicTo(sx(2.07868f), sy(46f), sx(0f), sy(43.8547f), sx(0f), sy(41.2083f))
            path.close()

            // The second closed subpath is the top terminal, between x 6.5 and 19.5 and from y 0
            // to 3.83.
            path.moveTo(sx(6.5f), sy(1.91667f))
            path.cubicTo(sx(6.5f), sy(0.858121f), sx(7.33147f), sy(0f), sx(8.35714f), sy(0f))
            path.lineTo(sx(17.6429f), sy(0f))
            path.cubicTo(sx(18.6685f), sy(0f), sx(19.5f), sy(0.858121f), sx(19.5f), sy(1.91667f))
            path.lineTo(sx(19.5f), sy(3.83333f))
            path.lineTo(sx(6.5f), sy(3.83333f))
            path.close()
        }
    }
}
