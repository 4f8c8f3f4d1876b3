// Stand-in for a media player library internal (renamed package), which the registry does not serve.
package app.player.core

import app.player.common.PlaybackController

/** A player that says which commands it takes. */
abstract class PlayerBase : PlaybackController {
    abstract fun isCommandAvailable(command: Int): Boolean
}
