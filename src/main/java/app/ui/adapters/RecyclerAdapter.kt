// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.ui.adapters

import app.ui.adapters.GenericViewHolder as ColorViewHolder
import app.ui.adapters.ClickActionListener as IndexedClickListener
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRecyclerBinding
import app.image.ImageLoader
import app.ui.mixed.ClickActionListener
import app.ui.WidgetUtils
import com.bumptech.glide.Glide
import androidx.core.content.ContextCompat as ColorCompat
import views.ViewFinder as ViewBindingUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.d_2
import com.sytenia.R
import com.sytenia.entity.CarouselType
import com.sytenia.entity.RecordIconEntity
import com.sytenia.entity.TopBannerEntity
import com.sytenia.widget.IconAppWidgetConfigureActivity

/**
 * One adapter serves three list variants chosen by kind: 0 for RecordIconEntity rows, 3 for
 * TopBannerEntity carousel cards and 4 for colour rows. The four untyped slots below hold
 * different objects for each kind, and every read casts them back. Each slot must therefore hold
 * the type its kind expects before the adapter is used.
 */
class RecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Selects which of the adapter's list variants is shown
    val kind: Int
    /**
     * For kind 3 this is the TopBannerEntity list, which starts empty; kind 4 never reads it.
     */
    var mData: Any? = null
    /**
     * For kind 3 this holds six background image URLs; for kind 4 it holds the twelve resolved
     * colour ints, and its size is the item count.
     */
    var mDrawables: Any? = null
    /**
     * For kind 3 this holds the CarouselType that sizes each card; for kind 4 it holds the
     * LayoutInflater reused for every row.
     */
    var mLayoutInflater: Any? = null
    /**
     * Holds the context or activity passed to the constructor; kind 0 casts it to
     * IconAppWidgetConfigureActivity when binding.
     */
    var context: Any? = null

    // Kind 0 names of the same slots, as IconAppWidgetConfigureActivity and the row listeners use
    // them: the icon list, the activity, the pick callback and the unlock callback.
    var source: Any? by ::mData
    /**
     * A typed view of mData for kind 0. Reading it before a list is assigned throws, because null
     * cannot be cast to the non-null list type.
     */
    @Suppress("UNCHECKED_CAST")
    var items: MutableList<RecordIconEntity>
        get() = mData as MutableList<RecordIconEntity>
        set(value) { mData = value }
    /**
     * Property-reference delegation passes reads and writes straight to the named slot, so setting
     * mContext also changes context.
     */
    var mContext: Any? by ::context
    var onItemSet: Any? by ::mLayoutInflater
    /**
     * A read-only alias for the same slot as onItemSet; data mirrors onUnlock in the same way.
     */
    val state: Any? get() = mLayoutInflater
    var onUnlock: Any? by ::mDrawables
    val data: Any? get() = mDrawables

    /**
     * Kind 0 leaves every slot null, so source or items and mContext must be set before the
     * adapter reaches a RecyclerView; otherwise the casts in getItemCount and onBindViewHolder
     * throw.
     */
    constructor() {
        kind = 0
    }

    constructor(
        _context: FragmentActivity
    ) {
        // Resolves the twelve colours once, in this order, so each position maps to a fixed
        // colour; for example, position 3 is white.
        kind = 4
        val colors: MutableList<Int> =
            ArrayList()
        colors.add(
            ColorCompat.getColor(
                _context,
                R.color.google_pay_0
            )
        )
        colors.add(
            ColorCompat.getColor(
                _context,
                R.color.google_pay_1
            )
        )
        colors.add(
            ColorCompat.getColor(
                _context,
                R.color.google_pay_2
            )
        )
        colors.add(
            ColorCompat.getColor(
                _context,
                R.color.white
            )
        )
        colors.add(
            ColorCompat.getColor(
                _context,
                R.color.google_pay_4
            )
        )
        colors.add(
            ColorCompat.getColor(
                _context,
                R.color.google_pay_5
            )
        )
        colors.add(
            ColorCompat.getColor(
                _context,
                R.color.google_pay_6
            )
        )
        colors.add(
            ColorCompat.getColor(
                _context,
                R.color.google_pay_7
            )
        )
        colors.add(
            ColorCompat.getColor(
                _context,
                R.color.google_pay_8
            )
        )
        colors.add(
            ColorCompat.getColor(
                _context,
                R.color.google_pay_9
            )
        )
        colors.add(
            ColorCompat.getColor(
                _context,
                R.color.google_pay_10
            )
        )
        colors.add(
            ColorCompat.getColor(
                _context,
                R.color.google_pay_11
            )
        )
        // The inflater is built from the same activity and reused by onCreateViewHolder for every
        // row.
        context = _context
        mLayoutInflater = LayoutInflater.from(_context)
        mDrawables = colors
    }

    constructor(_context: Context) {
        kind = 3
        context = _context
        mData = ArrayList<TopBannerEntity>()
        // Carousel cards start at the small CarouselType size, and onBindViewHolder reads this
        // slot again on every bind.
        mLayoutInflater = CarouselType.small
        // These backgrounds are picked at random for localized banners in onBindViewHolder.
        mDrawables = listOf(
            "https://cdn.example/web/app/banner/banner_background_1.png",
            "https://cdn.example/web/app/banner/banner_background_2.png",
            "https://cdn.example/web/app/banner/banner_background_3.png",
            "https://cdn.example/web/app/banner/banner_background_4.png",
            "https://cdn.example/web/app/banner/banner_background_5.png",
            "https://cdn.example/web/app/banner/banner_background_6.png"
        )
    }


    /**
     * Kinds 0 and 3 count their entity lists; any other kind counts the colour list, which gives
     * 12 for kind 4.
     */
    override fun getItemCount(): Int {
        return when (kind) {
            0 -> (mData as List<RecordIconEntity>).size
            3 -> (mData as MutableList<TopBannerEntity>).size

            else -> (mDrawables as ArrayList<Int>).size
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so each kind inflates a single row layout for all its positions.
        when (kind) {
            0 -> return ConstraintItemHolder(d_2.e(LayoutInflater.from(parent.context), parent))
            3 -> {
                val view: View = kotlin.collections.c_2.inflate(parent, "parent", 2131558490, parent, false)
                // missingId is set before each lookup, so when a child is absent the nesting stops
                // and the thrown exception names the id of that child.
                var missingId = 2131362209
                val descriptionView = ViewBindingUtils.findChildViewById(2131362209, view) as TextView?
                if (descriptionView != null) {
                    missingId = 2131362467
                    val cardView = ViewBindingUtils.findChildViewById(2131362467, view) as MaterialCardView?
                    if (cardView != null) {
                        missingId = 2131362468
                        val imageView = ViewBindingUtils.findChildViewById(2131362468, view) as ImageView?
                        if (imageView != null) {
                            // The row root must be a ConstraintLayout, or this cast throws before
                            // the remaining lookups run.
                            val root = view as ConstraintLayout
                            missingId = 2131363418
                            val textContainer = ViewBindingUtils.findChildViewById(2131363418, view) as LinearLayout?
                            if (textContainer != null) {
                                missingId = 2131363480
                                val titleView = ViewBindingUtils.findChildViewById(2131363480, view) as TextView?
                                if (titleView != null) {
                                    // The binding is built and wrapped only when all five children
                                    // have been found.
                                    val itemEntity = ItemRecyclerBinding(root, descriptionView, cardView, imageView, textContainer, titleView)
                                    return BindingViewHolder5(itemEntity)
                                }
                            }
                        }
                    }
                }
                // A required child view is missing from the inflated layout
                throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
            }

            else -> {
                // Rows are inflated without being attached so that RecyclerView can add them
                // itself. The card view is cached on the holder, so binding only needs to set its
                // colour.
                val inflate = (mLayoutInflater as LayoutInflater).inflate(R.layout.number_list_item, parent, false)
                val viewHolder: ColorViewHolder = ColorViewHolder(inflate)
                viewHolder.cardView = inflate.findViewById(R.id.number_card_view)
                // The listener is attached once, when the holder is created, and receives the
                // adapter and the holder rather than a position.
                inflate.setOnClickListener(ClickActionListener(16, this, viewHolder))
                return viewHolder
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val favorites = (holder as ConstraintItemHolder)
                // Kind 0 requires context to be an IconAppWidgetConfigureActivity, which is used
                // for Glide, resources and image loading below.
                val entityRootActivity = (context as IconAppWidgetConfigureActivity)
                val entity = (mData as List<RecordIconEntity>)[position]
                // vip is true when getViewed() returns true or when the second call returns true.
                // It decides whether the row's controls below are enabled or locked.
                val vip = entity.getViewed() || com.bumptech.glide.c_2.F()
                (favorites.binding.b as MaterialButton).setVisibility(View.GONE)
                // The binding's fields are untyped, so each is cast to the view type this row
                // layout supplies.
                val cardMain = favorites.binding.f as TextView
                val ls = favorites.binding.d as View
                val imgSrc = favorites.binding.e as ImageView
                val imgLocal = favorites.binding.i as RelativeLayout
                val deleteCard = favorites.binding.c as FrameLayout
                val adRenderer = favorites.binding.j as MaterialButton
                val iv = favorites.binding.h as ImageView
                cardMain.text = entity.getTitle()
                // Missing Googleplay data or missing paths become empty strings, so the checks
                // below only test for emptiness.
                val imageUrl = entity.getGoogleplay()?.imageUrl ?: ""
                val imageLocal = entity.getGoogleplay()?.imageLocal ?: ""
                // Icon sources are tried in this order: a non-empty imageUrl, then a drawable,
                // then imageLocal. With none of them, the title is blanked and the cig_24 bitmap
                // is shown. For example, an empty imageUrl, a null drawable and a non-empty
                // imageLocal load imageLocal and keep the title.
                if (imageUrl.isEmpty()) {
                    if (entity.getGoogleplay()?.drawable != null) {
                        cardMain.text = entity.getTitle()
                        iv.setImageDrawable(entity.getGoogleplay()?.drawable)
                    } else if (imageLocal.isEmpty()) {
                        cardMain.text = ""
                        iv.setImageBitmap(WidgetUtils.drawableResourceToBitmap(R.drawable.cig_24, entityRootActivity))
                    } else {
                        cardMain.setText(entity.getTitle())
                        ImageLoader.loadImage(iv, entityRootActivity, imageLocal)
                    }
                } else {
                    cardMain.setText(entity.getTitle())
                    ImageLoader.loadImage(iv, entityRootActivity, imageUrl)
                }
                // An in-memory bitmap takes precedence over imgSrc. Clearing Glide first cancels
                // any load still pending from this recycled view's previous item, which could
                // otherwise overwrite the bitmap.
                if (entity.getImage() != null) {
                    Glide.with(entityRootActivity).clear(imgSrc)
                    imgSrc.setImageBitmap(entity.getImage())
                } else {
                    ImageLoader.loadImage(imgSrc, entityRootActivity, entity.getImgSrc())
                }
                // Enabled rows send deleteCard taps to RecordIconClickListener with code 0 and
                // imgLocal taps with code 1. The button goes to IndexedClickListener with code 2,
                // the holder and the entity, and is styled as a select button.
                if (vip) {
                    deleteCard.setOnClickListener(
                        RecordIconClickListener(
                            this,
                            position,
                            0
                        )
                    )
                    imgLocal.setOnClickListener(
                        RecordIconClickListener(
                            this,
                            position,
                            1
                        )
                    )
                    adRenderer.setOnClickListener(
                        IndexedClickListener(
                            position,
                            2,
                            this,
                            favorites,
                            entity
                        )
                    )
                    adRenderer.backgroundTintList = ColorStateList.valueOf(
                        entityRootActivity.resources.getColor(
                            R.color.dark_theme_blue,
                            null
                        )
                    )
                    adRenderer.text = WidgetUtils.getAppString(R.string.select)
                    adRenderer.icon = entityRootActivity.resources.getDrawable(R.drawable.deselect, null)
                    // Full opacity and the enabled state are restored here because a recycled
                    // holder may arrive dimmed and disabled from a locked row.
                    deleteCard.alpha = 1.0f
                    ls.alpha = 1.0f
                    imgLocal.alpha = 1.0f
                    deleteCard.isEnabled = true
                    imgLocal.isEnabled = true
                } else {
                    // Locked rows send the button to RecordIconClickListener with code 2 and
                    // restyle it as an upgrade prompt. deleteCard and imgLocal are dimmed to 0.3
                    // and disabled, so a listener left over from an earlier enabled binding of
                    // this view cannot fire.
                    adRenderer.setOnClickListener(
                        RecordIconClickListener(
                            this,
                            position,
                            2
                        )
                    )
                    adRenderer.backgroundTintList =
                        ColorStateList.valueOf(
                            entityRootActivity.resources.getColor(
                                R.color.dp_blue,
                                null
                            )
                        )
                    adRenderer.text = WidgetUtils.getAppString(R.string.text_fragment_upgrade_to_vip)
                    adRenderer.icon = entityRootActivity.resources.getDrawable(R.drawable.ic_crown_small, null)
                    deleteCard.alpha = 0.3f
                    ls.alpha = 0.3f
                    imgLocal.alpha = 0.3f
                    deleteCard.isEnabled = false
                    imgLocal.isEnabled = false
                }
            }
            3 -> {
                val noInternetViewHolder = holder as BindingViewHolder5
                val entity = (mData as MutableList<TopBannerEntity>)[position]
                var link: String? = null
                // Localized banners take a random one of the six stored backgrounds, so their
                // image can change on every rebind; other banners use the entity's own image.
                link = if(entity.localized) (mDrawables as List<String>).random() else entity.getImage()
                var imageView = noInternetViewHolder.binding.imageView as ImageView
                var cardView = noInternetViewHolder.binding.cardView as MaterialCardView
                // Card width and height come in pixels from the current CarouselType and are
                // applied on every bind, so replacing that slot resizes cards as they rebind.
                cardView.layoutParams.height = (mLayoutInflater as CarouselType).heightPx
                cardView = noInternetViewHolder.binding.cardView as MaterialCardView
                val linearLayout = noInternetViewHolder.binding.textContainer as LinearLayout
                cardView.layoutParams.width = (mLayoutInflater as CarouselType).widthPx
                // Only localized banners show the title and description container. Other banners
                // hide it explicitly, since a recycled holder may still be showing it from an
                // earlier item.
                if (entity.localized) {
                    (noInternetViewHolder.binding.titleView as TextView).text = entity.getTitle()
                    (noInternetViewHolder.binding.descriptionView as TextView).text = entity.getDesc()
                    linearLayout.visibility = View.VISIBLE
                    ImageLoader.loadImage(imageView, noInternetViewHolder.itemView.context, link)
                } else {
                    // CarouselType.large images go through loadLargeImage; every other size uses
                    // the regular loader.
                    if ((mLayoutInflater as CarouselType) == CarouselType.large) {
                        ImageLoader.loadLargeImage(
                            imageView,
                            noInternetViewHolder.itemView.context, entity.getImage()
                        )
                    } else {
                        ImageLoader.loadImage(imageView, noInternetViewHolder.itemView.context, entity.getImage())
                    }
                    linearLayout.visibility = View.GONE
                }
                // The listener is given the bound entity and this adapter, and it is replaced on
                // every bind so that it matches the item now shown.
                noInternetViewHolder.itemView.setOnClickListener(
                    ClickActionListener(
                        15,
                        entity,
                        this
                    )
                )
            }
            else -> (holder as ColorViewHolder).cardView
                .setBackgroundColor((mDrawables as ArrayList<Int>)[position])
        }
    }
}
