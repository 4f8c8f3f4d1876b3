/*
 * Shows one content category as a header row followed by a three-column grid of image tiles. The
 * base adapter is configured with the tile and header layouts, and this class supplies the item
 * count and the holders for each kind of row. The header gets a title and subtitle chosen by
 * category, plus a click listener. Each tile is sized from the display width and a fixed aspect
 * ratio, gets margins based on its column, and is filled from either a DIY entity or a search
 * entity. The category, contents and display metrics are fixed at construction.
 */
package app.ui.adapters

import app.search.ItemClickListener
import android.content.Context
import android.util.DisplayMetrics
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.AdapterContentBinding
import app.constants.ImageSizeProvider
import app.dispatch4.CategoryItemBinding
import app.image.ImageLoader
import listeners.ClickListener
import app.section.AdapterConfig
import app.section.BaseListAdapter
import app.ui.WidgetUtils
import views.ViewFinder
import app.widget4.ContentCategory
import com.sytenia.R
import com.sytenia.entity.LightDIYEntity
import com.sytenia.entity.SearchEntity

class ContentAdapter(val category: ContentCategory, val contents:List<Any>, val gridSize:DisplayMetrics, val mContext: Context) : BaseListAdapter(
    AdapterConfig(AdapterConfig().apply {
        itemLayoutId = R.layout.adapter_content
        headerLayoutId = R.layout.adapter_category
    })
) {

    // Counts only the content tiles, taken straight from contents; the header row is not part of
    // this number.
    override fun getContentItemsTotal(): Int = contents.size

    // Looks up the subtitle, title, title container and more label in that order, setting id
    // before each lookup so the exception names the first view that is missing. A binding is built
    // only when all four exist. The root layout fills both of its first two slots, and the
    // container and more label are checked but not stored.
    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        val layout = view as ConstraintLayout
        // Tracks the view being looked up so a missing one can be reported
        var id = R.id.subtitle
        val subtitleView = ViewFinder.findView(R.id.subtitle, view) as TextView?
        if (subtitleView != null) {
            id = R.id.title
            val titleView = ViewFinder.findView(R.id.title, view) as TextView?
            if (titleView != null) {
                id = R.id.title_container
                if (ViewFinder.findView(R.id.title_container, view) as LinearLayout? != null) {
                    id = R.id.more_label
                    if (ViewFinder.findView(R.id.more_label, view) as TextView? != null) {
                        val binding = CategoryItemBinding(layout, layout, subtitleView, titleView)
                        return CategoryHolder(binding)
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        val binding = AdapterContentBinding.bind(view)
        return RootHolder(binding)
    }

    // The three known categories map to their string resources. Any other category clears both
    // texts, so a recycled header never keeps text from an earlier bind. The click listener is
    // attached again on every bind.
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        val binding = (holder as CategoryHolder).binding
        val current_category = ContentCategory.diys
        when (category) {
            current_category -> {
                binding.title.text = WidgetUtils.getAppString(R.string.home_diy_widget_armory)
                binding.subtitle.text = WidgetUtils.getAppString(R.string.home_diy_widget_tagline)
            }
            ContentCategory.wallpapers -> {
                binding.title.text = WidgetUtils.getAppString(R.string.home_diy_wallpapers)
                binding.subtitle.text = WidgetUtils.getAppString(R.string.home_diy_wallpaper_tagline)
            }
            ContentCategory.livephotos -> {
                binding.title.text = WidgetUtils.getAppString(R.string.home_diy_live_photos)
                binding.subtitle.text = WidgetUtils.getAppString(R.string.home_diy_live_tagline)
            }
            else -> {
                binding.title.text = ""
                binding.subtitle.text = ""
            }
        }
        binding.container.setOnClickListener(ClickListener(this, 5))
    }

    // position indexes contents directly, and position mod 3 picks the grid column that decides
    // the tile's margins.
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as RootHolder
        val adaptiveBannerSize = Size(ImageSizeProvider.itemSize.width, ImageSizeProvider.itemSize.height)
        val content = contents[position]

        // Each tile takes a third of the display width minus 16 dp. For example, 1080 px with
        // dpToPx(16) returning 48 gives 360 - 48 = 312 px.
        val itemWidthInPx = gridSize.widthPixels / 3 - WidgetUtils.dpToPx(16)
        // The height keeps the itemSize aspect ratio, and multiplying before dividing keeps
        // integer precision. For example, a converted height of 540 and width of 360 give 312 *
        // 540 / 360 = 468.
        val itemHeightInPx = itemWidthInPx * WidgetUtils.dpToPx(adaptiveBannerSize.height) / WidgetUtils.dpToPx(adaptiveBannerSize.width)

        val binding = vh.binding
        val layoutParams = binding.frame.layoutParams as ViewGroup.MarginLayoutParams
        val marginInPixel = WidgetUtils.dpToPx(16)
        // Outer columns get the full margin on their outer side, inner gaps are split in half
        when (position % 3) {
            // With a 48 px margin, column 0 gets 48 left and 24 right, column 1 gets 24 on each
            // side, and column 2 gets 24 left and 48 right.
            0 -> layoutParams.setMargins(marginInPixel, 0, marginInPixel / 2, 0)
            1 -> layoutParams.setMargins(marginInPixel / 2, 0, marginInPixel / 2, 0)
            else -> layoutParams.setMargins(marginInPixel / 2, 0, marginInPixel, 0)
        }

        // DIY tiles take their premium and live badges from the entity and keep a caption.
        if (content is LightDIYEntity) {
            binding.frame.layoutParams.height = itemHeightInPx
            binding.frame.layoutParams.width = itemWidthInPx
            ImageLoader.loadDiyImage(binding.imageView, holder.itemView.context, content.imageURL)
            holder.itemView.setOnClickListener(ItemClickListener(content, this))
            binding.premiumBadge.visibility = if (content.premium)  View.VISIBLE else View.GONE
            binding.liveBadge.visibility = if (content.live)  View.VISIBLE else View.GONE

            // An empty itemId hides the caption and frame with INVISIBLE rather than GONE, so the
            // cell keeps its space and the columns stay aligned.
            if (content.itemId.isNotEmpty()) {
                binding.caption.visibility = View.VISIBLE
                binding.frame.visibility = View.VISIBLE
            } else {
                binding.caption.visibility = View.INVISIBLE
                binding.frame.visibility = View.INVISIBLE
            }
        } else if (content is SearchEntity) {
            // The frame is made visible explicitly because a recycled holder may have been hidden
            // by the DIY branch. The live badge and caption are always hidden for search results.
            // Content of any other type is not bound, so the holder keeps whatever it showed last.
            binding.frame.visibility = View.VISIBLE
            binding.frame.layoutParams.height = itemHeightInPx
            binding.frame.layoutParams.width = itemWidthInPx
            ImageLoader.loadSearchImage(binding.imageView, holder.itemView.context, content.imgSrc)
            holder.itemView.setOnClickListener(ItemClickListener(this, content))
            binding.premiumBadge.visibility = if (content.isPremium)  View.VISIBLE else View.GONE
            binding.liveBadge.visibility = View.GONE
            binding.caption.visibility = View.GONE
        }
    }
}
