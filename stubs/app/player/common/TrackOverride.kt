// Stand-in for a media player library internal (renamed package), which the registry does not serve.
package app.player.common

/** The tracks of a group chosen in place of the player's own choice. */
class TrackOverride(val trackGroup: MediaTrackGroup, val trackIndices: List<Int>)
