// Stand-in for a media player library internal (renamed package), which the registry does not serve.
package app.player.engine

import app.player.core.PlayerBase
import app.player.selection.SelectionParameters

/** A player keeping its track selection parameters; it takes the commands it is given. */
class PlayerImpl(
    private var selectionParameters: SelectionParameters,
    private val availableCommands: Set<Int>,
) : PlayerBase() {
    override fun isCommandAvailable(command: Int): Boolean = command in availableCommands

    fun getSelectionParameters(): SelectionParameters = selectionParameters

    fun setSelectionParameters(parameters: SelectionParameters) {
        selectionParameters = parameters
    }
}
