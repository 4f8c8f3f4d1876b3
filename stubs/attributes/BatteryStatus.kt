// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package attributes

/** The audio attributes a playback asks the output's capabilities for. */
class BatteryStatus
