/*
 * List adapter for a preview strip of search results, sized by itemLimit, with a load-more footer
 * at position itemLimit. Each SearchEntity is routed by itemType. diys items use an inflated card
 * layout bound through ItemWidgetBinding. Other items use the MraidBindingHolder layout, whose
 * card is sized by content category. The footer holds a button and a progress bar. Result clicks
 * go to SearchResultClickListener, and the footer button goes to ClickListener with this adapter.
 */
package app.ui.adapters

import android.content.Context
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.d_2
import com.sytenia.entity.SearchEntity
import app.binding.ItemWidgetBinding
import app.image.ImageLoader
import app.constants.ImageSizeProvider
import app.constants.ScreenSize
import app.constants.WidgetSizes
import errors.UnhandledCaseException as ErrorException
import app.ui.WidgetUtils
import app.widget4.ContentCategory
import listeners.ClickListener
import app.processing.ProcessingCompleteBinding
import views.ViewFinder

class WidgetAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var owner: GenreCarouselItem? = null
    /**
     * Every entry must be a SearchEntity, since binding and view typing cast each one without a
     * check.
     */
    var items: MutableList<out Any> = mutableListOf()
    /**
     * The item count, view types and binding all compare positions against itemLimit, so changing
     * it changes all three together.
     */
    var itemLimit = 5
    val previewCount = 5
    val hiddenVisibility = 8

    override fun getItemCount(): Int {
        // For example, with 10 items and itemLimit 5 the count is min(6, 11) = 6: five results at
        // positions 0 to 4 and the footer at position 5.
        val dataSize = items.size + 1
        return Math.min(itemLimit + 1, dataSize)
    }

    // 2: diy result, 0: other result, 1: load-more footer
    override fun getItemViewType(position: Int): Int {
        return if (position < itemLimit) {
            // The size check keeps the cast from reading past the end of items.
            if (position < items.size && (items[position] as SearchEntity).itemType == ContentCategory.diys) 2 else 0
        } else {
            1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each view type inflates its own layout and looks up its required children by id; a
        // missing child throws a NullPointerException that names the resource.
        return when (viewType) {
    2 -> {
        val cl = LayoutInflater.from(parent.context).inflate(2131558609, parent, false)
        val bkgMaterial = ViewFinder.findViewById(2131362257, cl) as LinearLayoutCompat? ?: throw missId(cl, 2131362257)
                val cardView = ViewFinder.findViewById(2131362467, cl) as MaterialCardView? ?: throw missId(cl, 2131362467)
            val image = ViewFinder.findViewById(2131362468, cl) as ImageView? ?: throw missId(cl, 2131362468)
        val bvImage = cl as ConstraintLayout
            val lcl = ViewFinder.findViewById(2131362583, cl) as LinearLayoutCompat? ?: throw missId(cl, 2131362583)
        val cvItem = ViewFinder.findViewById(2131363038, cl) as MaterialButton? ?: throw missId(cl, 2131363038)
        val cl2 = ViewFinder.findViewById(2131363041, cl) as LinearLayoutCompat? ?: throw missId(cl, 2131363041)
        val k1 = ItemWidgetBinding(bvImage, bkgMaterial, cardView, image, lcl, cl2)

           ConstraintBindingHolder(k1)
}
            0 -> {
                val binding = d_2.d(LayoutInflater.from(parent.context), parent)
                MraidBindingHolder(binding)
            }
            else -> {
                val v = LayoutInflater.from(parent.context).inflate(2131558751, parent, false)
                val ppb = ViewFinder.findViewById(2131362856, v) as AppCompatButton? ?: throw missId(v, 2131362856)
                val pp = ViewFinder.findViewById(2131363062, v) as ProgressBar? ?: throw missId(v, 2131363062)
                val q = ProcessingCompleteBinding(v as FrameLayout, ppb, pp, 11)
                FrameBindingHolder(q)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ConstraintBindingHolder && position < itemLimit) {
            val item = holder as ConstraintBindingHolder
            val entry = items[position] as SearchEntity
            // diys cards are sized from ImageSizeProvider.size and always show the detail
            // container and the image. The premium badge follows isPremium, and the video badge
            // shows only when videoSrc is non-empty.
            val sizes = ImageSizeProvider.size

            (item.binding.card as MaterialCardView).layoutParams.height = WidgetUtils.dpToPx(sizes.height)
            (item.binding.card as MaterialCardView).layoutParams.width = WidgetUtils.dpToPx(sizes.width)

            val ctx = item.itemView.context
            ImageLoader.load(
                item.binding.imageView as ImageView,
                ctx,
                entry.imgSrc,
                false
            )

            (item.binding.premiumBadge as LinearLayoutCompat).visibility =
                if (entry.isPremium) View.VISIBLE else View.GONE

            (item.binding.videoBadge as LinearLayoutCompat).visibility =
                if (!entry.videoSrc.isNullOrEmpty()) View.VISIBLE else View.GONE

            (item.binding.detailContainer as LinearLayoutCompat).visibility = View.VISIBLE
            (item.binding.imageView as ImageView).visibility = View.VISIBLE

            holder.itemView.setOnClickListener(SearchResultClickListener(this, entry))
        } else if (holder is MraidBindingHolder && position < itemLimit) {
            val imageUrl = items[position] as SearchEntity
            // Size(1, 1) is the fallback for any ordinal without its own case below (for example 0
            // or 8), which gives a 1dp square card.
            var size = Size(1, 1)
            val entityType = imageUrl.itemType
            // Cases match on the ordinal, so reordering ContentCategory constants changes which
            // size each category gets; every branch yields imgSrc, and the branches differ only in
            // size and scale type.
            val imgSrc = when (entityType.ordinal) {
                1 -> {
                    size = ImageSizeProvider.size
                    imageUrl.imgSrc
                }
                2 -> {
                    // Widget items take their card size from the widgetType ordinal, with 0 small,
                    // 1 medium and 2 large; any other ordinal throws UnhandledCaseException.
                    val size0 = when (imageUrl.widgetType.ordinal) {
                        2 -> WidgetSizes.large.toSize()
                        0 -> WidgetSizes.small.toSize()
                        1 -> WidgetSizes.medium.toSize()
                        else -> throw ErrorException(19, false)
                    }
                    size = size0
                    imageUrl.imgSrc
                }
                4 -> {
                    size = ImageSizeProvider.size
                    imageUrl.imgSrc
                }
                3 -> {
                    // Ordinal 3 uses ScreenSize.size and center-crops, so the card takes the
                    // screen's width and height values.
                    val size1 = ScreenSize.size
                    size = Size(size1.width, size1.height)
                    ((holder as MraidBindingHolder).binding.e as ImageView).setScaleType(ImageView.ScaleType.CENTER_CROP)
                    imageUrl.imgSrc
                }
                5 -> {
                    size = ImageSizeProvider.size
                    imageUrl.imgSrc
                }
                6 -> {
                    size = ImageSizeProvider.size
                    imageUrl.imgSrc
                }
                9 -> {
                    size = ImageSizeProvider.size
                    imageUrl.imgSrc
                }
                7 -> {
                    // Ordinal 7 gets a fixed 60 by 60 card, center-cropped.
                    size = Size(60, 60)
                    ((holder as MraidBindingHolder).binding.e as ImageView).setScaleType(ImageView.ScaleType.CENTER_CROP)
                    imageUrl.imgSrc
                }
                else -> imageUrl.imgSrc
            }

            val entryHolder = holder as MraidBindingHolder
            val binding = entryHolder.binding
            (binding.h as LinearLayoutCompat).visibility = if (imageUrl.needsPremiumUnlock()) View.VISIBLE else View.GONE

            // When isPaidPlan is true, h is hidden and g is shown whatever needsPremiumUnlock
            // returned; otherwise g is hidden and h keeps the value from needsPremiumUnlock.
            if (imageUrl.isPaidPlan()) {
                (binding.h as LinearLayoutCompat).visibility = View.GONE
                (binding.g as LinearLayoutCompat).visibility = View.VISIBLE
            } else {
                (binding.g as LinearLayoutCompat).visibility = View.GONE
            }

            (binding.d as MaterialCardView).layoutParams.height = WidgetUtils.dpToPx(size.height)
            (binding.d as MaterialCardView).layoutParams.width = WidgetUtils.dpToPx(size.width)

            // Wallpapers load backSrc instead of imgSrc, and the last load argument is true only
            // for widgets.
            val url = if (imageUrl.itemType == ContentCategory.wallpapers) imageUrl.backSrc else imgSrc

            val ctx = holder.itemView.context
            ImageLoader.load(
                binding.e as ImageView,
                ctx,
                url,
                imageUrl.itemType == ContentCategory.widgets
            )

            holder.itemView.setOnClickListener(SearchResultClickListener(imageUrl, this))
        } else if (holder is FrameBindingHolder) {
            val btnLoadMore = holder.binding.button as AppCompatButton
            val progress = holder.binding.progressBar as ProgressBar

            btnLoadMore.setOnClickListener(ClickListener(this, 16))

            // The button shows and the progress bar turns invisible only when the footer's
            // position equals items.size; otherwise both keep whatever state the layout or a
            // previous bind left. For example, 5 items with itemLimit 5 put the footer at 5, which
            // matches, while 10 items put it at 5, which does not.
            if (items.size == position) {
                btnLoadMore.visibility = View.VISIBLE
                progress.setVisibility(View.INVISIBLE)
            }
        }
    }

    /**
     * This returns the exception rather than throwing it, so callers can throw it from an elvis
     * expression. getResourceName itself throws Resources.NotFoundException for an id the
     * resources do not know.
     */
    private fun missId(view: View, id: Int): NullPointerException {
        val resourceName = view.resources.getResourceName(id)
        return NullPointerException("Missing required view with ID: " + resourceName)
    }
}
