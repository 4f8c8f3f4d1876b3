package app.frame

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.ClickActionListener
import app.ui.adapters.ImageTextHolder
import app.ui.adapters.OptionsAdapter
import app.widget4.WidgetStore
import com.sytenia.R

/**
 * The editor's flip/slide photos (WidgetStore.favoriteItems) in the options list's photo row
 * (kind 3): one cell a photo, and a tap on the cell takes that photo out.
 */
class FrameAdapter(private val owner: OptionsAdapter, private val kind: Int) : RecyclerView.Adapter<ImageTextHolder>() {

    override fun getItemCount(): Int = WidgetStore.favoriteItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageTextHolder =
        ImageTextHolder(this, LayoutInflater.from(parent.context).inflate(R.layout.item_flip_photo, parent, false))

    override fun onBindViewHolder(holder: ImageTextHolder, position: Int) {
        holder.image.setImageBitmap(WidgetStore.favoriteItems[position])
        holder.itemView.setOnClickListener(ClickActionListener(position, owner, holder, this))
    }
}
