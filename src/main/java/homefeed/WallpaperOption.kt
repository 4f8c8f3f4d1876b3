package homefeed

/** Which screen a downloaded wallpaper is set on; the ordinal is read as 0 home, 1 lock, 2 both. */
enum class WallpaperOption {
    home,
    lock,
    all
}
