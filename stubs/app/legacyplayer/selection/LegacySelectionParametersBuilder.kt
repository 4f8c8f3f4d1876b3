// Stand-in for an older media player library internal (renamed package), which the registry does not serve.
package app.legacyplayer.selection

import app.legacyplayer.source.LegacyTrackGroup

/** Edits a copy of track selection settings. */
class LegacySelectionParametersBuilder(parameters: LegacySelectionParameters) {
    val overrides: HashMap<LegacyTrackGroup, LegacyTrackOverride> = HashMap(parameters.overrides)
    val disabledTypes: HashSet<Int> = HashSet(parameters.disabledTypes)

    fun clearOverridesOfType(type: Int) {
        overrides.keys.removeAll { it.type == type }
    }

    fun enableType(type: Int) {
        disabledTypes.remove(type)
    }
}
