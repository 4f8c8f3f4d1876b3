// Stand-in for an older media player library internal (renamed package), which the registry does not serve.
package app.legacyplayer.selection

import app.legacyplayer.source.LegacyTrackGroup

/** Track selection settings: overrides by group and the track types turned off. */
class LegacySelectionParameters(builder: LegacySelectionParametersBuilder) {
    val overrides: Map<LegacyTrackGroup, LegacyTrackOverride> = HashMap(builder.overrides)
    val disabledTypes: Set<Int> = HashSet(builder.disabledTypes)
}
