/*
 * Feeds one RecyclerView in a mode fixed by viewType at construction, and every callback switches
 * on that mode to choose the layout, holder, binding and item count. items and config are untyped
 * and are cast per mode, so they must hold the matching types before the first count or bind:
 * config is a WidgetSize in mode 0, DisplayMetrics in mode 1, and a click callback in mode 3. Mode
 * 0 rows read slot images from SharedPreferences and state from WidgetStore. The other modes bind
 * from items, which setItems replaces with a full refresh. Taps go to callbacks when they are set,
 * and otherwise to the host context cast to a listener type.
 */
package app.ui.adapters

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.sytenia.R
import com.sytenia.entity.GooglePlayItemEntity
import com.sytenia.entity.SearchEntity
import com.sytenia.entity.TopMenuType
import com.sytenia.entity.YoutubeChannelItemEntity
import app.binding.AvatarBinding
import app.binding.ItemAvatarBinding
import app.binding.ItemMultiTypeProfileBinding
import app.binding.common.WidgetAdapterBinding
import app.binding.widget.WidgetSlotBinding
import app.constants.BannerSize
import app.constants.IconsetCache
import app.constants.ImageSizeProvider
import app.constants.WidgetSizes
import app.dialogs.IntroMode
import app.dialogs.OnboardingDialogFragment
import app.image.loadImage as loadIcon
import app.image.loadImage as loadIntoImageView
import logging.Logger
import app.search.ItemClickListener
import app.ui.capitalizeFirst
import app.ui.dpToPx
import app.ui.formatTwoDigits
import app.ui.getAppString
import app.ui.loadBitmapFromPath
import app.ui.loadImageIntoView
import views.ViewFinder
import app.widget4.ContentCategory
import app.widget4.WidgetSize
import app.widget4.WidgetStore
import app.widget4.XiaomiCompat
import app.widget4.NavigationHelper

// viewType: 0 widget slots, 1 search results, 2 top menu, 3 Google Play items, otherwise YouTube channels
class MultiTypeAdapter(
    val viewType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The primary constructor leaves this unset, so it must be assigned before binding. Otherwise
     * any access throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * A List whose element type depends on the mode: SearchEntity, TopMenuType,
     * GooglePlayItemEntity or YoutubeChannelItemEntity. Mode 0 takes its count from config
     * instead.
     */
    var items: Any? = null
    /**
     * The (context, viewType) constructor leaves this null, so modes 0 and 3 need it assigned
     * before the list counts or a row is tapped.
     */
    var config: Any? = null

    /** Told of a picked channel instead of the host, when set (WidgetSearchFragment). */
    var onItemClick: ((Any?) -> Unit)? = null

    /** Told of a tapped top-menu entry (viewType 2); set by CreateSectionAdapter. */
    var resultCallback: ((Any?) -> Unit)? = null

    /**
     * Search-result mode: viewType is fixed to 1, and the metrics later size each card to half the
     * screen width.
     */
    constructor(context: Context, items: ArrayList<*>, config: DisplayMetrics) : this(1) {
        this.context = context
        this.items = items
        this.config = config
    }

    /**
     * Every branch stores the context and starts from an empty list, so no rows appear until
     * setItems is called.
     */
    constructor(context: Context, viewType: Int) : this(viewType) {
        when (viewType) {
            4 -> {
                this.context = context
                this.items = arrayListOf<Any>()
            }

            else -> {
                this.context = context
                this.items = arrayListOf<Any>()
            }
        }
    }

    /**
     * Only mode 1 reports distinct row types. It groups SearchEntity itemType ordinals the same
     * way as the sizing in onBindViewHolder: 1, 4 or 5 give 0, 2 gives 1, and 6 gives 3. A
     * position past the end returns 4 instead of throwing.
     */
    override fun getItemViewType(position: Int): Int {
        return when (viewType) {
            1 -> {
                val items = items as List<*>
                if (position >= items.size) return 4
                when ((items[position] as SearchEntity).itemType.ordinal) {
                    1, 4, 5 -> 0
                    2 -> 1
                    3 -> 2
                    6 -> 3
                    else -> 4
                }
            }

            else -> super.getItemViewType(position)
        }
    }


    /**
     * Builds by the adapter's mode, not by the viewType argument. Modes 2, 3 and the default look
     * up each child by id in turn and track the pending id in missingId, so the
     * NullPointerException names the first view that is missing.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (this.viewType) {
            0 -> {
                val binding = WidgetSlotBinding.inflate(LayoutInflater.from(parent.context), parent)
                ConstraintBindingHolder3(binding)
            }

            1 -> {
                // Inflates with the stored context rather than the parent's, so context must
                // already be set.
                val binding = ItemAvatarBinding.inflate(LayoutInflater.from(context), parent)
                BindingHolder(binding)
            }

            2 -> {
                // Create a new view, which defines the UI of the list item
                val view = kotlin.collections.c_2.inflate(parent, "parent", 2131559037, parent, false)
                var missingId = 2131362467
                // The card is only checked for presence. The binding keeps the icon, the title and
                // the root.
                if (ViewFinder.findChildViewById(2131362467, view) as MaterialCardView? != null) {
                    missingId = 2131362468
                    val icon = ViewFinder.findChildViewById(2131362468, view) as ImageView?
                    if (icon != null) {
                        val layout = view as ConstraintLayout
                        val title = ViewFinder.findChildViewById(2131363426, view) as TextView?
                        if (title != null) {
                            val binding = AvatarBinding(icon, title, layout)
                            return SectionHolder(binding)
                        }
                        missingId = 2131363426
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }

            3 -> {
                val view = kotlin.collections.c_2.inflate(parent, "parent", 2131558477, parent, false)
                var missingId = 2131362468
                val imageView = ViewFinder.findChildViewById(2131362468, view) as ImageView?
                if (imageView != null) {
                    missingId = 2131362898
                    val textView = ViewFinder.findChildViewById(2131362898, view) as TextView?
                    if (textView != null) {
                        val layout = view as RelativeLayout
                        val binding = WidgetAdapterBinding(layout, imageView, textView)
                        return RelativeBindingHolder(binding)
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }

            else -> {
                val view = kotlin.collections.c_2.inflate(parent, "parent", 2131559132, parent, false)
                var missingId = 2131361972
                val imageView = ViewFinder.findChildViewById(2131361972, view) as ImageView?
                if (imageView != null) {
                    missingId = 2131363375
                    val description = ViewFinder.findChildViewById(2131363375, view) as TextView?
                    if (description != null) {
                        missingId = 2131363480
                        val title = ViewFinder.findChildViewById(2131363480, view) as TextView?
                        if (title != null) {
                            val binding = ItemMultiTypeProfileBinding(view as ConstraintLayout, imageView, description, title)
                            return PreviewBindingHolder(binding)
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                holder as ConstraintBindingHolder3
                var size = Size(0, 0)
                // WidgetSize ordinals 0 to 2 each pick a fixed size from WidgetSizes. Any other
                // ordinal throws NoWhenBranchMatchedException.
                size = when ((config as WidgetSize).ordinal) {
                    0 -> WidgetSizes.smallUI.getSize()
                    1 -> WidgetSizes.mediumUI.getSize()
                    2 -> WidgetSizes.largeUI.getSize()
                    else -> throw NoWhenBranchMatchedException()
                }

                // Slots are numbered from 1. For example, position 4 is slot 5, and its saved
                // image path is read under "widget_<defaultType name>_5_img".
                val itemNumber = position + 1


                (holder.binding.cardView as MaterialCardView).layoutParams.height = dpToPx(size.height)
                (holder.binding.cardView as MaterialCardView).layoutParams.width = dpToPx(size.width)
                (holder.binding.textView1 as TextView).text = String.format(
                    "%s #%s",
                    (config as WidgetSize).name.capitalizeFirst(),
                    itemNumber.formatTwoDigits()
                )

                val imageName = "widget_${WidgetStore.defaultType.name}_${itemNumber}_img"
                val appContext = android.support.v4.media.session.b_2.appContext()
                val sharedPreferences = appContext.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                val imagePath = sharedPreferences.getString(imageName, null)

                // A missing path becomes an empty string. When no bitmap results, the "#n" label
                // set below is shown in place of the image.
                val bitmap = (imagePath ?: "").loadBitmapFromPath()
                (holder.binding.imageView as ImageView).setImageBitmap(bitmap)

                val designStyle = WidgetStore.design?.designStyle
                // Holds the result of hasReachedWidgetLimit for the current design style. It is
                // false when no design or style is set, which hides layoutR.
                val isWithinLimit = when {
                    designStyle == null -> false

                    else -> NavigationHelper.hasReachedWidgetLimit(designStyle)
                }

                (holder.binding.layoutR as LinearLayoutCompat).isVisible = isWithinLimit

                // The host context must implement ItemClickListener. It receives the 1-based slot
                // number.
                holder.itemView.setOnClickListener {
                    (context as ItemClickListener).onWidgetBtnClick(itemNumber)
                }

                (holder.binding.textView as TextView).text = "#$itemNumber"
                (holder.binding.textView as TextView).isVisible = bitmap == null
            }

            1 -> {
                holder as BindingHolder
                val items = items as List<*>
                // Positions past the list bind nothing, matching the type 4 that getItemViewType
                // returns for them.
                if (position >= items.size) return
                val item = items[position] as SearchEntity
                var size = Size(1, 1)
                // Base size in dp for each content kind. Only its aspect ratio is used below.
                size = when (item.itemType.ordinal) {
                    1, 4, 5 -> {
                        val base = ImageSizeProvider.size
                        Size(base.width, base.height)
                    }

                    2 -> when (item.widgetSize.ordinal) {
                        0 -> WidgetSizes.smallSearchUI.getSize()
                        1 -> WidgetSizes.mediumSearchUI.getSize()
                        2 -> WidgetSizes.largeSearchUI.getSize()
                        else -> throw NoWhenBranchMatchedException()
                    }

                    3 -> {
                        val base = IconsetCache.size
                        Size(base.width, base.height)
                    }

                    6 -> {
                        val base = BannerSize.size
                        Size(base.width, base.height)
                    }

                    else -> Size(1, 1)
                }
                // Get the display metrics for the device
                val displayMetrics = config as DisplayMetrics
                // The card is half the screen width minus 24 dp, and its height keeps the base
                // aspect ratio using integer division. Example: widthPixels 1080 with dpToPx(24)
                // of 72 gives a width of 468; a base converted to 300x150 px then gives
                // 468*150/300 = 234.
                val maxWidth = (displayMetrics.widthPixels / 2) - dpToPx(24)
                val maxHeight = (maxWidth * dpToPx(size.height)) / dpToPx(size.width)

                holder.binding.cardView.layoutParams.height = maxHeight
                holder.binding.cardView.layoutParams.width = maxWidth
                // Wallpapers show backSrc; every other kind shows imgSrc.
                val s3 = if (item.itemType == ContentCategory.wallpapers) item.backSrc else item.imgSrc
                holder.binding.imageView.loadIntoImageView(context, s3)
                // thumbView appears only for entries that are not paid-plan and need unlock.
                // avatarView appears exactly for paid-plan entries.
                if (!item.isPaidPlan() && item.needsPremiumUnlock()) {
                    holder.binding.thumbView.visibility = View.VISIBLE
                } else {
                    holder.binding.thumbView.visibility = View.GONE
                }
                if (item.isPaidPlan()) {
                    holder.binding.avatarView.isVisible = true
                } else {
                    holder.binding.avatarView.isVisible = false
                }

                holder.binding.rootLayout.setOnClickListener {
                    NavigationHelper.handleSearchEntity(context, item)
                }

            }

            2 -> {
                holder as SectionHolder
                val items = items as List<*>
                // Both when expressions below name every TopMenuType constant and have no else
                // branch. Adding a constant therefore needs a new title branch and a new icon
                // branch before the code compiles.
                val item = items[position] as TopMenuType
                holder.binding.title.text = when (item) {
                    TopMenuType.iconset -> getAppString(2132017902)
                    TopMenuType.widget -> getAppString(2132017899)
                    TopMenuType.help -> getAppString(2132017898)
                    TopMenuType.livephoto -> getAppString(2132017897)
                }
                val iconContext = holder.binding.icon.context
                holder.binding.icon.setImageDrawable(
                    when (item) {
                        TopMenuType.iconset -> ContextCompat.getDrawable(iconContext, R.drawable.ic_main_icons)
                        TopMenuType.widget -> ContextCompat.getDrawable(iconContext, R.drawable.ic_main_frames)
                        TopMenuType.help -> ContextCompat.getDrawable(iconContext, R.drawable.ic_main_banners)
                        TopMenuType.livephoto -> ContextCompat.getDrawable(iconContext, R.drawable.ic_main_animations)
                    }
                )
                holder.itemView.setOnClickListener {
                    // Invoking a non-null callback yields Unit, so the elvis fallback runs only
                    // when resultCallback is null. In that case the host gets the position, not
                    // the entry.
                    resultCallback?.invoke(item) ?: (context as ItemClickListener).onMainWidgetClick(position)
                }
            }

            3 -> {
                holder as RelativeBindingHolder
                val items = items as List<*>
                val item = items[position] as GooglePlayItemEntity
                // Entries flagged default get the localized default text appended after a space.
                if (item.default) (holder.binding.textView as TextView).text = item.name + " " + getAppString(R.string.default_text)
                else (holder.binding.textView as TextView).text = item.name

                // A ready drawable takes priority over loading imageUrl.
                if (item.drawable != null) {
                    (holder.binding.imageView as ImageView).setImageDrawable(item.drawable)
                } else {
                    (holder.binding.imageView as ImageView).loadIcon(context, item.imageUrl)
                }

                // In this mode config must be a (Any?) -> Unit. The cast happens inside the
                // listener, so a wrong type fails only when a row is tapped.
                holder.itemView.setOnClickListener {
                    (config as (Any?) -> Unit).invoke(item)
                }
            }

            else -> {
                holder as PreviewBindingHolder
                val items = items as List<*>
                val item = items[position] as YoutubeChannelItemEntity

                (holder.binding.textView1 as TextView).text = item.title
                (holder.binding.description as TextView).text =
                    context.getString(R.string.subscribers) + " " + item.subscribersText
                // A channel with an empty image string shows the bundled robot drawable instead of
                // loading an image.
                if (item.image.isNotEmpty()) {
                    (holder.binding.imageView as ImageView).loadImageIntoView(context, item.image)
                } else {
                    (holder.binding.imageView as ImageView).setImageResource(R.drawable.robot)
                }

                holder.itemView.setOnClickListener {
                    // onItemClick is read at tap time, so assigning it after binding still takes
                    // effect. Without it, the host must be an EditWidgetActivity, which gets the
                    // channel through a WidgetActionHandler of kind 11.
                    val pick = onItemClick
                    if (pick != null) pick(item) else com.sytenia.ui.create.WidgetActionHandler(context as com.sytenia.ui.create.EditWidgetActivity, 11).invoke(item)
                }
            }
        }
    }

    /**
     * Mode 0 always shows 20 slots for each of the three sizes. config must already be a
     * WidgetSize when the list first counts.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            0 -> {
                when ((config as WidgetSize).ordinal) {
                    0, 1, 2 -> 20
                    else -> throw NoWhenBranchMatchedException()
                }
            }

            1 -> {
                (items as List<*>).size
            }

            else -> {
                (items as Collection<*>).size
            }
        }

    }

    /**
     * Mode 3 keeps the caller's list itself, so the caller's later edits show on the next refresh.
     * Other modes copy the data into a new mutable list and are isolated from the caller. In both
     * cases notifyDataSetChanged redraws every row.
     */
    fun setItems(data: List<*>) {
        when (viewType) {
            3 -> {
                items = data
                notifyDataSetChanged()
                (items as Collection<*>).size
                Logger.debug()
            }

            else -> {
                items = data.toMutableList()
                notifyDataSetChanged()
                (items as Collection<*>).size
                Logger.debug()
            }
        }
    }

    companion object {
        @JvmStatic
        fun dismissDialog(dialog: Dialog) {
            val window = dialog.window
            val decor = window?.decorView
            if (dialog.isShowing && decor != null && decor.isAttachedToWindow) {
                try {
                    dialog.dismiss()
                } catch (e: IllegalArgumentException) {
                    Logger.warn()
                }
                return
            }
            Logger.debug()
        }

        @JvmStatic
        fun markSuccessAndShowPrompt(activity: AppCompatActivity, mode: IntroMode) {
            if (activity.isFinishing) return
            if (activity.supportFragmentManager.isStateSaved) return

            val tag = "com.sytenia.ui.howto.XiaomiShortcutPermissionBottomSheet:widget_success"

            if (activity.supportFragmentManager.findFragmentByTag(tag) != null) return

            // The shortcut-permission completion flag is written before the sheet is shown.
            XiaomiCompat.setXiaomiShortcutPermissionCompleted()

            // The sheet receives target WIDGET and the IntroMode name, and is added under the tag
            // checked above.
            OnboardingDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("target", "WIDGET")
                    putString("mode", mode.name)
                }
            }.show(activity.supportFragmentManager, tag)
        }
    }
}
