package app.widget4

/** How the app's screens are shown; the process starts in [normal]. */
@Suppress("EnumEntryName")
enum class DisplayState {
    normal,
}
