package binding

import android.widget.LinearLayout
import android.widget.TextView

/** The period rows of the template detail screen: distribution, usage, days and the partner note. */
class DetailPeriodSection(
    val distributionLayout: LinearLayout,
    val distributionLabelTextView: TextView,
    val distributionPeriodTextView: TextView,
    val usageLayout: LinearLayout,
    val usageLabelTextView: TextView,
    val usagePeriodTextView: TextView,
    val daysLayout: LinearLayout,
    val daysTextView: TextView,
    val pleaseNoteLayout: LinearLayout,
    val pleaseNoteTextView: TextView,
)
