/*
 * A row holder that finds its segmentedControl view once, at creation, so later binding needs no
 * lookup.
 */
package app.ui.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R
import com.sytenia.view.SegmentedControl

class SegmentedControlHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val segmentedControl: SegmentedControl = itemView.findViewById(R.id.segmentedControl)
}
