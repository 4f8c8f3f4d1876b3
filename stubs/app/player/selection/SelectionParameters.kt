// Stand-in for a media player library internal (renamed package), which the registry does not serve.
package app.player.selection

import app.player.common.MediaTrackGroup
import app.player.common.TrackOverride

/** Track selection settings: overrides by group and the track types turned off. */
class SelectionParameters(builder: SelectionParametersBuilder) {
    val overrides: Map<MediaTrackGroup, TrackOverride> = HashMap(builder.overrides)
    val disabledTypes: Set<Int> = HashSet(builder.disabledTypes)
}
