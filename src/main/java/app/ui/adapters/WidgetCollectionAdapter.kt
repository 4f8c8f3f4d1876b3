/*
 * Fills a RecyclerView with thumbnails from one collection, choosing which of its lists to show by
 * collection.type. getItemCount and onBindViewHolder switch on the same type, so the count and
 * each index refer to the same list. onCreateViewHolder builds one layout for every position. Each
 * bind sets the item's badge state (paid plan first, then premium, then private or own draft, else
 * none) and sizes the card from a per-type thumbnail constant converted by WidgetUtils.dpToPx. It
 * then loads the image through ImageLoader and attaches a ClickListener carrying a per-type code.
 * context and collection must be assigned before the RecyclerView first asks for a count or binds
 * a row.
 */
package app.ui.adapters

import android.content.Context
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import app.constants.BannerSize
import app.constants.HookSize
import app.constants.ScreenSize
import app.constants.ShopSize
import app.constants.WallpaperSize
import app.constants.WidgetSizes
import app.ui.WidgetUtils
import com.google.android.material.card.MaterialCardView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.d_2
import com.sytenia.MyApp
import com.sytenia.entity.MyCollectionEntity
import com.sytenia.entity.RecordBaseEntity
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.model.SearchType
import com.sytenia.model.Visibility
import app.image.ImageLoader
import listeners.ClickListener

/**
 * The only state is the two lateinit properties and nothing is kept between binds. Because holders
 * are recycled, every bind rewrites all three badge visibilities and the card's width and height.
 */
class WidgetCollectionAdapter : RecyclerView.Adapter<WidgetItemHolder>() {
    /**
     * Read only in onBindViewHolder and passed to every ImageLoader call; reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Its type decides which list is shown. After replacing it or changing that list, the adapter
     * must be notified, or a bind can index past the size the RecyclerView last counted.
     */
    lateinit var collection: MyCollectionEntity

    override fun getItemCount(): Int {
        // Uses the same type-to-list mapping as onBindViewHolder, with shop mapped to shops. Any
        // other type gives an empty list and a count of 0, so onBindViewHolder's empty else branch
        // is never reached through a real position.
        val widgets: List<Any> = when (collection.type) {
            SearchType.templates -> collection.templates
            SearchType.iconsets -> collection.iconsets
            SearchType.widgets -> collection.widgets
            SearchType.wallpapers -> collection.wallpapers
            SearchType.livephotos -> collection.livephotos
            SearchType.shop -> collection.shops
            else -> emptyList<Any>()
        }
        return widgets.size
    }

    // binding views: g = paid-plan badge, h = premium badge, i = private/draft badge, d = card, e = image
    override fun onBindViewHolder(holder: WidgetItemHolder, i: Int) {
        // Read once per bind; this is where an unassigned context first throws.
        val context = this.context
        // Each branch follows the same steps: take the item at i, set the visibility of g, h and
        // i, size card d in pixels, load the image into e, then set the click listener. Types
        // outside the six listed bind nothing.
        when (collection.type) {
            SearchType.templates -> {
                val entity: RecordBaseEntity = collection.templates[i]
                val baseSize = HookSize.THUMBNAIL
                val size = Size(baseSize.width, baseSize.height)
                val binding: d_2 = holder.binding
                (binding.h as LinearLayoutCompat).visibility = if (entity.isPremium) View.VISIBLE else View.GONE
                val contentContainer: View = binding.i as LinearLayoutCompat
                val scope: View = binding.d as MaterialCardView
                val holderView: View = binding.h as LinearLayoutCompat
                val viewState: View = binding.g as LinearLayoutCompat
                val visibility = entity.visibility
                val privateVisibility = Visibility.PRIVATE
                // Both this write and the premium-based one just above it are written again by the
                // if-chain below, so only the chain decides what stays visible.
                contentContainer.visibility = if (visibility != privateVisibility
                    && (!entity.isDraft || MyApp.userId != entity.uid)) View.GONE else View.VISIBLE
                // Order sets precedence: paid plan beats premium, and premium beats the private or
                // draft check, so at most one of g, h and i ends VISIBLE. Example: a premium item
                // that is also on a paid plan shows only g.
                if (entity.isPaidPlan()) {
                    viewState.visibility = View.VISIBLE
                    holderView.visibility = View.GONE
                    contentContainer.visibility = View.GONE
                } else if (entity.isPremium) {
                    viewState.visibility = View.GONE
                    holderView.visibility = View.VISIBLE
                    contentContainer.visibility = View.GONE
                } else if (entity.visibility != privateVisibility && (!entity.isDraft || MyApp.userId != entity.uid)) {
                    viewState.visibility = View.GONE
                    holderView.visibility = View.GONE
                    contentContainer.visibility = View.GONE
                } else {
                    viewState.visibility = View.GONE
                    holderView.visibility = View.GONE
                    contentContainer.visibility = View.VISIBLE
                }
                // The card gets the dp thumbnail size converted to pixels, and the same pixel
                // values go to ImageLoader, so the requested image matches the card's bounds.
                scope.layoutParams.height = WidgetUtils.dpToPx(size.height)
                scope.layoutParams.width = WidgetUtils.dpToPx(size.width)
                val bridge = binding.e as ImageView
                ImageLoader.load(
                    bridge,
                    context,
                    entity.imgSrc,
                    WidgetUtils.dpToPx(size.width),
                    WidgetUtils.dpToPx(size.height)
                )
                // Templates pass code 10. The other types pass iconsets 13, widgets 14, wallpapers
                // 11, livephotos 12 and shop 15, so the listener receives both the entity and the
                // list it came from.
                holder.itemView.setOnClickListener(ClickListener(entity, 10))
            }
            SearchType.iconsets -> {
                val entity: RecordBaseEntity = collection.iconsets[i]
                val baseSize = ScreenSize.THUMBNAIL
                val size = Size(baseSize.width, baseSize.height)
                // Same precedence as templates (paid plan, premium, then private or own draft),
                // but every branch sets all three views explicitly.
                if (entity.isPaidPlan()) {
                    val binding: d_2 = holder.binding
                    (binding.g as LinearLayoutCompat).visibility = View.VISIBLE
                    (binding.h as LinearLayoutCompat).visibility = View.GONE
                    (binding.i as LinearLayoutCompat).visibility = View.GONE
                } else if (entity.isPremium) {
                    val binding: d_2 = holder.binding
                    (binding.g as LinearLayoutCompat).visibility = View.GONE
                    (binding.h as LinearLayoutCompat).visibility = View.VISIBLE
                    (binding.i as LinearLayoutCompat).visibility = View.GONE
                } else {
                    val visibility = entity.visibility
                    if (visibility != Visibility.PRIVATE
                        && (!entity.isDraft || MyApp.userId != entity.uid)) {
                        val binding: d_2 = holder.binding
                        (binding.g as LinearLayoutCompat).visibility = View.GONE
                        (binding.h as LinearLayoutCompat).visibility = View.GONE
                        (binding.i as LinearLayoutCompat).visibility = View.GONE
                    } else {
                        val binding: d_2 = holder.binding
                        (binding.g as LinearLayoutCompat).visibility = View.GONE
                        (binding.h as LinearLayoutCompat).visibility = View.GONE
                        (binding.i as LinearLayoutCompat).visibility = View.VISIBLE
                    }
                }
                // Card size comes from ScreenSize.THUMBNAIL, converted to pixels the same way as
                // in every other branch.
                val binding: d_2 = holder.binding
                (binding.d as MaterialCardView).layoutParams.height = WidgetUtils.dpToPx(size.height)
                val scope: View = binding.d as MaterialCardView
                val bridge = binding.e as ImageView
                scope.layoutParams.width = WidgetUtils.dpToPx(size.width)
                ImageLoader.load(
                    bridge,
                    context,
                    entity.imgSrc,
                    WidgetUtils.dpToPx(size.width),
                    WidgetUtils.dpToPx(size.height)
                )
                // Only the iconsets branch sets a scale type. The other branches leave the
                // ImageView's scale type as the layout or an earlier bind left it.
                bridge.scaleType = ImageView.ScaleType.CENTER_CROP
                holder.itemView.setOnClickListener(ClickListener(entity, 13))
            }
            SearchType.widgets -> {
                val entity: RecordWidgetEntity = collection.widgets[i]
                Size(0, 0)
                // The size is chosen by the widgetType ordinal: 0 gives SMALL, 1 gives MEDIUM and
                // 2 gives LARGE. Any other ordinal throws NoWhenBranchMatchedException, and
                // reordering the enum changes which size each type gets. A new widget type needs
                // its own branch here.
                val ordinal = entity.widgetType.ordinal
                val size: Size = when (ordinal) {
                    0 -> WidgetSizes.SMALL.size
                    1 -> WidgetSizes.MEDIUM.size
                    2 -> WidgetSizes.LARGE.size
                    else -> throw NoWhenBranchMatchedException()
                }
                if (entity.isPaidPlan()) {
                    val binding: d_2 = holder.binding
                    (binding.g as LinearLayoutCompat).visibility = View.VISIBLE
                    (binding.h as LinearLayoutCompat).visibility = View.GONE
                    (binding.i as LinearLayoutCompat).visibility = View.GONE
                } else if (!entity.isPremium && !entity.widgetStyle.requiresPremium(entity.hasShadow())) {
                    val visibility = entity.visibility
                    if (visibility != Visibility.PRIVATE
                        && (!entity.isDraft || MyApp.userId != entity.uid)) {
                        val binding: d_2 = holder.binding
                        (binding.g as LinearLayoutCompat).visibility = View.GONE
                        (binding.h as LinearLayoutCompat).visibility = View.GONE
                        (binding.i as LinearLayoutCompat).visibility = View.GONE
                    } else {
                        val binding: d_2 = holder.binding
                        (binding.g as LinearLayoutCompat).visibility = View.GONE
                        (binding.h as LinearLayoutCompat).visibility = View.GONE
                        (binding.i as LinearLayoutCompat).visibility = View.VISIBLE
                    }
                } else {
                    val binding: d_2 = holder.binding
                    (binding.g as LinearLayoutCompat).visibility = View.GONE
                    (binding.h as LinearLayoutCompat).visibility = View.VISIBLE
                    (binding.i as LinearLayoutCompat).visibility = View.GONE
                }
                // Unlike the other types, the image is requested before the card is resized here.
                // Both steps use the same pixel size, so the result matches.
                val binding: d_2 = holder.binding
                val bridge = binding.e as ImageView
                ImageLoader.load(
                    bridge,
                    context,
                    entity.imgSrc,
                    WidgetUtils.dpToPx(size.width),
                    WidgetUtils.dpToPx(size.height)
                )
                (binding.d as MaterialCardView).layoutParams.width = WidgetUtils.dpToPx(size.width)
                (binding.d as MaterialCardView).layoutParams.height = WidgetUtils.dpToPx(size.height)
                // Widget rows do not set a scale type and keep whatever the recycled ImageView
                // already has.
                holder.itemView.setOnClickListener(ClickListener(entity, 14))
            }
            SearchType.wallpapers -> {
                val entity: RecordBaseEntity = collection.wallpapers[i]
                // Wallpaper cards are sized from WallpaperSize.THUMBNAIL.
                val baseSize = WallpaperSize.THUMBNAIL
                val size = Size(baseSize.width, baseSize.height)
                if (entity.isPaidPlan()) {
                    val binding: d_2 = holder.binding
                    (binding.g as LinearLayoutCompat).visibility = View.VISIBLE
                    (binding.h as LinearLayoutCompat).visibility = View.GONE
                    (binding.i as LinearLayoutCompat).visibility = View.GONE
                } else if (entity.isPremium) {
                    val binding: d_2 = holder.binding
                    (binding.g as LinearLayoutCompat).visibility = View.GONE
                    (binding.h as LinearLayoutCompat).visibility = View.VISIBLE
                    (binding.i as LinearLayoutCompat).visibility = View.GONE
                } else {
                    val visibility = entity.visibility
                    if (visibility != Visibility.PRIVATE
                        && (!entity.isDraft || MyApp.userId != entity.uid)) {
                        val binding: d_2 = holder.binding
                        (binding.g as LinearLayoutCompat).visibility = View.GONE
                        (binding.h as LinearLayoutCompat).visibility = View.GONE
                        (binding.i as LinearLayoutCompat).visibility = View.GONE
                    } else {
                        val binding: d_2 = holder.binding
                        (binding.g as LinearLayoutCompat).visibility = View.GONE
                        (binding.h as LinearLayoutCompat).visibility = View.GONE
                        (binding.i as LinearLayoutCompat).visibility = View.VISIBLE
                    }
                }
                val binding: d_2 = holder.binding
                (binding.d as MaterialCardView).layoutParams.height = WidgetUtils.dpToPx(size.height)
                (binding.d as MaterialCardView).layoutParams.width = WidgetUtils.dpToPx(size.width)
                val bridge = binding.e as ImageView
                // Wallpapers and shop items go through ImageLoader.loadFitted, and the other types
                // use ImageLoader.load. Both receive the same view, context, source and pixel size
                // arguments.
                ImageLoader.loadFitted(
                    bridge,
                    context,
                    entity.imgSrc,
                    WidgetUtils.dpToPx(size.width),
                    WidgetUtils.dpToPx(size.height)
                )
                holder.itemView.setOnClickListener(ClickListener(entity, 11))
            }
            SearchType.livephotos -> {
                val entity: RecordBaseEntity = collection.livephotos[i]
                // Live photo cards use BannerSize.THUMBNAIL, and their images go through
                // ImageLoader.load.
                val baseSize = BannerSize.THUMBNAIL
                val size = Size(baseSize.width, baseSize.height)
                if (entity.isPaidPlan()) {
                    val binding: d_2 = holder.binding
                    (binding.g as LinearLayoutCompat).visibility = View.VISIBLE
                    (binding.h as LinearLayoutCompat).visibility = View.GONE
                    (binding.i as LinearLayoutCompat).visibility = View.GONE
                } else if (entity.isPremium) {
                    val binding: d_2 = holder.binding
                    (binding.g as LinearLayoutCompat).visibility = View.GONE
                    (binding.h as LinearLayoutCompat).visibility = View.VISIBLE
                    (binding.i as LinearLayoutCompat).visibility = View.GONE
                } else {
                    val visibility = entity.visibility
                    if (visibility != Visibility.PRIVATE
                        && (!entity.isDraft || MyApp.userId != entity.uid)) {
                        val binding: d_2 = holder.binding
                        (binding.g as LinearLayoutCompat).visibility = View.GONE
                        (binding.h as LinearLayoutCompat).visibility = View.GONE
                        (binding.i as LinearLayoutCompat).visibility = View.GONE
                    } else {
                        val binding: d_2 = holder.binding
                        (binding.g as LinearLayoutCompat).visibility = View.GONE
                        (binding.h as LinearLayoutCompat).visibility = View.GONE
                        (binding.i as LinearLayoutCompat).visibility = View.VISIBLE
                    }
                }
                val binding: d_2 = holder.binding
                (binding.d as MaterialCardView).layoutParams.height = WidgetUtils.dpToPx(size.height)
                (binding.d as MaterialCardView).layoutParams.width = WidgetUtils.dpToPx(size.width)
                val bridge = binding.e as ImageView
                ImageLoader.load(
                    bridge,
                    context,
                    entity.imgSrc,
                    WidgetUtils.dpToPx(size.width),
                    WidgetUtils.dpToPx(size.height)
                )
                holder.itemView.setOnClickListener(ClickListener(entity, 12))
            }
            SearchType.shop -> {
                val entity: RecordBaseEntity = collection.shops[i]
                // Shop cards use ShopSize.THUMBNAIL and, like wallpapers, load through loadFitted.
                val baseSize = ShopSize.THUMBNAIL
                val size = Size(baseSize.width, baseSize.height)
                if (entity.isPaidPlan()) {
                    val binding: d_2 = holder.binding
                    (binding.g as LinearLayoutCompat).visibility = View.VISIBLE
                    (binding.h as LinearLayoutCompat).visibility = View.GONE
                    (binding.i as LinearLayoutCompat).visibility = View.GONE
                } else if (entity.isPremium) {
                    val binding: d_2 = holder.binding
                    (binding.g as LinearLayoutCompat).visibility = View.GONE
                    (binding.h as LinearLayoutCompat).visibility = View.VISIBLE
                    (binding.i as LinearLayoutCompat).visibility = View.GONE
                } else {
                    val visibility = entity.visibility
                    if (visibility != Visibility.PRIVATE
                        && (!entity.isDraft || MyApp.userId != entity.uid)) {
                        val binding: d_2 = holder.binding
                        (binding.g as LinearLayoutCompat).visibility = View.GONE
                        (binding.h as LinearLayoutCompat).visibility = View.GONE
                        (binding.i as LinearLayoutCompat).visibility = View.GONE
                    } else {
                        val binding: d_2 = holder.binding
                        (binding.g as LinearLayoutCompat).visibility = View.GONE
                        (binding.h as LinearLayoutCompat).visibility = View.GONE
                        (binding.i as LinearLayoutCompat).visibility = View.VISIBLE
                    }
                }
                val binding: d_2 = holder.binding
                (binding.d as MaterialCardView).layoutParams.height = WidgetUtils.dpToPx(size.height)
                (binding.d as MaterialCardView).layoutParams.width = WidgetUtils.dpToPx(size.width)
                val bridge = binding.e as ImageView
                ImageLoader.loadFitted(
                    bridge,
                    context,
                    entity.imgSrc,
                    WidgetUtils.dpToPx(size.width),
                    WidgetUtils.dpToPx(size.height)
                )
                holder.itemView.setOnClickListener(ClickListener(entity, 15))
            }
            else -> {
            }
        }
    }

    /**
     * The view type i is ignored, so every row gets the same layout whatever the collection type.
     * The binding comes from calling d_2.d with a LayoutInflater for the parent's context and the
     * parent, and WidgetItemHolder wraps it so onBindViewHolder can reach its views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): WidgetItemHolder {
        val binding =
            d_2.d(LayoutInflater.from(parent.context), parent)
        return WidgetItemHolder(binding)
    }
}
