// Stand-in for a media player library internal (renamed package), which the registry does not serve.
package app.player.ui

import app.player.common.MediaTrackGroup

/** One row of the track menu: a track of a group, and its label. */
class TrackMenuItem(val group: Group, val trackIndex: Int, val label: String) {
    /** The group the row's track belongs to. */
    class Group(val trackGroup: MediaTrackGroup)
}
