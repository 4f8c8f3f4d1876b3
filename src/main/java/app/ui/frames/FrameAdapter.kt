/*
 * Shows guide cards in a RecyclerView. Each UserVoiceEntity in items is bound to one inflated
 * item_guide_card view, with its title and subtitle set as text and its image handed to
 * ImageLoader. Callers fill items and then notify the adapter, and the item count follows the
 * list's size.
 */
package app.ui.frames

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.walkthrough.UserVoiceEntity
import com.sytenia.R

/**
 * The walkthrough guide's cards (the guide passes kind 1): one card a [UserVoiceEntity], showing
 * its image, title and subtitle.
 */
class FrameAdapter(private val kind: Int) : RecyclerView.Adapter<FrameAdapter.CardHolder>() {

    /**
     * Replacing or editing this list does not notify the adapter, so callers must call a notify
     * method afterwards or the shown cards go stale.
     */
    var items: MutableList<UserVoiceEntity> = mutableListOf()

    /**
     * The three views are looked up once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    class CardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.guide_card_image)
        val title: TextView = itemView.findViewById(R.id.guide_card_title)
        val subTitle: TextView = itemView.findViewById(R.id.guide_card_subtitle)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder =
        CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_guide_card, parent, false))

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.subTitle.text = item.subTitle
        // The image load goes to whatever holder is being reused for this position.
        ImageLoader.loadImage(holder.image, holder.itemView.context, item.image)
    }
}
