// Stand-in for an older media player library internal (renamed package), which the registry does not serve.
package app.legacyplayer.source

/** A group of tracks of one type. */
class LegacyTrackGroup(val type: Int)
