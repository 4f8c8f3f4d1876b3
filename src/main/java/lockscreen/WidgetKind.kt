package lockscreen

/** Which video the live wallpaper plays: one downloaded from the app's catalogue, or one made in the app. */
enum class WidgetKind {
    DOWNLOADED,
    DIY
}
