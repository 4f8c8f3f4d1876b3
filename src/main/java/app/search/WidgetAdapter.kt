/*
 * Feeds a RecyclerView in one of two modes, fixed by the constructor used. Mode 0 shows
 * SearchWidgetDesignItem rows as preview cards sized to a column grid that depends on the widget
 * size and on tablet layout. It resolves each preview URL and optional frame overlay through
 * ImageLoader and attaches a ClickHandler to each row. Mode 1 shows one 86 dp tile per WidgetSize
 * constant and highlights the tile equal to itemSize. onCreateViewHolder and onBindViewHolder must
 * agree on mode, because binding casts the holder to the type created for that mode.
 */
package app.search

import android.graphics.Typeface
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import com.sytenia.R
import com.sytenia.ui.create.ItemViewHolder

import app.binding.ItemWidgetDesignBinding
import app.ui.WidgetUtils as GiftBoolean
import app.constants.WidgetSizes
import app.image.ImageLoader
import logging.LoggerHolder
import app.binding.SizeTileBinding as RemoteConfigManager
import app.ui.WidgetUtils
import androidx.core.content.ContextCompat as ColorCompat
import graphics.DrawableUtils
import app.video.thumbnails.SwitchClickListener
import app.widget4.WidgetSize
import app.widget4.WidgetStore

class WidgetAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 0 means design rows and 1 means size tiles; every override switches on it.
     */
    val mode: Int
    /**
     * In mode 0 it sets the column count and aspect ratio; in mode 1 it marks the highlighted
     * tile.
     */
    var itemSize: WidgetSize? = null
    /**
     * Binding casts each element to SearchWidgetDesignItem in mode 0 and to WidgetSize in mode 1.
     */
    var items: ArrayList<Any>? = null

    constructor() {
        mode = 1
    }

    /**
     * This is the only constructor that sets mode 0, and it sets itemSize and an empty items list
     * at the same time, which the mode 0 reads with !! rely on.
     */
    constructor(widgetType: WidgetSize) {
        this.mode = 0
        this.itemSize = widgetType
        this.items = ArrayList()
    }

    /**
     * In mode 1 the count comes from the WidgetSize enum, not from items.
     */
    override fun getItemCount(): Int {
        return when (mode) {
            0 -> items!!.size
            else -> WidgetSize.values().size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                val vh = holder as BindingViewHolder
                val item = items!![position] as SearchWidgetDesignItem
                // Destructuring takes only the first three components, so createOption plays no
                // part in binding.
                val (design, previewUrl, frameOverlayUrl) = item
                val itemView = vh.itemView
                val binding = vh.binding
                val context = itemView.context
                val itemSize = this.itemSize!!

                // Tablets use small 5, medium 3 and large 2 columns; phones use small 4 and 2 for
                // the rest. Both when expressions are exhaustive, so a new WidgetSize constant
                // will not compile until it gets a count.
                val columnCount = if (WidgetUtils.isTabletLayout(context)) {
                    when (itemSize) {
                        WidgetSize.small -> 5
                        WidgetSize.medium -> 3
                        WidgetSize.large -> 2
                    }
                } else {
                    when (itemSize) {
                        WidgetSize.small -> 4
                        WidgetSize.medium, WidgetSize.large -> 2
                    }
                }

                val screenWidth = context.resources.displayMetrics.widthPixels
                val margin = GiftBoolean.dpToPx(20)
                val gap = GiftBoolean.dpToPx(8)
                // Integer arithmetic: with a 1080 px screen and dpToPx giving 60 for the margin
                // and 24 for the gap, a phone small card is (1080 - 60) / 4 - 24 = 231 px wide.
                val finalWidth = (screenWidth - margin) / columnCount - gap

                val aspectRatio = when (itemSize) {
                    WidgetSize.small -> WidgetSizes.small
                    WidgetSize.medium -> WidgetSizes.medium
                    WidgetSize.large -> WidgetSizes.large
                }

                // The width is scaled by the size's heightRatio over widthRatio and rounded by
                // DrawableUtils.roundToPx, so the card keeps the widget's proportions at any
                // width.
                val finalHeight =
                    DrawableUtils.roundToPx((aspectRatio.heightRatio / aspectRatio.widthRatio) * finalWidth.toFloat())
                val finalSize = Size(finalWidth, finalHeight)

                val cardView = binding.imageSpace
                val frameOverlayView = binding.frameOverlayView
                cardView.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = finalSize.width
                    height = finalSize.height
                }

                // The premium overlay shows when the design itself is premium or when its style
                // counts as premium given the design's shadow flag.
                val isProFeatureVisible =
                    design.premium || design.designStyle.isPremiumFor(design.hasShadow())
                binding.overlayContainer.visibility =
                    if (isProFeatureVisible) View.VISIBLE else View.GONE

                val imageView = binding.imageView
                // Styles with a fixed sample preview are picked by ordinal; the rest fall back to the design's image name.
                val resolvedUrl = previewUrl ?: when (design.designStyle.ordinal) {
                    37 -> "https://static.example/preview/sample2x/youtube-small_0021.jpg"
                    38 -> "https://static.example/preview/sample2x/youtube-small_0022.jpg"
                    39 -> "https://static.example/preview/sample2x/gif_sample_small.gif"
                    40 -> "https://static.example/preview/sample2x/slide_preview_small_slide_1771260642517.gif"
                    41 -> "https://static.example/preview/sample2x/slide_preview_small_slide_2line_1771260131510.gif"
                    42 -> "https://static.example/preview/sample2x/w-photo-purple-small.gif"
                    43 -> "https://static.example/preview/sample2x/small_flip.gif"
                    44 -> "https://static.example/preview/sample2x/small_flip_heart.gif"
                    45 -> "https://static.example/preview/sample2x/small_flip_horizontal.gif"
                    46 -> "https://static.example/preview/sample2x/small_flip_vertical.gif"
                    47 -> "https://static.example/preview/sample2x/music_preview_small_music_1771094819778_256x256.gif"
                    48 -> {
                        val samples = listOf(
                            "https://static.example/preview/sample2x/small_animate_preview_1770983134723.gif",
                            "https://static.example/preview/sample2x/small_animate_preview_1770983831820.gif",
                            "https://static.example/preview/sample2x/small_animate_preview_1770983836535.gif",
                            "https://static.example/preview/sample2x/small_animate_preview_1770983157592.gif"
                        )
                        // Style 48 spreads four animated samples over rows: position 2 gets the
                        // third, and position 4 or later falls back to the first.
                        if (position >= 0 && position < samples.size) samples[position] else samples.first()
                    }

                    83 -> "https://static.example/preview/sample2x/youtube-medium_0023.jpg"
                    84 -> "https://static.example/preview/sample2x/youtube-medium_0024.jpg"
                    85 -> "https://static.example/preview/sample2x/gif_sample_medium.gif"
                    86 -> "https://static.example/preview/sample2x/slide_preview_medium_slide_1771239471343.gif"
                    87 -> "https://static.example/preview/sample2x/slide_preview_medium_slide_2line_1771239478793.gif"
                    88 -> "https://static.example/preview/sample2x/w-photo-silver-medium.gif"
                    89 -> "https://static.example/preview/sample2x/medium_flip.gif"
                    90 -> "https://static.example/preview/sample2x/medium_flip_vertical.gif"
                    91 -> "https://static.example/preview/sample2x/music_preview_medium_music_1771094829336_h256.gif"
                    123 -> "https://static.example/preview/sample2x/music_preview_large_music_1771094839408_w256.gif"
                    124 -> "https://static.example/preview/sample2x/youtube-large_0025.jpg"
                    125 -> "https://static.example/preview/sample2x/gif_sample_large.gif"
                    else -> null
                } ?: run {
                    val imageName = design.imageName.trim()
                    if (imageName.startsWith("http")) {
                        imageName
                    } else {
                        "https://static.example/preview/sample2x/" + imageName +
                            if (imageName.contains(".")) "" else "@2x.png"
                    }
                }
                ImageLoader.load(imageView, context, resolvedUrl, true)

                // Hiding also clears the drawable, because holders are recycled and would
                // otherwise keep a previous row's overlay.
                if (!frameOverlayUrl.isNullOrBlank()) {
                    frameOverlayView.visibility = View.VISIBLE
                    ImageLoader.load(frameOverlayView, context, frameOverlayUrl, true)
                } else {
                    frameOverlayView.visibility = View.GONE
                    frameOverlayView.setImageDrawable(null)
                }

                itemView.setOnClickListener(ClickHandler(design, context, item, this, 0))
            }

            else -> {
                val vb = (holder as ItemViewHolder).binding
                val itemSize = items!![position] as WidgetSize

                // Only the bottom padding is zeroed; the other sides keep the layout's values.
                vb.layout.setPadding(vb.layout.paddingLeft, vb.layout.paddingTop, vb.layout.paddingRight, 0)
                val cardView = vb.imageSpace

                val desc = vb.titleLabel
                cardView.updateLayoutParams<ConstraintLayout.LayoutParams> { bottomMargin = 0 }
                desc.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = GiftBoolean.dpToPx(6)
                    bottomMargin = GiftBoolean.dpToPx(4)
                }

                // Tiles hide the title label and show the size only through the name label.
                desc.visibility = View.GONE

                // Tiles are a fixed 86 dp square whatever the screen width, unlike the computed
                // mode 0 cards.
                cardView.layoutParams.height = GiftBoolean.dpToPx(86)
                cardView.layoutParams.width = GiftBoolean.dpToPx(86)
                cardView.strokeWidth = 5

                vb.imageView.setImageDrawable(null)

                vb.nameLabel.text = GiftBoolean.capitalizeFirst(itemSize.name)
                vb.nameLabel.textSize = 16.0f
                vb.nameLabel.typeface = Typeface.DEFAULT_BOLD
                LoggerHolder.logger.debug(WidgetStore.selectedType.toString())
                val colorRes: Int
                val strokeColorRes: Int
                // The chosen tile gets white text and a primary stroke, and the others get primary
                // text and a gray stroke. Both colours are set on every bind, so a recycled tile
                // never keeps a stale highlight.
                if (itemSize == this.itemSize) {
                    colorRes = R.color.colorWhite
                    strokeColorRes = R.color.colorPrimary
                } else {
                    colorRes = R.color.text_colorPrimary
                    strokeColorRes = R.color.gray_scale06
                }
                vb.nameLabel.setTextColor(ColorCompat.getColor(vb.nameLabel.context, colorRes))
                cardView.setStrokeColor(
                    ColorCompat.getColor(
                        cardView.context,
                        strokeColorRes
                    )
                )

                // Clicks are taken on the card, which receives the tile's size and the value 26.
                cardView.setOnClickListener(SwitchClickListener(itemSize, 26))
                vb.nameLabel.isEnabled = false
            }
        }
    }

    /**
     * viewType is ignored; the holder type follows mode alone, which matches the casts in
     * onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            0 -> {
                val binding =
                    ItemWidgetDesignBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                BindingViewHolder(binding)
            }

            else -> {
                val binding = RemoteConfigManager.inflate(
                    LayoutInflater.from(parent.context),
                    parent
                )
                ItemViewHolder(binding)
            }
        }
    }
}
