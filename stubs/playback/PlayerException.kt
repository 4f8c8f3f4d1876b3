// Stand-in for media3's ExoPlaybackException (renamed package), which the registry does not serve under this name.
package playback

/** A failure while the player handled a message. */
class PlayerException(message: String?, cause: Throwable?) : Exception(message, cause)
