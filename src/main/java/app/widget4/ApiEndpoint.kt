package app.widget4

/** The app's list endpoints, each with its path under the API base address. */
enum class ApiEndpoint(val path: String) {
    top("/list/top"),
    templates("/list/templates"),
    widgets("/list/widgets"),
    iconsets("/list/iconsets"),
    wallpapers("/list/wallpapers"),
    livePhotos("/list/livephotos"),
    ads("/list/ads"),
}
