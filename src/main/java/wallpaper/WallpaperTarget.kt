package wallpaper

/** The screen(s) a wallpaper is set on; callers pick by ordinal 0, 1, 2. */
enum class WallpaperTarget {
    HOME,
    LOCK,
    BOTH,
}
