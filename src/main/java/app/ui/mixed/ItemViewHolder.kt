/*
 * Holds one tool row's icon and title views. A tap on the row goes to ClickActionListener code 0,
 * which finds the tool by this holder's position.
 */
package app.ui.mixed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R

class ItemViewHolder(owner: MultiTypeAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {

    val thumbnailView: ImageView = itemView.findViewById(R.id.icon)
    val titleView: TextView = itemView.findViewById(R.id.title)

    init {
        itemView.setOnClickListener(ClickActionListener(0, owner, this))
    }
}
