/*
 * Fills BaseListAdapter hooks for a grid of SearchEntity results: createCardHolder builds a
 * thumbnail card per result, and createSearchHolder builds the holder whose title and message
 * bindEmptyText fills. bindItem sizes each card from itemWidth and itemHeight, spreads
 * thumbnailMargin by column, loads the thumbnail and user images through ImageLoader, and hands
 * row taps to ClickActionListener. The category, fixed at construction, picks the empty-view
 * strings, whether cards are square, and whether the bottom layout is hidden.
 */
package app.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.mixed.ClickActionListener
import app.ui.WidgetUtils
import app.widget4.ContentCategory
import app.image.ImageLoader
import app.processing.ProcessingCompleteBinding
import app.viewbinding.LayoutThumbnailBinding
import app.section.AdapterConfig
import app.section.BaseListAdapter
import views.ViewFinder
import com.csdn.roundview.RoundImageView
import com.google.android.material.card.MaterialCardView
import com.sytenia.R
import com.sytenia.entity.SearchEntity

/**
 * The nested AdapterConfig carries the item layout id and the empty layout id handed to
 * BaseListAdapter.
 */
class SearchResultAdapter(val category:ContentCategory, val contents:List<SearchEntity>, val itemWidth:Int, val itemHeight:Int, val thumbnailMargin:Int, val columnCount:Int, val mContext:Context) : BaseListAdapter(AdapterConfig(AdapterConfig().apply {
    itemLayoutId = 2131558611
    emptyLayoutId = 2131558850
})) {

    /** Told of a tapped Google Play or YouTube channel entry (read by the row click listener). */
    var listener: Any? = null

    override fun getItemCount():Int {
        return contents.count()
    }

    override fun createSearchHolder(view:View) :RecyclerView.ViewHolder {
        val binding = ProcessingCompleteBinding.bind(view)
        return ButtonRowHolder(binding)
    }

    override fun createCardHolder(view:View) : RecyclerView.ViewHolder {
        // Tracks the id of the view currently being looked up, for the error message
        var missingId = 2131361973
        val bottomLayout = ViewFinder.findView(2131361973, view) as LinearLayout?
        if (bottomLayout != null) {
            missingId = 2131362467
            val cardView = ViewFinder.findView(2131362467, view) as MaterialCardView?
            if (cardView != null) {
                missingId = 2131362468
                val imageView = ViewFinder.findView(2131362468, view) as ImageView?
                if (imageView != null) {
                    // The root must itself be a ConstraintLayout; otherwise this cast throws
                    // ClassCastException before the remaining lookups run.
                    val rootLayout = view as ConstraintLayout
                    missingId = 2131362898
                    val userNameView = ViewFinder.findView(2131362898, view) as TextView?
                    if (userNameView != null) {
                        missingId = 2131362999
                        // This view is only checked for presence; it is not kept in the binding.
                        if (ViewFinder.findView(2131362999, view) as LinearLayoutCompat? != null) {
                            missingId = 2131363477
                            val titleView = ViewFinder.findView(2131363477, view) as TextView?
                            if (titleView != null) {
                                missingId = 2131363551
                                val userView = ViewFinder.findView(2131363551, view) as RoundImageView?
                                if (userView != null) {
                                    val binding = LayoutThumbnailBinding(rootLayout, bottomLayout, cardView, imageView, userNameView, titleView, userView)
                                    return ThumbnailHolder(binding)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null, with missingId holding the id of the first absent
        // view.
        val message = "Missing required view with ID: ".plus(view.resources.getResourceName(missingId))
        throw NullPointerException(message)
    }

    override fun bindEmptyText(holder:RecyclerView.ViewHolder) {
        val holder = holder as ButtonRowHolder
        val binding = holder.binding
        // Because category is a constructor value, every empty view of one adapter shows the same
        // pair of strings.
        if (category == ContentCategory.shop) {
            (binding.titleView as TextView).text = WidgetUtils.getAppString(R.string.shop_none_title)
            (binding.messageView as TextView).text = WidgetUtils.getAppString(R.string.shop_none_msg)
        }else {
            (binding.titleView as TextView).text = WidgetUtils.getAppString(R.string.collect_none_title)
            (binding.messageView as TextView).text = WidgetUtils.getAppString(R.string.collect_none_msg)
        }
    }

    override fun bindItem(holder:RecyclerView.ViewHolder, position:Int) {
        val holder = holder as ThumbnailHolder
        val content = contents[position]
        val binding = holder.binding

        val frameLayout = binding.cardView as MaterialCardView
        // Shop cards take itemWidth as their height, which makes them square; other categories use
        // itemHeight.
        if (category == ContentCategory.shop) {
            frameLayout.layoutParams.height = itemWidth
        }else {
            frameLayout.layoutParams.height = itemHeight
        }

        frameLayout.layoutParams.width = itemWidth
        ImageLoader.loadImage(binding.imageView as ImageView, holder.itemView.context, content.getImgSrc())
        val params = frameLayout.layoutParams as ViewGroup.MarginLayoutParams
        // With columnCount 3 and thumbnailMargin 40, totalGap is 40 / 4 = 10, so column 0 gets
        // left 30 and right 10, column 1 gets 20 and 20, and column 2 gets 10 and 30. Each card's
        // margins add up to totalGap * (columnCount + 1); integer division drops any remainder,
        // and a columnCount of 0 throws ArithmeticException.
        val adjustedIndex = position % columnCount
        val totalGap = thumbnailMargin / (columnCount + 1)
        val leftMargin = totalGap * (columnCount - adjustedIndex)
        val rightMargin = totalGap * (adjustedIndex + 1)
        params.setMargins(leftMargin, 0, rightMargin, 0)

        ImageLoader.loadImage(binding.userView as RoundImageView, holder.itemView.context, content.getUserImage())
        (binding.userNameView as TextView).text = content.getUserName()
        (binding.titleView as TextView).text = content.getTitle()
        holder.itemView.setOnClickListener(ClickActionListener(24, this, content))
        // Since category never changes, every row of a shop adapter hides this layout and no other
        // row needs it shown again.
        if (category == ContentCategory.shop) {
            (binding.bottomLayout as LinearLayout).visibility = View.GONE
        }
    }
}
