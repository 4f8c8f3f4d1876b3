package app.widget4

/** The app events EventTracker reports; the name is the last path segment of the event URL. */
@Suppress("EnumEntryName")
enum class HostFragment {
    launch,
    add_collection,
    add_favorite,
    add_recommend
}
