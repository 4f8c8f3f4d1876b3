package app.ui.adapters

/** Which screen a wallpaper is set on. */
enum class WallpaperScreen {
    home,
    lock,
    all,
}
