// Stand-in for an older media player library internal (renamed package), which the registry does not serve.
package app.legacyplayer.ui

import app.legacyplayer.source.LegacyTrackGroup

/** One row of the track menu: a track of a group, and its label. */
class LegacyTrackMenuItem(val group: Group, val trackIndex: Int, val label: String) {
    /** The group the row's track belongs to. */
    class Group(val trackGroup: LegacyTrackGroup)
}
