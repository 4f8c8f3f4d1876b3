// Stand-in for a media player library internal (renamed package), which the registry does not serve.
package app.player.common

/** A player as its controls see it. */
interface PlaybackController
