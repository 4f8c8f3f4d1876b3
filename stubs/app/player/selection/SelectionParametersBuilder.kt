// Stand-in for a media player library internal (renamed package), which the registry does not serve.
package app.player.selection

import app.player.common.MediaTrackGroup
import app.player.common.TrackOverride

/** Edits a copy of track selection settings. */
class SelectionParametersBuilder(parameters: SelectionParameters) {
    val overrides: HashMap<MediaTrackGroup, TrackOverride> = HashMap(parameters.overrides)
    val disabledTypes: HashSet<Int> = HashSet(parameters.disabledTypes)

    fun clearOverridesOfType(type: Int) {
        overrides.keys.removeAll { it.type == type }
    }

    fun enableType(type: Int) {
        disabledTypes.remove(type)
    }
}
