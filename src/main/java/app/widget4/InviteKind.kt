package app.widget4

/** The kinds of invitation a link can carry; rawValue is the link's handle type. */
enum class InviteKind(val rawValue: String) {
    icon("invite_icon"),
    wallpaper("invite_wallpaper");

    val isWallpaperKind: Boolean
        get() = this == wallpaper
}
