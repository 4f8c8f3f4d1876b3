// Stand-in for an older media player library internal (renamed package), which the registry does not serve.
package app.legacyplayer.core

import app.legacyplayer.selection.LegacySelectionParameters

/** A player of the older library keeping its track selection parameters. */
class LegacyPlayerImpl(private var selectionParameters: LegacySelectionParameters) : LegacyPlayer {
    fun getSelectionParameters(): LegacySelectionParameters = selectionParameters

    fun setSelectionParameters(parameters: LegacySelectionParameters) {
        selectionParameters = parameters
    }
}
