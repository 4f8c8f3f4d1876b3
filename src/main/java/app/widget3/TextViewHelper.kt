/*
 * Configures a TextView from XML and style attributes (per-side compound drawable tints, text
 * appearance, typeface and weight, auto-size steps, baseline spacing), and through its second
 * constructor hosts a widget preview rendered as RemoteViews. Both roles reuse the same untyped
 * fields, and each method casts them to what its own role stores there. In the text role, load
 * reads the attributes and calls updateTypeface twice, once for the appearance style and once for
 * the view's own attributes, so the second pass overrides the first before the result is applied.
 * In the preview role, the constructor and setSpan resolve layout, frame size and content, and
 * setSpan passes the output of buildViews to updateViewAndMeasure, which inflates once and
 * reapplies on later calls.
 */
package app.widget3

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import androidx.core.content.ContextCompat as ColorCompat
import app.viewtree.ViewAttrHelper
import app.viewtree.ViewStateStore
import app.widget4.BaseContextWrapper
import app.widget4.WidgetType
import binding.ProcessingCompleteBinding
import com.sytenia.model.WidgetSetModel
import app.widget3.AutoSizeTextHelper
import compat.CompoundDrawablesHelper
import compat.DrawableManager
import compat.FontFeatureHelper
import compat.FontRequestCallback
import compat.ReflectionCache
import compat.TextSizeHelper
import compat.TintInfo
import compat.TintModeHelper
import compat.TypefaceWeightHelper
import imaging.ImageLoader
import res.StyleableIds
import java.lang.ref.WeakReference

/**
 * Serves two roles that share the same fields: the appearance, typeface and tint handling of a
 * [TextView], and the hosting of a widget preview built as [RemoteViews].
 */
class TextViewHelper {

    /**
     * Set to true when a font request in updateTypeface returns no typeface; setSpan resets it to
     * false.
     */
    @JvmField
    var fontPending = false

    /**
     * Text role: the resolved Typeface that load and onSetTextAppearance apply. Preview role: the
     * view inflated from RemoteViews, which later updates reapply onto.
     */
    @JvmField
    var typefaceOrView: Any? = null

    /**
     * Text role: Typeface style bits passed to setTypeface. Preview role: the app widget id given
     * to the content and RemoteViews builders.
     */
    @JvmField
    var styleOrWidgetId = 0

    /**
     * Text role: the explicit font weight, or -1 when none is set. Preview role: the layout index
     * taken from the current WidgetLayoutSpec.
     */
    @JvmField
    var fontWeightOrLayoutIndex = 0

    /**
     * Either the TextView or the BaseContextWrapper. Every method casts it to its own role's type,
     * so call a role's methods only on a helper built by that role's constructor.
     */
    @JvmField
    val owner: Any

    /**
     * Text role: the AutoSizeTextHelper. Preview role: a WeakReference to the ViewGroup that hosts
     * the inflated preview.
     */
    @JvmField
    var autoSizeOrContainer: Any? = null

    /**
     * This field and the five after it hold per-side TintInfo in the text role (left, top, right,
     * bottom, start, end). In the preview role they hold widget type, model, options, handler,
     * layout spec and frame size.
     */
    @JvmField
    var leftTintOrWidgetType: Any? = null

    @JvmField
    var topTintOrWidgetModel: Any? = null

    @JvmField
    var rightTintOrOptions: Any? = null

    @JvmField
    var bottomTintOrHandler: Any? = null

    @JvmField
    var startTintOrLayout: Any? = null

    @JvmField
    var endTintOrFrame: Any? = null

    /**
     * Text role: the shared TintInfo created by setTintList or setTintMode. Preview role: the
     * WidgetContent built for the current layout.
     */
    @JvmField
    var drawableTintOrContent: Any? = null

    /**
     * Text role: the style starts at normal (0), and a weight of -1 means no explicit weight until
     * updateTypeface reads one.
     */
    constructor(textView: TextView) {
        styleOrWidgetId = 0
        fontWeightOrLayoutIndex = -1
        owner = textView
        autoSizeOrContainer = AutoSizeTextHelper(textView)
    }

    /**
     * Preview role: stores widget type, model, id and options, then resolves the layout, its frame
     * size in dp and the content, so buildViews can run right away.
     */
    constructor(
        context: BaseContextWrapper,
        widgetType: WidgetType,
        widgetModel: WidgetSetModel,
        widthDp: Float,
        heightDp: Float,
        appWidgetId: Int,
        previewOptions: PreviewOptions
    ) {
        owner = context
        leftTintOrWidgetType = widgetType
        topTintOrWidgetModel = widgetModel
        styleOrWidgetId = appWidgetId
        rightTintOrOptions = previewOptions
        // Main-thread handler. setSpan removes every callback and message queued on it before it
        // rebuilds.
        bottomTintOrHandler = Handler(Looper.getMainLooper())
        // The selected layout passes through resolveLayout with the same widget type before it is
        // stored.
        val layout = WidgetRenderer.resolveLayout(WidgetRenderer.selectLayout(widgetModel.style(), widgetType), widgetType)
        startTintOrLayout = layout
        endTintOrFrame = WidgetRenderer.frameSize(layout, widthDp, heightDp, previewOptions)
        val content = WidgetRenderer.buildContent(context, appWidgetId, startTintOrLayout as WidgetLayoutSpec, false, widgetModel)
        drawableTintOrContent = content
        // Kept in step with the layout so that buildViews receives the matching index.
        fontWeightOrLayoutIndex = (startTintOrLayout as WidgetLayoutSpec).layoutIndex
        val firstItem = content.items.firstOrNull()
    }

    /**
     * Tints against the TextView's current drawable state, so state-dependent colors match the
     * view. Skipped when either argument is null.
     */
    fun applyTint(drawable: Drawable?, tintInfo: TintInfo?) {
        if (drawable != null && tintInfo != null) {
            DrawableManager.tintDrawable(drawable, tintInfo, (owner as TextView).drawableState)
        }
    }

    /**
     * Absolute sides come from compoundDrawables in left, top, right, bottom order (indices 0 to
     * 3). Relative start and end come from CompoundDrawablesHelper at indices 0 and 2. Each group
     * is skipped when none of its tints is set.
     */
    fun applyCompoundDrawablesTints() {
        val textView = owner as TextView
        if (leftTintOrWidgetType != null || topTintOrWidgetModel != null || rightTintOrOptions != null || bottomTintOrHandler != null) {
            val compoundDrawables = textView.compoundDrawables
            applyTint(compoundDrawables[0], leftTintOrWidgetType as TintInfo?)
            applyTint(compoundDrawables[1], topTintOrWidgetModel as TintInfo?)
            applyTint(compoundDrawables[2], rightTintOrOptions as TintInfo?)
            applyTint(compoundDrawables[3], bottomTintOrHandler as TintInfo?)
        }
        if (startTintOrLayout == null && endTintOrFrame == null) {
            return
        }
        val drawables = CompoundDrawablesHelper.getCompoundDrawables(textView)
        applyTint(drawables[0], startTintOrLayout as TintInfo?)
        applyTint(drawables[2], endTintOrFrame as TintInfo?)
    }

    /**
     * Does nothing unless a host container is held and has not been collected. The first call
     * inflates the RemoteViews and replaces the container's children with the result, which it
     * keeps in typefaceOrView. Later calls reapply onto that view instead of inflating again.
     */
    fun updateViewAndMeasure(views: RemoteViews) {
        val context = owner as BaseContextWrapper
        val containerRef = autoSizeOrContainer as WeakReference<*>?
        if (containerRef != null) {
            val currentView = containerRef.get() as ViewGroup?
            if (currentView != null) {
                val inner = typefaceOrView as View?
                if (inner == null) {
                    val created = views.apply(context, currentView)
                    // Children are removed only after apply, so the old content stays in place
                    // until the new view exists.
                    currentView.removeAllViews()
                    val bounds = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // The view fills the container and is centered, with margins and padding
                    // forced to zero so the preview uses the whole frame.
                    bounds.gravity = Gravity.CENTER
                    created.layoutParams = bounds
                    bounds.setMargins(0, 0, 0, 0)
                    created.setPadding(0, 0, 0, 0)
                    currentView.addView(created)
                    typefaceOrView = created
                    return
                }
                views.reapply(context, inner)
                // The reapplied view keeps its own FrameLayout params when it has them, otherwise
                // it gets fresh MATCH_PARENT params. Gravity, margins and padding are reset in
                // both cases.
                val padding = inner.layoutParams as? FrameLayout.LayoutParams
                    ?: FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                padding.gravity = Gravity.CENTER
                padding.setMargins(0, 0, 0, 0)
                inner.layoutParams = padding
                inner.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * Combines the given content and layout index with the stored widget id, layout spec, frame
     * size, model, type and options. Every field must hold its preview-role value, as set by the
     * constructor or setSpan.
     */
    fun buildViews(layoutIndex: Int, content: WidgetContent): RemoteViews {
        return WidgetRenderer.buildRemoteViews(
            owner as BaseContextWrapper,
            styleOrWidgetId,
            startTintOrLayout as WidgetLayoutSpec,
            content.payload,
            content,
            layoutIndex,
            endTintOrFrame as WidgetFrameSize,
            topTintOrWidgetModel as WidgetSetModel,
            leftTintOrWidgetType as WidgetType,
            false,
            previewOptions = rightTintOrOptions as PreviewOptions
        )
    }

    /**
     * Reads the shared TintInfo that setTintList or setTintMode creates. Returns null until one of
     * them has run.
     */
    fun getTintList(): ColorStateList? {
        val tint = drawableTintOrContent as TintInfo?
        if (tint != null) {
            return tint.tintList as ColorStateList?
        }
        return null
    }

    /**
     * Reads from the same shared TintInfo as getTintList, and returns null while none exists.
     */
    fun getTintMode(): PorterDuff.Mode? {
        val tint = drawableTintOrContent as TintInfo?
        if (tint != null) {
            return tint.tintMode as PorterDuff.Mode?
        }
        return null
    }

    /**
     * Applies attributes in a fixed order: per-side drawable tints, then text appearance (the
     * style first, then the view's own attributes, which win), all-caps, typeface, font settings
     * and tags, auto-size, compound drawables and their tint, and last the baseline and
     * line-height spacing.
     */
    fun load(attrs: AttributeSet?, attr: Int) {
        val autoSize = autoSizeOrContainer as AutoSizeTextHelper
        val textView = owner as TextView
        val context = textView.context
        val drawableManager = DrawableManager.getInstance()
        val helperAttrs = StyleableIds.textHelper
        // In the helper styleable, index 0 is the appearance resource and indices 1 to 6 are the
        // per-side tints.
        val styled = ProcessingCompleteBinding.obtain(context, attrs, helperAttrs, attr, 0)
        val viewContext = textView.context
        val helperArray = styled.array as TypedArray
        val viewMap = ViewStateStore.viewMap
        ViewAttrHelper.applyAttributes(textView, viewContext, helperAttrs, attrs, helperArray, attr, 0)
        val result = styled.array as TypedArray
        // -1 means no appearance style was given, which skips the appearance branch below.
        val appearanceId = result.getResourceId(0, -1)
        // Index-to-side mapping: 3 left, 1 top, 4 right, 2 bottom, 5 start, 6 end. A side stays
        // unchanged if its attribute is absent, and becomes null if findPreview finds no tint
        // list.
        if (result.hasValue(3)) {
            leftTintOrWidgetType = findPreview(context, drawableManager, result.getResourceId(3, 0))
        }
        if (result.hasValue(1)) {
            topTintOrWidgetModel = findPreview(context, drawableManager, result.getResourceId(1, 0))
        }
        if (result.hasValue(4)) {
            rightTintOrOptions = findPreview(context, drawableManager, result.getResourceId(4, 0))
        }
        if (result.hasValue(2)) {
            bottomTintOrHandler = findPreview(context, drawableManager, result.getResourceId(2, 0))
        }
        if (result.hasValue(5)) {
            startTintOrLayout = findPreview(context, drawableManager, result.getResourceId(5, 0))
        }
        if (result.hasValue(6)) {
            endTintOrFrame = findPreview(context, drawableManager, result.getResourceId(6, 0))
        }
        styled.recycle()
        // All-caps values are ignored for password fields, whether they come from the style or
        // from the view.
        val isPassword = textView.transformationMethod is PasswordTransformationMethod
        val appearanceAttrs = StyleableIds.textAppearance
        var hasAllCaps: Boolean
        var allCaps: Boolean
        var locales: String?
        var fontSettings: String?
        if (appearanceId != -1) {
            val appearanceArray = context.obtainStyledAttributes(appearanceId, appearanceAttrs)
            val appearance = ProcessingCompleteBinding(5, context, appearanceArray)
            if (!isPassword && appearanceArray.hasValue(14)) {
                allCaps = appearanceArray.getBoolean(14, false)
                hasAllCaps = true
            } else {
                hasAllCaps = false
                allCaps = false
            }
            // First updateTypeface pass. The second pass below uses the style it leaves in
            // styleOrWidgetId as its default.
            updateTypeface(context, appearance)
            locales = if (appearanceArray.hasValue(15)) {
                appearanceArray.getString(15)
            } else {
                null
            }
            fontSettings = if (appearanceArray.hasValue(13)) {
                appearanceArray.getString(13)
            } else {
                null
            }
            appearance.recycle()
        } else {
            hasAllCaps = false
            allCaps = false
            fontSettings = null
            locales = null
        }
        // Reads the same appearance indices from the view's attributes and default style: 14
        // all-caps, 15 the tag string, 13 variation settings.
        val viewArray = context.obtainStyledAttributes(attrs, appearanceAttrs, attr, 0)
        val viewAppearance = ProcessingCompleteBinding(5, context, viewArray)
        if (!isPassword && viewArray.hasValue(14)) {
            allCaps = viewArray.getBoolean(14, false)
            hasAllCaps = true
        }
        if (viewArray.hasValue(15)) {
            locales = viewArray.getString(15)
        }
        if (viewArray.hasValue(13)) {
            fontSettings = viewArray.getString(13)
        }
        // Only an explicit size of exactly 0 is handled here, set in unit 0 (pixels). Any other
        // size is left untouched.
        if (viewArray.hasValue(0) && viewArray.getDimensionPixelSize(0, -1) == 0) {
            textView.setTextSize(0, 0f)
        }
        updateTypeface(context, viewAppearance)
        viewAppearance.recycle()
        // hasAllCaps records whether either source set the attribute, so an unset value never
        // clears caps that are already on.
        if (!isPassword && hasAllCaps) {
            textView.isAllCaps = allCaps
        }
        val typeface = typefaceOrView as Typeface?
        if (typeface != null) {
            // Without an explicit weight, the style bits are passed along with the typeface. With
            // a weight, updateTypeface has already built the weight and italic into the typeface.
            if (fontWeightOrLayoutIndex == -1) {
                textView.setTypeface(typeface, styleOrWidgetId)
            } else {
                textView.typeface = typeface
            }
        }
        if (fontSettings != null) {
            TextSizeHelper.setVariationSettings(textView, fontSettings)
        }
        if (locales != null) {
            FontFeatureHelper.applyTags(textView, FontFeatureHelper.parseTags(locales))
        }
        // Auto-size attributes in the TextView styleable: 5 mode, 4 granularity, 2 minimum, 1
        // maximum, 3 preset array. -1 marks an unset dimension.
        val helperContext = autoSize.context
        val autoSizeAttrs = StyleableIds.textView
        val autoSizeArray = helperContext.obtainStyledAttributes(attrs, autoSizeAttrs, attr, 0)
        val helperView = autoSize.view
        ViewAttrHelper.applyAttributes(helperView, helperView.context, autoSizeAttrs, attrs, autoSizeArray, attr, 0)
        if (autoSizeArray.hasValue(5)) {
            autoSize.mode = autoSizeArray.getInt(5, 0)
        }
        var granularity = if (autoSizeArray.hasValue(4)) {
            autoSizeArray.getDimension(4, -1f)
        } else {
            -1f
        }
        var minSize = if (autoSizeArray.hasValue(2)) {
            autoSizeArray.getDimension(2, -1f)
        } else {
            -1f
        }
        var maxSize = if (autoSizeArray.hasValue(1)) {
            autoSizeArray.getDimension(1, -1f)
        } else {
            -1f
        }
        // The preset pixel sizes are deduplicated and sorted. If any remain, they force uniform
        // mode (1) and take min and max from the ends of the list, e.g. [20, 12, 20, 16] becomes
        // [12, 16, 20] with min 12 and max 20.
        if (autoSizeArray.hasValue(3)) {
            val presetId = autoSizeArray.getResourceId(3, 0)
            // A resource id of 0 is not a reference, so no array is read.
            if (presetId > 0) {
                val presetArray = autoSizeArray.resources.obtainTypedArray(presetId)
                val length = presetArray.length()
                val sizes = IntArray(length)
                if (length > 0) {
                    for (index in 0 until length) {
                        sizes[index] = presetArray.getDimensionPixelSize(index, -1)
                    }
                    val cleaned = AutoSizeTextHelper.distinctSorted(sizes)
                    autoSize.presetSizes = cleaned
                    val count = cleaned.size
                    val hasPresets = count > 0
                    autoSize.hasPresetSizes = hasPresets
                    if (hasPresets) {
                        autoSize.mode = 1
                        autoSize.minSize = cleaned[0].toFloat()
                        autoSize.maxSize = cleaned[count - 1].toFloat()
                        autoSize.granularity = -1f
                    }
                }
                presetArray.recycle()
            }
        }
        autoSizeArray.recycle()
        // When auto-size is unsupported the mode is reset to 0, and then no sizes are pushed to
        // the view.
        if (autoSize.isSupported()) {
            if (autoSize.mode == 1) {
                // Without presets, a missing minimum defaults to 12sp and a missing maximum to
                // 112sp (unit 2 is scaled pixels), and a missing step to 1px. At a scaled density
                // of 2 that gives 24px and 224px. Bounds that are out of order or not positive
                // throw instead of being clamped.
                if (!autoSize.hasPresetSizes) {
                    val displayMetrics = helperContext.resources.displayMetrics
                    if (minSize == -1f) {
                        minSize = TypedValue.applyDimension(2, 12f, displayMetrics)
                    }
                    if (maxSize == -1f) {
                        maxSize = TypedValue.applyDimension(2, 112f, displayMetrics)
                    }
                    if (granularity == -1f) {
                        granularity = 1f
                    }
                    if (minSize <= 0f) {
                        throw IllegalArgumentException("Minimum auto-size text size (" + minSize + "px) is less or equal to (0px)")
                    }
                    if (maxSize <= minSize) {
                        throw IllegalArgumentException("Maximum auto-size text size (" + maxSize + "px) is less or equal to minimum auto-size text size (" + minSize + "px)")
                    }
                    if (granularity <= 0f) {
                        throw IllegalArgumentException("The auto-size step granularity (" + granularity + "px) is less or equal to (0px)")
                    }
                    autoSize.mode = 1
                    autoSize.minSize = minSize
                    autoSize.maxSize = maxSize
                    autoSize.granularity = granularity
                    autoSize.hasPresetSizes = false
                }
                if (autoSize.isSupported() && autoSize.mode == 1 && (!autoSize.hasPresetSizes || autoSize.presetSizes.size == 0)) {
                    // Build the uniform size steps between the minimum and maximum sizes
                    val count = Math.floor(((autoSize.maxSize - autoSize.minSize) / autoSize.granularity).toDouble()).toInt() + 1
                    // Worked example: min 36px, max 40px and step 1.5px give floor(4 / 1.5) + 1 =
                    // 3 steps, which round to 36, 38 (from 37.5) and 39.
                    val sizes = IntArray(count)
                    for (index in 0 until count) {
                        val start = autoSize.minSize
                        sizes[index] = Math.round(index * autoSize.granularity + start)
                    }
                    // With a step below 1px, rounding can produce equal neighbours (for example
                    // 36.5 and 37 both become 37), so the list is deduplicated again.
                    autoSize.presetSizes = AutoSizeTextHelper.distinctSorted(sizes)
                }
            }
        } else {
            autoSize.mode = 0
        }
        val reflectionMethod = ReflectionCache.method
        // Sizes reach the view only when auto-size is on and at least one size exists.
        if (autoSize.mode != 0) {
            val presetSizes = autoSize.presetSizes
            if (presetSizes.size > 0) {
                // If the view reports a step granularity other than -1, the min/max/step
                // configuration is used, rounded to whole pixels. Otherwise the explicit preset
                // list is used. Unit 0 is pixels.
                if (TextSizeHelper.getStepGranularity(textView) != -1f) {
                    TextSizeHelper.setUniformWithConfiguration(
                        textView,
                        Math.round(autoSize.minSize),
                        Math.round(autoSize.maxSize),
                        Math.round(autoSize.granularity),
                        0
                    )
                } else {
                    TextSizeHelper.setUniformWithPresetSizes(textView, presetSizes, 0)
                }
            }
        }
        // Compound drawable indices: 8 left, 13 top, 9 right, 6 bottom, 10 start, 7 end. -1 means
        // not set.
        val drawableArray = context.obtainStyledAttributes(attrs, autoSizeAttrs)
        val leftId = drawableArray.getResourceId(8, -1)
        val left = if (leftId != -1) {
            drawableManager.getDrawable(context, leftId)
        } else {
            null
        }
        val topId = drawableArray.getResourceId(13, -1)
        val top = if (topId != -1) {
            drawableManager.getDrawable(context, topId)
        } else {
            null
        }
        val rightId = drawableArray.getResourceId(9, -1)
        val right = if (rightId != -1) {
            drawableManager.getDrawable(context, rightId)
        } else {
            null
        }
        val bottomId = drawableArray.getResourceId(6, -1)
        val bottom = if (bottomId != -1) {
            drawableManager.getDrawable(context, bottomId)
        } else {
            null
        }
        val startId = drawableArray.getResourceId(10, -1)
        val start = if (startId != -1) {
            drawableManager.getDrawable(context, startId)
        } else {
            null
        }
        val endId = drawableArray.getResourceId(7, -1)
        val end = if (endId != -1) {
            drawableManager.getDrawable(context, endId)
        } else {
            null
        }
        // If start or end is given, the relative drawables are set together with top and bottom,
        // and the view's current drawables fill any gap. If only absolute drawables are given,
        // they are set as absolute only when the view has no relative start or end. Otherwise only
        // top and bottom are replaced, and the given left and right are not applied.
        if (start == null && end == null) {
            if (left != null || top != null || right != null || bottom != null) {
                val relative = CompoundDrawablesHelper.getCompoundDrawables(textView)
                val relativeStart = relative[0]
                if (relativeStart == null && relative[2] == null) {
                    val compoundDrawables = textView.compoundDrawables
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        left ?: compoundDrawables[0],
                        top ?: compoundDrawables[1],
                        right ?: compoundDrawables[2],
                        bottom ?: compoundDrawables[3]
                    )
                } else {
                    CompoundDrawablesHelper.setCompoundDrawables(
                        textView,
                        relativeStart,
                        top ?: relative[1],
                        relative[2],
                        bottom ?: relative[3]
                    )
                }
            }
        } else {
            val relative = CompoundDrawablesHelper.getCompoundDrawables(textView)
            CompoundDrawablesHelper.setCompoundDrawables(
                textView,
                start ?: relative[0],
                top ?: relative[1],
                end ?: relative[2],
                bottom ?: relative[3]
            )
        }
        // The tint is first loaded as a color-state-list resource. If the id is 0 or that lookup
        // yields null, the attribute's own color state list is used instead.
        if (drawableArray.hasValue(11)) {
            var tintList: ColorStateList? = null
            if (drawableArray.hasValue(11)) {
                val tintId = drawableArray.getResourceId(11, 0)
                if (tintId != 0) {
                    tintList = ColorCompat.getColorStateList(context, tintId)
                }
            }
            if (tintList == null) {
                tintList = drawableArray.getColorStateList(11)
            }
            textView.compoundDrawableTintList = tintList
        }
        if (drawableArray.hasValue(12)) {
            textView.compoundDrawableTintMode = TintModeHelper.fromInt(drawableArray.getInt(12, -1), null)
        }
        // Indices 15, 18 and 19 hold first-baseline-to-top, last-baseline-to-bottom and line
        // height, in pixels. -1 means unset.
        val firstBaseline = drawableArray.getDimensionPixelSize(15, -1)
        val lastBaseline = drawableArray.getDimensionPixelSize(18, -1)
        val lineHeight = drawableArray.getDimensionPixelSize(19, -1)
        drawableArray.recycle()
        if (firstBaseline != -1) {
            ImageLoader.reserveSpace(firstBaseline)
            textView.setFirstBaselineToTopHeight(firstBaseline)
        }
        if (lastBaseline != -1) {
            ImageLoader.reserveSpace(lastBaseline)
            // The font bottom (or the descent when font padding is off) is the distance below the
            // baseline. Bottom padding makes up the rest of the requested distance, so 24 with a
            // bottom of 7 gives 17px of padding. Nothing changes when the font already reaches
            // that far.
            val fontMetrics = textView.paint.fontMetricsInt
            val fontBottom = if (textView.includeFontPadding) {
                fontMetrics.bottom
            } else {
                fontMetrics.descent
            }
            if (lastBaseline > Math.abs(fontBottom)) {
                textView.setPadding(textView.paddingLeft, textView.paddingTop, textView.paddingRight, lastBaseline - fontBottom)
            }
        }
        if (lineHeight != -1) {
            ImageLoader.reserveSpace(lineHeight)
            // getFontMetricsInt(null) returns the font's own line spacing, and the difference is
            // added as extra spacing with multiplier 1. For example, 60px requested over 47px
            // natural adds 13px. A smaller request gives a negative addition.
            val fontHeight = textView.paint.getFontMetricsInt(null)
            if (lineHeight != fontHeight) {
                textView.setLineSpacing((lineHeight - fontHeight).toFloat(), 1f)
            }
        }
    }

    /**
     * Unlike load, this applies all-caps even to password fields, and the typeface always gets the
     * style bits, even when a weight has been built into it.
     */
    fun onSetTextAppearance(resId: Int, context: Context) {
        val textView = owner as TextView
        val array = context.obtainStyledAttributes(resId, StyleableIds.textAppearance)
        val appearance = ProcessingCompleteBinding(5, context, array)
        if (array.hasValue(14)) {
            textView.isAllCaps = array.getBoolean(14, false)
        }
        if (array.hasValue(0) && array.getDimensionPixelSize(0, -1) == 0) {
            textView.setTextSize(0, 0f)
        }
        updateTypeface(context, appearance)
        if (array.hasValue(13)) {
            val fontSettings = array.getString(13)
            if (fontSettings != null) {
                TextSizeHelper.setVariationSettings(textView, fontSettings)
            }
        }
        appearance.recycle()
        val typeface = typefaceOrView as Typeface?
        if (typeface != null) {
            textView.setTypeface(typeface, styleOrWidgetId)
        }
    }

    /**
     * Rebuilds the preview for a new model and a size in pixels, converted to dp by screen
     * density: 840 x 420 px at density 2.625 gives 320 x 160 dp. Pending handler work is dropped
     * first. Layout, frame, content and layout index are then recomputed in the same order as in
     * the constructor, before the views are rebuilt and applied.
     */
    fun setSpan(widgetModel: WidgetSetModel, widthPx: Int, heightPx: Int) {
        val context = owner as BaseContextWrapper
        val density = context.resources.displayMetrics.density
        (bottomTintOrHandler as Handler).removeCallbacksAndMessages(null)
        fontPending = false
        topTintOrWidgetModel = widgetModel
        val style = widgetModel.style()
        val widgetType = leftTintOrWidgetType as WidgetType
        val layout = WidgetRenderer.resolveLayout(WidgetRenderer.selectLayout(style, widgetType), widgetType)
        startTintOrLayout = layout
        endTintOrFrame = WidgetRenderer.frameSize(layout, widthPx / density, heightPx / density, rightTintOrOptions as PreviewOptions)
        val content = WidgetRenderer.buildContent(context, styleOrWidgetId, startTintOrLayout as WidgetLayoutSpec, false, widgetModel)
        drawableTintOrContent = content
        fontWeightOrLayoutIndex = (startTintOrLayout as WidgetLayoutSpec).layoutIndex
        val firstItem = content.items.firstOrNull()
        updateViewAndMeasure(buildViews(fontWeightOrLayoutIndex, drawableTintOrContent as WidgetContent))
    }

    /**
     * Creates the shared TintInfo on first use and points all six side fields at it.
     * applyCompoundDrawablesTints then tints every side with this one object, replacing any
     * per-side tint that load read. hasTintList follows whether the list is null.
     */
    fun setTintList(tintList: ColorStateList?) {
        if (drawableTintOrContent == null) {
            drawableTintOrContent = TintInfo()
        }
        val tint = drawableTintOrContent as TintInfo
        tint.tintList = tintList
        tint.hasTintList = tintList != null
        leftTintOrWidgetType = tint
        topTintOrWidgetModel = tint
        rightTintOrOptions = tint
        bottomTintOrHandler = tint
        startTintOrLayout = tint
        endTintOrFrame = tint
    }

    /**
     * Both setters edit the same TintInfo, so setting a mode keeps the stored list and setting a
     * list keeps the stored mode.
     */
    fun setTintMode(tintMode: PorterDuff.Mode?) {
        if (drawableTintOrContent == null) {
            drawableTintOrContent = TintInfo()
        }
        val tint = drawableTintOrContent as TintInfo
        tint.tintMode = tintMode
        tint.hasTintMode = tintMode != null
        leftTintOrWidgetType = tint
        topTintOrWidgetModel = tint
        rightTintOrOptions = tint
        bottomTintOrHandler = tint
        startTintOrLayout = tint
        endTintOrFrame = tint
    }

    /**
     * Reads the style (index 2, defaulting to the current style), the weight (index 11, -1 when
     * unset) and the font source. A font at index 12, else 10, takes precedence over the generic
     * family at index 1. Without either, values 1 to 3 select sans-serif, serif or monospace, and
     * any other value or a missing attribute leaves the current typeface unchanged.
     */
    fun updateTypeface(context: Context, appearance: ProcessingCompleteBinding) {
        val previousStyle = styleOrWidgetId
        val array = appearance.array as TypedArray
        styleOrWidgetId = array.getInt(2, previousStyle)
        fontWeightOrLayoutIndex = array.getInt(11, -1)
        // Example: a style of 3 (bold and italic) with a weight set becomes 2.
        if (fontWeightOrLayoutIndex != -1) {
            // With an explicit weight only the italic bit of the style is kept
            styleOrWidgetId = styleOrWidgetId and 2
        }
        var fontIndex = 10
        val hasFont = array.hasValue(10)
        if (!hasFont && !array.hasValue(12)) {
            if (array.hasValue(1)) {
                fontPending = false
                val typefaceIndex = array.getInt(1, 1)
                if (typefaceIndex == 1) {
                    typefaceOrView = Typeface.SANS_SERIF
                    return
                }
                if (typefaceIndex == 2) {
                    typefaceOrView = Typeface.SERIF
                    return
                }
                if (typefaceIndex == 3) {
                    typefaceOrView = Typeface.MONOSPACE
                    return
                }
            }
        } else {
            // Cleared so that a failed or unfinished request leaves no stale typeface behind.
            typefaceOrView = null
            if (array.hasValue(12)) {
                fontIndex = 12
            }
            val weight = fontWeightOrLayoutIndex
            val style = styleOrWidgetId
            // Restricted contexts skip the font request and go straight to the family-name
            // fallback below.
            if (!context.isRestricted) {
                val textViewRef = WeakReference(owner as TextView)
                // The callback receives the weight and style as they are now, and holds the
                // TextView only through a weak reference, so a late result does not keep the view
                // reachable.
                val callback = FontRequestCallback(this, weight, style, textViewRef)
                try {
                    val typeface = appearance.getFont(fontIndex, styleOrWidgetId, callback)
                    if (typeface != null) {
                        // When a weight is set, it is applied to a normal-style copy, with italic
                        // taken from the style bits.
                        typefaceOrView = if (fontWeightOrLayoutIndex != -1) {
                            TypefaceWeightHelper.create(Typeface.create(typeface, 0), fontWeightOrLayoutIndex, (styleOrWidgetId and 2) != 0)
                        } else {
                            typeface
                        }
                    }
                    // True when the request returned no typeface.
                    fontPending = typefaceOrView == null
                } catch (e: UnsupportedOperationException) {
                } catch (e: Resources.NotFoundException) {
                }
            }
            // A request that threw, or returned nothing, falls back to reading the same attribute
            // as a family name string.
            if (typefaceOrView == null) {
                val family = array.getString(fontIndex)
                if (family != null) {
                    typefaceOrView = if (fontWeightOrLayoutIndex != -1) {
                        TypefaceWeightHelper.create(Typeface.create(family, 0), fontWeightOrLayoutIndex, (styleOrWidgetId and 2) != 0)
                    } else {
                        Typeface.create(family, styleOrWidgetId)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Looks up the tint list for a resource id in the drawable manager's cache while holding
         * the manager's lock. A found list is wrapped in a TintInfo marked as having one;
         * otherwise the result is null.
         */
        @JvmStatic
        fun findPreview(context: Context, drawableManager: DrawableManager, resId: Int): TintInfo? {
            val list: ColorStateList? = synchronized(drawableManager) {
                drawableManager.cache.getTintList(resId, context)
            }
            if (list != null) {
                val tintInfo = TintInfo()
                tintInfo.hasTintList = true
                tintInfo.tintList = list
                return tintInfo
            }
            return null
        }
    }
}
