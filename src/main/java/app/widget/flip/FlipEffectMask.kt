package app.widget.flip

/** How a flip card turns: a plain card, a heart-shaped card, or a turn about one axis. */
enum class FlipEffectMask {
    plain,
    heart,
    horizontal,
    vertical,
}
