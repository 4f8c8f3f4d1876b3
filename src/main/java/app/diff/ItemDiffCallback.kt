package app.diff

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.sytenia.entity.TenorGifObject

/**
 * Item comparison for the app's differ-backed lists; kind names the list (26: Tenor GIF results,
 * compared by id).
 */
class ItemDiffCallback(private val kind: Int) : DiffUtil.ItemCallback<Any>() {

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
        if (kind == 26 && oldItem is TenorGifObject && newItem is TenorGifObject) {
            oldItem.id == newItem.id
        } else {
            oldItem == newItem
        }

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
}
