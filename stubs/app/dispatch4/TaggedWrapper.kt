// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package app.dispatch4

/** The audio device a playback is routed to. */
class TaggedWrapper
