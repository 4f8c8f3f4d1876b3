// Stand-in for an older media player library internal (renamed package), which the registry does not serve.
package app.legacyplayer.core

/** A player of the older library as its controls see it. */
interface LegacyPlayer
