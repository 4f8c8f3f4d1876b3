// Stand-in for an older media player library internal (renamed package), which the registry does not serve.
package app.legacyplayer.selection

import app.legacyplayer.source.LegacyTrackGroup

/** The tracks of a group chosen in place of the player's own choice. */
class LegacyTrackOverride(val trackGroup: LegacyTrackGroup, val trackIndices: List<Int>)
