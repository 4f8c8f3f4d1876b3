package app.ui.adapters

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R

/**
 * A row holder that keeps its owning OptionsAdapter and looks up the ll_control_container
 * LinearLayout once, when the holder is created.
 */
class LinearSlotHolder(val owner: OptionsAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val container: LinearLayout = itemView.findViewById(R.id.ll_control_container)
}
