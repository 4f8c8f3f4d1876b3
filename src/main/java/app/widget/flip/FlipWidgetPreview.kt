package app.widget.flip

import android.os.Handler
import android.os.Looper
import android.util.SizeF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RemoteViews
import app.widget3.PreviewFrames
import app.widget4.BaseContextWrapper
import app.widget4.WidgetSize
import com.sytenia.model.WidgetSetModel
import java.lang.ref.WeakReference

class FlipWidgetPreview(
    val context: BaseContextWrapper,
    val widgetType: WidgetSize,
    private var widgetModel: WidgetSetModel,
    widthDp: Float,
    heightDp: Float,
    private val appWidgetId: Int,
    private val previewOptions: PreviewOptions
) {
    /**
     * Bound to the main looper; updateWidgetModel clears every pending message here.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Set by attach. Weak so the preview never keeps the container alive; when null or cleared,
     * applyRemoteViews does nothing.
     */
    private var containerRef: WeakReference<ViewGroup>? = null
    /**
     * Null until the first apply; afterwards updates reapply onto this same view.
     */
    private var appliedView: View? = null
    private var needsRefresh = false
    private var appearanceKey = FlipWidgetRenderer.resolveStyleKey(
        widget = widgetModel.activeStyle,
        size = widgetType
    )
    private var appearance = FlipWidgetRenderer.getStyleOrDefault(
        key = appearanceKey,
        size = widgetType
    )
    private var cardLayout = FlipWidgetRenderer.computeLayoutMetrics(
        appearance = appearance,
        frameWidthDp = widthDp,
        frameHeightDp = heightDp,
        previewOptions = previewOptions
    )
    var cardState = FlipWidgetRenderer.buildCardState(
        context = context,
        appWidgetId = appWidgetId,
        appearance = appearance,
        includeQrThumbnail = false,
        widgetModel = widgetModel
    )
    private var currentSequenceIndex = appearance.defaultPhase

    /** True while a tap's steps run (EditWidgetClickListener); taps are ignored meanwhile. */
    var isAnimating = false

    /** The position the card rests on, as the editor's tap animation reads and advances it. */
    var currentIndex: Int
        get() = currentSequenceIndex
        set(value) {
            currentSequenceIndex = value
        }

    val widgetSet: WidgetSetModel get() = widgetModel

    val layout: FlipAppearance get() = appearance

    /** The card's size in dp. */
    val widgetSize: SizeF get() = cardLayout

    /** The pictures the tap animation turns through, one on each layer (as many as there are layers). */
    val previewData: PreviewCardData
        get() = PreviewCardData(
            cardState.bitmaps.take(appearance.cardViewIds.size),
            appearance.cardViewIds,
            appearance.layoutRes,
            appearance.backgroundViewId
        )

    /** The card's pictures for the slide renderer: those read, the sources still unread, the design's texts. */
    val previewFrames: PreviewFrames
        get() = PreviewFrames(
            cardState.bitmaps,
            cardState.uris.filterIndexed { i, _ -> cardState.bitmaps.getOrNull(i) == null },
            listOf(widgetModel.text, widgetModel.text1, widgetModel.text2, widgetModel.text3).filter { it.isNotBlank() }
        )

    init {
        cardState.indices.firstOrNull()
    }

    /** Hosts the preview in [container]: the next apply inflates into it, replacing what it shows. */
    fun attach(container: ViewGroup) {
        containerRef = WeakReference(container)
        appliedView = null
    }

    fun updateWidgetModel(
        widgetModel: WidgetSetModel,
        widthPx: Int,
        heightPx: Int,
    ) {
        // Pixels become dp, e.g. 300 px at density 2.0 gives 150 dp.
        val density = context.resources.displayMetrics.density
        val frameWidthDp = widthPx / density
        val frameHeightDp = heightPx / density

        // Drops everything queued on this handler, so no message posted for the previous model
        // runs after the swap; that includes a tap's last step, so the tap guard is cleared here.
        handler.removeCallbacksAndMessages(null)
        isAnimating = false
        needsRefresh = false
        this.widgetModel = widgetModel
        // Order matters: appearance needs the key, layout and card state need the appearance.
        appearanceKey = FlipWidgetRenderer.resolveStyleKey(
            widget = widgetModel.activeStyle,
            size = widgetType
        )
        appearance = FlipWidgetRenderer.getStyleOrDefault(
            key = appearanceKey,
            size = widgetType
        )
        cardLayout = FlipWidgetRenderer.computeLayoutMetrics(
            appearance = appearance,
            frameWidthDp = frameWidthDp,
            frameHeightDp = frameHeightDp,
            previewOptions = previewOptions
        )
        cardState = FlipWidgetRenderer.buildCardState(
            context = context,
            appWidgetId = appWidgetId,
            appearance = appearance,
            includeQrThumbnail = false,
            widgetModel = widgetModel
        )
        // The sequence restarts at the appearance's default phase on every model change.
        currentSequenceIndex = appearance.defaultPhase
        cardState.indices.firstOrNull()
        val initialViews = buildRemoteViews(currentSequenceIndex, cardState)
        applyRemoteViews(initialViews)
    }

    fun applyRemoteViews(views: RemoteViews) {
        val container = containerRef?.get() ?: return
        val existing = appliedView
        if (existing == null) {
            // Inflated before the old children are removed, so an exception here leaves the
            // container as it was.
            val applied = views.apply(context, container)
            container.removeAllViews()
            val appliedParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
            }
            // The applied view fills the container, centered, with no margins or padding.
            applied.layoutParams = appliedParams
            appliedParams.setMargins(0, 0, 0, 0)
            applied.setPadding(0, 0, 0, 0)
            container.addView(applied)
            appliedView = applied
        } else {
            // Params are reasserted after every reapply; params that are not FrameLayout ones are
            // replaced.
            views.reapply(context, existing)
            val params =
                (existing.layoutParams as? FrameLayout.LayoutParams)
                    ?: FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
            params.gravity = Gravity.CENTER
            params.setMargins(0, 0, 0, 0)
            existing.layoutParams = params
            existing.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Uses this instance's current appearance and layout; only the index and state vary per call.
     */
    fun buildRemoteViews(sequenceIndex: Int, state: CardState): RemoteViews {
        return FlipWidgetRenderer.buildRemoteViews(
            context = context,
            appWidgetId = appWidgetId,
            appearance = appearance,
            bitmaps = state.bitmaps,
            cardState = state,
            sequenceIndex = sequenceIndex,
            cardLayout = cardLayout,
            appearanceKey = appearanceKey,
            widgetSetModel = widgetModel,
            widgetType = widgetType,
            useRoundedClip = false,
            previewOptions = previewOptions,
        )
    }
}
