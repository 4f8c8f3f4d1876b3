package app.ui.adapters

/**
 * Which battery media the editor's slot section edits: battery photos, mascot images, or mascot
 * images with a text and a gauge colour per battery level.
 */
enum class MediaMode {
    photo,
    mascotImage,
    mascotMediaText
}
