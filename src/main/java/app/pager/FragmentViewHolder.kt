package app.pager

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/** A pager page: the container that holds its fragment's view. */
class FragmentViewHolder(container: FrameLayout) : RecyclerView.ViewHolder(container)
