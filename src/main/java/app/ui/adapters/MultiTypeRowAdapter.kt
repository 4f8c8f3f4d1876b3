/*
 * Builds one section of a list whose kind is fixed by viewType: the companion picks the body
 * layout, and every section shares one title layout. createBoundHolder and createHolder each
 * choose a holder class per viewType, and bindTitleHolder and bindHolder cast back to exactly
 * those classes, so the four when blocks must stay in step or a ClassCastException follows. Only
 * the title text comes from the constructor; the body is filled from WidgetStore and related
 * singletons each time it is bound. Types 1 and 6 host their own nested adapters inside the single
 * body row.
 */
package app.ui.adapters

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.HeaderBinding
import app.dispatch4.CategoryItemBinding
import app.group.actions.HelpLinkClickListener
import id.GuideBinding
import app.rows.RowItemBinding
import app.binding.BindingLayout16Binding
import logging.LoggerHolder
import logging.Logger
import app.processing.ProcessingCompleteBinding
import app.section.AdapterConfig
import app.section.BaseListAdapter
import app.ui.WidgetUtils as SplitWidgetUtils
import app.strings.FontManager
import app.ui.WidgetUtils
import app.ui.mixed.ClickActionListener
import app.binding.WidgetBinding
import views.ViewFinder
import app.widget4.FontQuery
import app.widget4.FontResolver
import app.widget4.WidgetHelper
import app.widget4.WidgetStore
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.moloco.sdk.internal.publisher.nativead.parser.b_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.n_2
import com.sytenia.R
import com.sytenia.entity.TimeFormatType

class MultiTypeRowAdapter(
    val titleName: String,
    val viewType: Int
) : BaseListAdapter(AdapterConfig(AdapterConfig().apply {
    /**
     * This runs as part of the superclass constructor argument, before the instance exists, so
     * only constructor parameters and companion members are reachable here, which the companion
     * lookup satisfies.
     */
    layoutResId = getLayoutResIdForType(viewType)
    titleLayoutId = R.layout.binding_layout3
})) {
    companion object {
        /**
         * Maps viewType to the body layout; e.g. 5 gives item_segmented_control and 7 gives
         * binding_layout16, while 0, any negative value or any value above 7 falls to
         * binding_layout2. The same numbers select the holders below.
         */
        fun getLayoutResIdForType(viewType: Int): Int {
            return when (viewType) {
                1 -> R.layout.binding_layout8
                2 -> R.layout.binding_layout6
                3 -> R.layout.binding_layout5
                4 -> R.layout.binding_layout4
                5 -> R.layout.item_segmented_control
                6 -> R.layout.binding_layout7
                7 -> R.layout.binding_layout16
                else -> R.layout.binding_layout2
            }
        }
    }

    // Fixed at one: a section has a single body row however much WidgetStore holds, and any list
    // inside it comes from a nested adapter.
    override fun getItemCount(): Int = 1

    // Every type except 5 binds its title view through RowItemBinding. Type 5 keeps the raw view in a
    // TextViewHolder. Unknown types share the else branch with 7.
    override fun createBoundHolder(view: View): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> LinearBindingViewHolder(RowItemBinding.bind(view))
            1 -> LinearRowHolder3(RowItemBinding.bind(view))
            2 -> BindingViewHolder2(RowItemBinding.bind(view))
            3 -> LinearViewHolder(RowItemBinding.bind(view))
            4 -> LinearBindingHolder(RowItemBinding.bind(view))
            // Gets the raw view, so bindTitleHolder sets its title directly rather than through a
            // binding.
            5 -> TextViewHolder(view)
            6 -> LinearItemHolder(RowItemBinding.bind(view))
            else -> LinearBindingHolder2(RowItemBinding.bind(view))
        }
    }

    // Looks up the required child views one by one and fails on the first one that is missing.
    override fun createHolder(view: View): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                // The nullable cast lets an absent view reach the elvis and fail here with its
                // resource name, instead of failing later during binding.
                val button = ViewFinder.findById(2131362185, view) as MaterialButton?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(2131362185)
                    )
                SettingViewHolder(GuideBinding(8, view as ConstraintLayout, button))
            }

            1 -> FontListHolder(view)

            2 -> {
                // missingId is moved on just before each lookup, so when any lookup returns null
                // the throw below reports the first view that was absent; e.g. a found button but
                // a missing card leaves missingId at the card's ID.
                var missingId = 2131362397
                val button = ViewFinder.findById(2131362397, view) as MaterialButton?
                if (button != null) {
                    missingId = 2131362398
                    val cardView = ViewFinder.findById(2131362398, view) as MaterialCardView?
                    if (cardView != null) {
                        missingId = 2131362399
                        val imageView = ViewFinder.findById(2131362399, view) as ImageView?
                        if (imageView != null) {
                            missingId = 2131362400
                            val textView = ViewFinder.findById(2131362400, view) as TextView?
                            if (textView != null) {
                                return BindingViewHolder(
                                    WidgetBinding(view as ConstraintLayout, button, cardView, imageView, textView, 26)
                                )
                            }
                        }
                    }
                }
                // Reached only after a failed lookup, since full success returns from the
                // innermost if.
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            3 -> {
                var missingId = 2131362115
                val button = ViewFinder.findById(2131362115, view) as MaterialButton?
                if (button != null) {
                    missingId = 2131362467
                    val cardView = ViewFinder.findById(2131362467, view) as MaterialCardView?
                    if (cardView != null) {
                        missingId = 2131362468
                        val imageView = ViewFinder.findById(2131362468, view) as ImageView?
                        if (imageView != null) {
                            missingId = 2131363426
                            // This text view must exist for the layout to be accepted, though the
                            // binding is built without it.
                            if ((ViewFinder.findById(2131363426, view) as TextView?) != null) {
                                return IconViewHolder(
                                    CategoryItemBinding(view as ConstraintLayout, button, cardView, imageView)
                                )
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            4 -> {
                // Single required label, checked the same way as the button in type 0.
                val label = ViewFinder.findById(2131363420, view) as TextView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(2131363420)
                    )
                ContentViewHolder(HeaderBinding(view as ConstraintLayout, label))
            }

            5 -> SegmentedControlHolder(view)

            6 -> LinearRowHolder(ProcessingCompleteBinding.bind(view))

            else -> {
                // Checks six views in order: card, image, a LinearLayout, title, button and
                // subtitle; the first absent one decides the error message.
                var missingId = 2131362096
                val cardView = ViewFinder.findById(2131362096, view) as MaterialCardView?
                if (cardView != null) {
                    missingId = 2131362097
                    val imageView = ViewFinder.findById(2131362097, view) as ImageView?
                    if (imageView != null) {
                        missingId = 2131362101
                        // The LinearLayout only has to be present; it is not stored in the
                        // binding.
                        if ((ViewFinder.findById(2131362101, view) as LinearLayout?) != null) {
                            missingId = 2131362102
                            val titleView = ViewFinder.findById(2131362102, view) as TextView?
                            if (titleView != null) {
                                missingId = 2131363233
                                val button = ViewFinder.findById(2131363233, view) as MaterialButton?
                                if (button != null) {
                                    missingId = 2131363375
                                    val subtitleView = ViewFinder.findById(2131363375, view) as TextView?
                                    if (subtitleView != null) {
                                        return ConstraintRowHolder(
                                            BindingLayout16Binding(
                                                view as ConstraintLayout,
                                                cardView,
                                                imageView,
                                                titleView,
                                                button,
                                                subtitleView
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
        }
    }

    // Fills the holder made by createBoundHolder, so each cast must match the class chosen there
    // for the same viewType. Every binding-backed type puts titleName in subtitleView at 14sp and
    // hides titleView, leaving one line of title text.
    override fun bindTitleHolder(holder: RecyclerView.ViewHolder) {
        when(viewType) {
            0 -> (holder as LinearBindingViewHolder).binding.apply {
                subtitleView.text = titleName
                subtitleView.textSize = 14f
                titleView.visibility = View.GONE
            }

            1 -> (holder as LinearRowHolder3).binding.apply {
                subtitleView.text = titleName
                subtitleView.textSize = 14f
                titleView.visibility = View.GONE
            }

            2 -> (holder as BindingViewHolder2).binding.apply {
                subtitleView.text = titleName
                subtitleView.textSize = 14f
                titleView.visibility = View.GONE
            }

            3 -> (holder as LinearViewHolder).binding.apply {
                subtitleView.text = titleName
                subtitleView.textSize = 14f
                titleView.visibility = View.GONE
            }

            4 -> (holder as LinearBindingHolder).binding.apply {
                subtitleView.text = titleName
                subtitleView.textSize = 14f
                titleView.visibility = View.GONE
            }

            // The plain TextViewHolder has no second line to hide; only its text is set and its
            // size is left to the layout.
            5 -> (holder as TextViewHolder).apply {
                title.text = titleName
            }

            6 -> (holder as LinearItemHolder).binding.apply {
                subtitleView.text = titleName
                subtitleView.textSize = 14f
                titleView.visibility = View.GONE
            }

            else -> (holder as LinearBindingHolder2).binding.apply {
                subtitleView.text = titleName
                subtitleView.textSize = 14f
                titleView.visibility = View.GONE
            }
        }
    }

    // Fills the holder made by createHolder, reading current values from WidgetStore on every
    // bind; listeners are created anew each time and replace those from the previous bind, because
    // setOnClickListener keeps one listener per view.
    override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(viewType) {
            0 -> (holder as SettingViewHolder).apply {
                // Shows WidgetStore.lastModified as year/month/day text on the button.
                binding.button.text = WidgetHelper.formatDate(WidgetStore.lastModified, "yyyy/MM/dd")
                binding.button.setOnClickListener(HelpLinkClickListener(6))
            }

            // Rebuilds the nested font list: items starts over with one fixed ShareTechMono query,
            // then FontManager.fontEntries are added, then each name in choices is resolved. Names
            // already in options, or already added in this pass, are skipped.
            1 -> (holder as FontListHolder).apply {
                adapter.let {
                    val loaded = it.labels
                    val names = it.options
                    LoggerHolder.logger.debug()
                    // Tracks names added during this bind so a name found in both fontEntries and
                    // choices, or twice in choices, is added once; e.g. choices of A, A, B handles
                    // A only the first time.
                    val seen = mutableListOf<String>()
                    // Assigns a new list rather than appending, so items from earlier binds do not
                    // carry over.
                    it.items = arrayListOf(
                        FontQuery("ShareTechMono-Regular", "name=Share Tech Mono&weight=400&besteffort=true")
                    )
                    for(item in FontManager.fontEntries) {
                        if (!names.contains(item.name) && !seen.contains(item.name)) {
                            it.items.add(item)
                            seen.add(item.name)
                            LoggerHolder.logger.debug()
                            Logger.trace()
                        }
                    }
                    for(query in it.choices) {
                        if (!names.contains(query) && !seen.contains(query)) {
                            // A name FontResolver cannot resolve goes to labels instead of items;
                            // labels is appended to and not cleared here, so it also keeps names
                            // from earlier binds.
                            FontResolver.resolveFont(query)?.let { found ->
                                it.items.add(found)
                            } ?: loaded.add(query)
                            seen.add(query)
                        }
                    }
                    LoggerHolder.logger.debug()
                    for(name in loaded) {
                        LoggerHolder.logger.debug()
                    }
                    LoggerHolder.logger.debug()
                    // The whole item list changed, so the nested adapter is told to redraw
                    // everything.
                    it.notifyDataSetChanged()
                }
            }

            2 -> (holder as BindingViewHolder).apply {
                val binding = binding
                val context = itemView.context
                // With at least one bitmap in itemsA the first is shown center-cropped with the
                // replace label and a visible clear button; with none the image is cleared and
                // centered, the label asks for an image and the clear button is hidden.
                val hasItems = WidgetStore.itemsA.isNotEmpty()
                if (hasItems) {
                    binding.imageView.setImageBitmap(WidgetStore.itemsA.first())
                    binding.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    binding.labelView.text = WidgetUtils.getAppString(R.string.replace)
                    binding.clearButton.visibility = View.VISIBLE
                } else {
                    binding.imageView.setImageDrawable(null)
                    binding.imageView.scaleType = ImageView.ScaleType.CENTER
                    binding.labelView.text = WidgetUtils.getAppString(R.string.select_image)
                    binding.clearButton.visibility = View.GONE
                }
                WidgetUtils.postToParentView(binding.clearButton, hasItems)
                // The card and the clear button get separate ActionClickListener2 codes, 1 and 2,
                // built with the holder's own context.
                binding.cardView.setOnClickListener(ActionClickListener2(context, 1))
                binding.clearButton.setOnClickListener(ActionClickListener2(context, 2))
            }

            3 -> (holder as IconViewHolder).apply {
                val binding = binding
                val context = this.itemView.context

                // Whether WidgetStore.backgroundBitmap is null decides both the picture and
                // whether the clear button is visible.
                WidgetStore.backgroundBitmap?.let { bitmap ->
                    binding.clearButton.visibility = View.VISIBLE
                    binding.imageView.setImageBitmap(bitmap)
                } ?: run {
                    binding.clearButton.visibility = View.GONE
                    binding.imageView.setImageBitmap(null)
                }
                WidgetUtils.postToParentView(binding.clearButton, WidgetStore.backgroundBitmap != null)
                binding.cardView.setOnClickListener(ActionClickListener2(context, 3))
                binding.cardView.setOnClickListener(ActionClickListener2(context, 4))
                binding.clearButton.setOnClickListener(
                    ClickActionListener(20, binding, context)
                )
            }

            4 -> (holder as ContentViewHolder).apply {
                // Title text comes from WidgetStore.titleText and is refreshed on each bind.
                binding.root.text = WidgetStore.titleText
                binding.root.setOnClickListener(HelpLinkClickListener(7))
            }

            5 -> (holder as SegmentedControlHolder).apply {
                // Segment order fixes the indices: 0 is the 24-hour format and 1 the 12-hour one,
                // and the selection below must follow the same order.
                val segments = listOf(
                    "${TimeFormatType.HOUR_24.displayName} (${TimeFormatType.HOUR_24.sampleTime})",
                    "${TimeFormatType.HOUR_12.displayName} (${TimeFormatType.HOUR_12.sampleTime})"

                )
                segmentedControl.setItems(segments)
                when (WidgetStore.options.getTimeFormat()) {
                    TimeFormatType.HOUR_24 -> segmentedControl.setSelectedIndex(0)
                    TimeFormatType.HOUR_12 -> segmentedControl.setSelectedIndex(1)
                }
                segmentedControl.setOnSelectionChangeListener(n_2(this, 15)::invoke)
            }

            6 -> (holder as LinearRowHolder).apply {
                val binding = binding
                val context = this.itemView.context
                WidgetStore.tags.size
                (binding.recyclerView as RecyclerView).layoutManager = GridLayoutManager(context, 5)
                val adapter = VideoListAdapter()
                (binding.recyclerView as androidx.recyclerview.widget.RecyclerView).adapter = adapter
                (binding.button as Button).setOnClickListener(ActionClickListener2(context, 5))
            }

            else -> (holder as ConstraintRowHolder).apply {
                val binding = binding
                val context = this.itemView.context
                // WidgetStore.note is used as the channel ID; an empty note skips all lookups and
                // takes the placeholder branch below.
                val itemId = WidgetStore.note
                if (itemId.isNotEmpty()) {
                    val details = SplitWidgetUtils.getChannelDetails(itemId, clean = false)
                    val channelDetails = ""
                    // The stored channel is used only when its id equals note, so data for a
                    // different channel never fills this row.
                    val channel = WidgetStore.channel.takeIf { it?.id == itemId }

                    // The title prefers the first value from getChannelDetails, then the matched
                    // channel's title, then an empty string, which the next step turns into the
                    // no_title text.
                    val channelTitle = (details.first as String).takeIf { it.isNotEmpty() } ?: (channel?.title ?: "")
                    val channelImage = ("").takeIf { it.isNotEmpty() } ?: (channel?.image ?: "")
                    binding.imageView.let { imageView ->
                        binding.titleView.text = channelTitle.ifEmpty { context.getString(R.string.no_title) }
                        // Falls back to the matched channel's subscribersText only when its
                        // subscriber count is above zero; a missing channel counts as 0.0.
                        binding.subtitleView.let { subtitleView ->
                            val subsText = channelDetails.takeIf { it.isNotEmpty() }
                                ?: if ((channel?.subscribers ?: 0.0) > 0.0) channel?.subscribersText else ""

                            // Shown with the subscribers label in front, and hidden when the text
                            // is null or empty.
                            if (!subsText.isNullOrEmpty()) {
                                subtitleView.visibility = View.VISIBLE
                                subtitleView.text = "${context.getString(R.string.subscribers)} $subsText"
                            } else {
                                subtitleView.visibility = View.GONE
                            }
                        }
                        // Without an image URL the broken-image icon is set, so a rebound row
                        // never keeps a picture from an earlier bind.
                        if (channelImage.isNotEmpty()) {
                            WidgetUtils.loadImageIntoView(imageView, context, channelImage)
                        } else {
                            imageView.setImageResource(R.drawable.ic_broken_image_24px)
                        }
                    }
                } else {
                    // Every view is set in both branches, so a rebind with an empty note leaves no
                    // value from an earlier channel.
                    binding.imageView.setImageResource(R.drawable.ic_broken_image_24px)
                    binding.titleView.text = context.getString(R.string.no_title)
                    binding.subtitleView.visibility = View.GONE
                }

                // One listener value backs both clicks; ActionClickListener is given 0 for the
                // action button and 1 for the card.
                val listener = b_2(context, 1)
                (binding.actionButton as MaterialButton).setOnClickListener(
                    ActionClickListener(listener, 0)
                )
                binding.cardView.setOnClickListener(
                    ActionClickListener(listener, 1)
                )
            }
        }
    }
}
