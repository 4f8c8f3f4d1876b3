// Stand-in for a media player library internal (renamed package), which the registry does not serve.
package app.player.common

/** A group of tracks of one type (audio, video, text...). */
class MediaTrackGroup(val type: Int)
