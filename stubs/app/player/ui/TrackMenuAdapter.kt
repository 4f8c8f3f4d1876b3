// Stand-in for a media player library internal (renamed package), which the registry does not serve.
package app.player.ui

/** The track menu of the player's settings; remembers the label last chosen. */
class TrackMenuAdapter(val controls: Any) {
    var chosenLabel: String? = null

    fun onTrackChosen(label: String) {
        chosenLabel = label
    }
}
