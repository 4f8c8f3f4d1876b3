package app.widget

/** Launcher an icon widget is drawn for; ordinals 1-4 get the taller labelled icon. */
enum class LauncherIconType {
    unowned,
    arrows,
    galaxy,
    xperia,
    vivo,
}
