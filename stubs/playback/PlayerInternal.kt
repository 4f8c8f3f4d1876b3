// Stand-in for media3's ExoPlayerImplInternal (renamed package), which the registry does not serve under this name.
package playback

/** The player's internal side, which sends queued messages. */
class PlayerInternal
