package avatar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * Adapter of IKGroupAvatarView: one round avatar per entry of [avatarUrls] (an image URL; an empty
 * one shows [placeholderResId]), each overlapping the previous by [avatarMargin] when it is
 * negative. With [showCounter] and more entries than [maxCount], only [maxCount] avatars are
 * shown and a last round cell reads "+n" for the rest.
 */
class DataBindingBase(
    private val context: Context,
    private val avatarUrls: List<Any>,
    private val maxCount: Int,
    private val showCounter: Boolean,
    private val avatarSize: Int,
    private val avatarMargin: Int,
    private val placeholderResId: Int,
    private val borderWidth: Int,
    private val borderColor: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class AvatarHolder(val image: ImageView, root: FrameLayout) : RecyclerView.ViewHolder(root)
    private class CounterHolder(val label: TextView, root: FrameLayout) : RecyclerView.ViewHolder(root)

    private val hidden: Int
        get() = if (showCounter && maxCount > 0 && avatarUrls.size > maxCount) avatarUrls.size - maxCount else 0

    override fun getItemCount(): Int = if (hidden > 0) maxCount + 1 else avatarUrls.size

    override fun getItemViewType(position: Int): Int = if (hidden > 0 && position == maxCount) TYPE_COUNTER else TYPE_AVATAR

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = FrameLayout(context)
        root.layoutParams = RecyclerView.LayoutParams(avatarSize, avatarSize)
        root.setPadding(borderWidth, borderWidth, borderWidth, borderWidth)
        root.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(if (viewType == TYPE_COUNTER) Color.LTGRAY else borderColor)
        }
        return if (viewType == TYPE_COUNTER) {
            val label = TextView(context)
            label.gravity = Gravity.CENTER
            label.setTextColor(Color.BLACK)
            label.textSize = 18f
            root.addView(label, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            CounterHolder(label, root)
        } else {
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            root.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            AvatarHolder(image, root)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every cell but the first is pulled towards the previous one by the (usually negative)
        // margin, so the avatars overlap.
        (holder.itemView.layoutParams as RecyclerView.LayoutParams).marginStart = if (position == 0) 0 else avatarMargin
        when (holder) {
            is CounterHolder -> holder.label.text = "+$hidden"
            is AvatarHolder -> {
                val url = avatarUrls[position].toString()
                if (url.isEmpty()) {
                    Glide.with(context).clear(holder.image)
                    holder.image.setImageResource(placeholderResId)
                } else {
                    Glide.with(context).load(url).placeholder(placeholderResId).error(placeholderResId)
                        .circleCrop().into(holder.image)
                }
            }
        }
    }

    companion object {
        private const val TYPE_AVATAR = 0
        private const val TYPE_COUNTER = 1
    }
}
