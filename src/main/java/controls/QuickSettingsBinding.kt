package controls

import android.widget.LinearLayout
import android.widget.TextView
import com.sytenia.view.SegmentedControl

/**
 * The views of an options section's speed row: the segmented control and the row title. The
 * caller looks the views up itself.
 */
class QuickSettingsBinding(
    val root: LinearLayout,
    val segmented: SegmentedControl,
    val title: TextView,
)
