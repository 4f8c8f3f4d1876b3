package app.widget

/**
 * What a tap on a VIP widget opens: nothing, an app by bundle id, or a URL. value is the name
 * stored in a design's JSON.
 */
enum class MoveApp(val value: String) {
    unowned(""),
    noAction("noAction"),
    bundleId("bundleId"),
    url("url"),
}
