/*
 * Describes one flip style: its pose sequence, scale, effect mask, layout and phases. It also
 * keeps six per-layer slots for view ids, deltas and alphas.
 */
package app.widget.flip

data class FlipAppearance(
    val key: String,
    val poseSequence: List<Int>,
    val scaleProfileOverride: ScaleProfile? = null,
    val baseScale: Float,
    val mask: FlipEffectMask,
    val backgroundViewId: Int? = 2131362079,
    val backgroundPlaceholderRes: Int? = 2131231814,
    val wrapResetFromPhase: Int,
    val defaultPhase: Int,
    val layoutRes: Int = 2131559054,
) {

    val cardViewIds: IntArray = FlipWidgetRenderer.flipLayerIds

    /**
     * Every layer starts at the renderer's blank frame.
     */
    val layerDeltas: MutableList<Int> = MutableList(6) {
        FlipWidgetRenderer.blankFrame
    }

    val layerAlphas: IntArray = IntArray(6)

    /** How the card's layers turn (EditWidgetClickListener's applyTransform calls). */
    val style: FlipEffectMask get() = mask

    /**
     * These checks tie the renderer's layer ids to exactly six entries; any other length makes
     * construction throw IllegalArgumentException.
     */
    init {
        require(cardViewIds.isNotEmpty()) { "cardViewIds must not be empty" }
        require(cardViewIds.size == 6) { "placeholderRes size mismatch" }
        require(cardViewIds.size == layerDeltas.size) { "layerDeltas size mismatch" }
    }
}
