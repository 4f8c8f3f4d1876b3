/*
 * Fills a BaseAdapter grid in one of three layouts chosen by mode. Mode 0 binds SearchEntity items
 * into ItemAvatarBinding cells sized by content category, while mode 1 and any other mode bind
 * RecommendSelectEntity items into AvatarCardBinding cards. In getView, each mode gets a binding,
 * computes a pixel width from the column count and derives the height from a reference Size, so
 * the cell keeps that Size's aspect ratio. It then loads the image and attaches a click listener
 * built for the bound item.
 */
package app.ui.adapters

import app.widget4.WidgetSize
import app.ui.WidgetUtils
import android.content.Context
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import app.binding.AvatarCardBinding
import app.binding.ItemAvatarBinding
import app.constants.BannerSize
import app.constants.IconsetCache
import app.constants.ImageSizeProvider
import app.constants.WidgetSizes
import app.ui.mixed.ClickActionListener as EntityClickListener
import app.widget4.ContentCategory
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.RecommendSelectEntity
import com.sytenia.entity.SearchEntity
import app.image.ImageLoader
import kotlin.math.max

/**
 * Grid cells for search results (mode 0) and recommendation picks (other modes).
 */
class GridAdapter(val mode: Int) : BaseAdapter() {
    /**
     * Only the secondary constructor assigns these lateinit fields. With the primary constructor
     * they must be set before getView, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contents: List<Any>
    lateinit var context: Context
    lateinit var displayMetrics: DisplayMetrics
    /**
     * Stays 0 after the primary constructor. Mode 0 treats 0 as two columns, but the other modes
     * divide by it directly.
     */
    var columns: Int = 0
    /**
     * Always yields a mode-0 (search results) adapter.
     */
    constructor(
        context: Context,
        contents: ArrayList<Any>,
        displayMetrics: DisplayMetrics,
        columns: Int
    ) : this(0) {
        this.context = context
        this.contents = contents
        this.displayMetrics = displayMetrics
        // A zero or negative count falls back to 2, so -1 gives a two-column grid.
        this.columns = if (columns <= 0) 2 else columns
    }

    /**
     * Every branch returns contents.size, so mode only changes getItem and getView.
     */
    override fun getCount(): Int {
        var count = 0
        when (mode) {
            0 -> count = contents.size
            1 -> count = contents.size
            else -> count = contents.size
        }
        return count
    }

    /**
     * Casts to the mode's entity type; an element of any other type throws ClassCastException.
     */
    override fun getItem(position: Int): Any
    {
        return when (mode) {
            0 -> contents[position] as SearchEntity
            1 -> contents[position] as RecommendSelectEntity
            2 -> contents[position] as RecommendSelectEntity
            else -> {contents[position] as RecommendSelectEntity}
        }
    }

    override fun getItemId(position: Int): Long {
        var mPosition = (0).toLong()
        when (mode) {
            0 -> mPosition = position.toLong()
            1 -> mPosition = position.toLong()
            else -> mPosition = position.toLong()
        }
        return mPosition
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View? = null
        when (mode) {
            0 -> {
                // The binding comes from convertView's tag only when its class equals
                // JavaClassGetterAlt.javaClassProperty. Otherwise a new binding is inflated and
                // stored as its root's tag.
                val viewHolder: ItemAvatarBinding =
                    if (convertView?.javaClass == JavaClassGetterAlt.javaClassProperty) {
                        convertView.tag as ItemAvatarBinding
                    } else {
                        ItemAvatarBinding.inflate(
                            LayoutInflater.from(context),
                            parent
                        ).apply { rootLayout.tag = this }

                    }

                // A position at or past the end returns the inflated cell with no item bound.
                if (position >= contents.size) {
                    view = viewHolder.rootLayout
                } else {
                    val info: SearchEntity = contents[position] as SearchEntity
                    // This Size only fixes the aspect ratio. Widgets pick a shape by widgetType,
                    // and unlisted categories get 1x1, a square.
                    val size: Size = when (info.itemType) {
                        ContentCategory.timers, ContentCategory.countdowns, ContentCategory.alarms -> {
                            ImageSizeProvider.defaultSize.let { Size(it.width, it.height) }
                        }
                        ContentCategory.widgets -> {
                            when (info.widgetType) {
                                WidgetSize.small -> WidgetSizes.square.size()
                                WidgetSize.large -> WidgetSizes.rectangle.size()
                                WidgetSize.medium -> WidgetSizes.horizontal.size()
                            }
                        }
                        ContentCategory.iconsets -> {
                            IconsetCache.iconsetSize.let{Size(it.width, it.height)}
                        }
                        ContentCategory.banners -> {
                            BannerSize.size.let{Size(it.width, it.height)}
                        }
                        ContentCategory.appicon -> {
                            IconsetCache.appIconSize.let{Size(it.width, it.height)}
                        }
                        else -> Size(1, 1)
                    }
                    // Before the first layout the parent's width is 0, so the screen width is used
                    // instead.
                    val containerWidth = if (parent != null && parent.width > 0) parent.width else
                        displayMetrics.widthPixels
                    val paddingHorizontal = if (parent != null) parent.paddingLeft + parent.paddingRight else 0
                    // Reserves 16dp per column. Columns is checked again because the primary
                    // constructor can leave it at 0.
                    val horizontalSpacing = app.ui.WidgetUtils.dpToPx(16) * if (columns > 0) columns else 2
                    val columnCount = if (columns > 0) columns else 2
                    // Example: a 1080px parent with no padding, 2 columns and dpToPx(16) = 48
                    // gives (1080 - 96) / 2 = 492. The max keeps the width at least 1px.
                    val width = max((containerWidth - paddingHorizontal - horizontalSpacing) / columnCount, 1)
                    // Multiplying before dividing limits integer loss. If dpToPx multiplies by 3,
                    // a 100x120 reference gives 360 * 492 / 300 = 590.
                    val height = (app.ui.WidgetUtils.dpToPx(size.height) *
                            width / app.ui.WidgetUtils.dpToPx(size.width))
                    viewHolder.cardView.layoutParams.height = height
                    viewHolder.cardView.layoutParams.width = width
                    // Wallpapers show backSrc; every other category shows imgSrc.
                    val contentUrl = if (info.itemType == ContentCategory.wallpapers) info.backSrc else info.imgSrc
                    // Icons are cropped to fill. Other categories are stretched, which keeps their
                    // shape only because the cell already has the reference aspect.
                    viewHolder.imageView.scaleType = if (info.itemType == ContentCategory.icons)
                        ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_XY
                    ImageLoader.loadImage(viewHolder.imageView, context, contentUrl)
                    // The thumb badge shows only for unpaid items that need a premium unlock; the
                    // avatar badge shows only for paid-plan items.
                    val thumbAction = !info.isPaidPlan() && info.needsPremiumUnlock()
                    viewHolder.thumbView.visibility = if (thumbAction) View.VISIBLE else View.GONE
                    viewHolder.avatarView.visibility = if (!info.isPaidPlan()) View.GONE else View.VISIBLE
                    // A new listener is built on each bind, so a click refers to the item bound
                    // now.
                    val clickAction = EntityClickListener(26, this, info)
                    viewHolder.rootLayout.setOnClickListener(clickAction)
                    view = viewHolder.rootLayout
                }
            }
            1 -> {
                val viewRoot: AvatarCardBinding =
                    if (convertView?.javaClass == JavaClassGetterAlt.javaClassProperty) {
                        convertView.tag as AvatarCardBinding
                    } else {
                        AvatarCardBinding.inflate(
                            LayoutInflater.from(context),
                            parent
                        ).apply { rootView.tag = this }

                    }
                // Unlike mode 0, there is no check for a position past the end of contents.
                val info: RecommendSelectEntity = contents[position] as RecommendSelectEntity
                // A 100x120 reference makes the card about 1.2 times taller than it is wide.
                val size: Size = Size(app.ui.WidgetUtils.dpToPx(100), app.ui.WidgetUtils.dpToPx(120))
                // Uses the screen width minus 16dp per cell and ignores parent padding. Columns
                // must be non-zero here, or the division throws.
                val width = displayMetrics.widthPixels / columns - app.ui.WidgetUtils.dpToPx(16)
                val height = app.ui.WidgetUtils.dpToPx(size.height) *
                        width / app.ui.WidgetUtils.dpToPx(size.width)
                viewRoot.card.layoutParams.height = height
                viewRoot.card.layoutParams.width = width
                val contentUrl = info.imgSrc
                // The query is dropped before the extension test, so "a.GIF?v=2" counts as a GIF,
                // case-insensitively.
                if (contentUrl.substringBefore('?').endsWith(".gif", ignoreCase = true)) {
                    ImageLoader.loadGif(viewRoot.image, context, contentUrl)
                } else {
                    ImageLoader.loadStaticImage(viewRoot.image, context, contentUrl)
                }
                // Shows ja when MyApp.isJapanese is set, otherwise en.
                viewRoot.label.text = if (MyApp.isJapanese) info.ja else info.en
                // Only mode 1 forces a bold label.
                viewRoot.label.typeface = Typeface.DEFAULT_BOLD
                // Set on every bind, so a card never keeps a previous item's mark.
                val drawableId = if (info.isActive) R.drawable.img_mark_2 else R.drawable.img_mark
                viewRoot.avatar.setImageResource(drawableId)

                // Mode 1 passes 4 where the other modes pass 3.
                val clickAction = ClickActionListener(position, 4, this, info, viewRoot)

                viewRoot.rootView.setOnClickListener(clickAction)
                view = viewRoot.rootView
            }
            else -> {
                // Same rule as the other modes, but checked against
                // JavaClassProperty6.javaClassProperty.
                val viewHolder: AvatarCardBinding =
                    if (convertView?.javaClass == JavaClassProperty6.javaClassProperty) {
                        convertView.tag as AvatarCardBinding
                    } else {
                        AvatarCardBinding.inflate(
                            LayoutInflater.from(context),
                            parent
                        ).apply { rootView.tag = this }
                    }
                val info: RecommendSelectEntity = contents[position] as RecommendSelectEntity
                // A square reference, so the height equals the width apart from rounding.
                val size: Size = Size(app.ui.WidgetUtils.dpToPx(100), app.ui.WidgetUtils.dpToPx(100))
                val width: Int = displayMetrics.widthPixels / columns - app.ui.WidgetUtils.dpToPx(16)
                val height = app.ui.WidgetUtils.dpToPx(size.height) *
                        width / app.ui.WidgetUtils.dpToPx(size.width)
                viewHolder.card.layoutParams.height = height
                viewHolder.card.layoutParams.width = width
                val contentUrl = info.imgSrc
                if (contentUrl.substringBefore('?').endsWith(".gif", ignoreCase = true)) {
                    ImageLoader.loadGif(viewHolder.image, context, contentUrl)
                } else {
                    ImageLoader.loadStaticImage(viewHolder.image, context, contentUrl)
                }
                viewHolder.label.text = if (MyApp.isJapanese) info.ja else info.en
                val drawableId = if (info.isActive) R.drawable.img_mark_2 else R.drawable.img_mark
                viewHolder.avatar.setImageResource(drawableId)
                val clickAction = ClickActionListener(position, 3, this, info, viewHolder)
                viewHolder.rootView.setOnClickListener(clickAction)
                view = viewHolder.rootView
            }
        }
        // Every branch assigns view, so the assertion holds.
        return view!!

    }

}
