package app.widget3

/** Whether a slide widget may show its pictures (active) or shows the locked overlay instead. */
data class WidgetOverlayState(val active: Boolean) {
    /** The locked overlay covers the pictures. */
    val isOpaque: Boolean get() = !active
}
