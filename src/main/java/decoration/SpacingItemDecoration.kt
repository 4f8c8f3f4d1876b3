package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts space px between the items of a list: before every item but the first, along the list's
 * direction. In a grid every item gets half the space on each side.
 */
class SpacingItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        when (val manager = parent.layoutManager) {
            is GridLayoutManager -> outRect.set(space / 2, space / 2, space / 2, space / 2)
            is LinearLayoutManager -> {
                if (position <= 0) return
                if (manager.orientation == RecyclerView.HORIZONTAL) outRect.left = space else outRect.top = space
            }
            else -> if (position > 0) outRect.top = space
        }
    }
}
