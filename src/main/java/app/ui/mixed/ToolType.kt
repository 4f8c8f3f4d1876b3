package app.ui.mixed

/** The tools of the group image editor's tool bar. */
enum class ToolType {
    BRUSH,
    TEXT,
    MOSAIC,
    CROP
}
