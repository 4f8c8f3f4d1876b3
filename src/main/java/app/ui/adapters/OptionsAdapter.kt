/*
 * A one-section settings list adapter whose behavior is fixed by the constructor that builds it.
 * Each constructor sets header and row layout ids for the base config, fixes viewType to a code
 * from 0 to 8, and stores a title or list in content plus an extra value in options. Every
 * override switches on viewType: onCreateViewHolder and bindContent build and fill the header,
 * while createContentHolder and onBindViewHolder build and fill the single content row, often
 * reading or rebuilding controls from WidgetStore.options. The casts in the bind methods only hold
 * when viewType, content and options come from the same constructor.
 */
package app.ui.adapters

import app.ui.WidgetUtils as BatteryOptionUtils
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.ResultCallback
import listeners.ClickListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.n_2
import com.sytenia.R
import com.sytenia.entity.BatteryPhotoIconType
import com.sytenia.entity.CarouselType
import com.sytenia.entity.MyCollectionEntity
import com.sytenia.entity.WidgetOptions
import com.sytenia.model.SearchType
import com.sytenia.view.SegmentedControl
import app.ui.WidgetUtils
import androidx.core.content.ContextCompat as ColorCompat
import controls.QuickSettingsBinding
import app.widget.flip.FlipWidgetRenderer
import app.frame.FrameAdapter
import app.processing.ProcessingCompleteBinding
import startup.CallbackDispatcher
import app.binding.ListContainerBinding
import math.MathUtils
import tuples.Pair2
import app.binding.WidgetRecyclerViewBinding
import app.section.AdapterConfig
import app.section.BaseListAdapter
import app.widget3.SlideWidgetController
import app.widget4.WidgetStore
import app.widget.WidgetStyle
import views.ViewFinder
import java.util.Locale

class OptionsAdapter : BaseListAdapter {
    /**
     * Set once per constructor and never changed: 0 segmented speed control, 1 font-size slider, 2
     * battery icons, 3 media slots, 4 photo grid, 5 button row, 6 carousel, 7 spaced carousel, 8
     * search collection.
     */
    val viewType: Int
    /**
     * A String title for codes 0 to 5, a List for codes 6 and 7, and a SearchType for code 8; it
     * is a var, but nothing here reassigns it.
     */
    var content: Any
    /**
     * Typed Any? so each constructor can store a different type; the bind methods cast it back by
     * viewType, and only code 4 accepts a null value.
     */
    val options: Any?

    constructor(titleName: String, item: WidgetStyle?) : super(
        AdapterConfig(
            AdapterConfig().apply {
                // The header and row ids are set on a fresh config, which is then wrapped in
                // another AdapterConfig; the views reaching the holder methods must contain the
                // ids those methods look up.
                headerResId = R.layout.row_frame
                rowResId = R.layout.widget_recycler_view
            }
        )
    ) {
        // Code 4 takes a WidgetStyle or null; a null style later makes the subtitle count against
        // 10 slots.
        viewType = 4
        content = titleName
        options = item
    }

    constructor(titleName: String, type: DialogManager) : super(
        AdapterConfig(
            AdapterConfig().apply {
                headerResId = R.layout.action_button
                rowResId = R.layout.large_display
            }
        )
    ) {
        // Code 5 reports no content rows, so only its header is bound, and the DialogManager
        // ordinal chooses colors and whether a click listener is attached.
        viewType = 5
        content = titleName
        options = type
    }

    constructor(titleName: String, controlType: ControlType) : super(
        AdapterConfig(
            AdapterConfig().apply {
                headerResId = R.layout.quick_settings
                rowResId = R.layout.row_flag
            }
        )
    ) {
        // Code 0 keeps the ControlType so bindContent can choose which stored speed to show, or
        // hide the control for shape.
        viewType = 0
        content = titleName
        options = controlType
    }

    constructor(titleName: String, mode: MediaMode) : super(
        AdapterConfig(
            AdapterConfig().apply {
                headerResId = R.layout.empty_content
                rowResId = R.layout.widget_recycler_view
            }
        )
    ) {
        // The MediaMode decides the row layout: mascotMediaText builds per-level editors, and any
        // other mode builds one scrolling row.
        viewType = 3
        content = titleName
        options = mode
    }

    constructor(contents: List<*>, onClickCallBack: ResultCallback) : super(
        AdapterConfig(
            AdapterConfig().apply {
                // No row id is set for codes 6 and 7, so the row layout stays at whatever value
                // the config already holds.
                headerResId = R.layout.fallback_content
            }
        )
    ) {
        viewType = 7
        content = contents
        this.options = onClickCallBack
    }

    constructor(titleName: String) : super(
        AdapterConfig(
            AdapterConfig().apply {
                headerResId = R.layout.empty_content
                rowResId = R.layout.widget_recycler_view
            }
        )
    ) {
        viewType = 2
        content = titleName
        // options holds every BatteryPhotoIconType constant in declaration order rather than a
        // caller-supplied value.
        options = BatteryPhotoIconType.values().toList()
    }

    constructor(titleName: String, widgetTypeName: String) : super(
        AdapterConfig(
            AdapterConfig().apply {
                headerResId = R.layout.empty_content
                rowResId = R.layout.widget_recycler_view
            }
        )
    ) {
        viewType = 1
        content = titleName
        // widgetTypeName becomes the size key read in onBindViewHolder: "medium", "large", or any
        // other string for the small range.
        options = widgetTypeName
    }

    constructor(carousels: List<*>, carouselType: CarouselType) : super(
        AdapterConfig(
            AdapterConfig().apply {
                headerResId = R.layout.fallback_content
            }
        )
    ) {
        viewType = 6
        content = carousels
        // The carousel type is cast back twice, once to build the holder and again on every row
        // bind.
        options = carouselType
    }

    constructor(category: SearchType, contents: MyCollectionEntity) : super(
        AdapterConfig(
            AdapterConfig().apply {
                headerResId = R.layout.fallback_content
                rowResId = R.layout.widget_recycler_view
            }
        )
    ) {
        // Here content is a SearchType rather than a String, so bindContent shows its title field.
        viewType = 8
        content = category
        options = contents
    }

    /**
     * Code 5 returns 0 and every other code returns 1, so a section never has more than one
     * content row.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            5 -> 0
            else -> 1
        }
    }

    /**
     * Builds the header holder for codes 0 to 5 and 8; codes 6 and 7 fall through to the base
     * adapter's default.
     */
    override fun onCreateViewHolder(view: View): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val root = view as LinearLayout
                // missingId is reassigned before each lookup, so the exception names the first id
                // that was not found; for example, if segmented_control is found but
                // segmented_container is not, the message names segmented_container.
                var missingId = R.id.segmented_control
                val segmentedControl = ViewFinder.findChildViewById(missingId, view) as SegmentedControl?
                if (segmentedControl != null) {
                    missingId = R.id.segmented_container
                    // The container is checked for presence only and is not passed into the
                    // binding.
                    if ((ViewFinder.findChildViewById(missingId, view) as LinearLayout?) != null) {
                        missingId = R.id.title_label
                        val title = ViewFinder.findChildViewById(missingId, view) as TextView?
                        if (title != null) {
                            val quickSettingsBinding = QuickSettingsBinding(root, segmentedControl, title)
                            return LinearLayoutHolder(quickSettingsBinding)
                        }
                    }
                }
                // Reached whenever any of the three lookups fails.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            1 -> {
                val itemBinding = WidgetRecyclerViewBinding.bind(view)
                LinearCardHolder(itemBinding)
            }

            2 -> {
                val itemBinding = WidgetRecyclerViewBinding.bind(view)
                LinearRowHolder2(itemBinding)
            }

            3 -> {
                val itemBinding = WidgetRecyclerViewBinding.bind(view)
                LinearItemHolder2(itemBinding)
            }

            4 -> {
                val itemBinding = WidgetRecyclerViewBinding.bind(view)
                BindingRowHolder(itemBinding)
            }

            5 -> {
                val root = view as RelativeLayout
                // getResourceName converts the numeric id into its resource name, so the exception
                // text is readable.
                val title = ViewFinder.findChildViewById(R.id.section_title, view) as TextView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.section_title)
                    )
                val largeDisplayBinding = ProcessingCompleteBinding(root, root, title, 9)
                RelativeViewHolder(largeDisplayBinding)
            }

            8 -> {
                val itemBinding = WidgetRecyclerViewBinding.bind(view)
                LinearDataHolder(itemBinding)
            }

            else -> super.onCreateViewHolder(view)
        }
    }

    /**
     * Builds the content-row holder; several holders receive this adapter, which onBindViewHolder
     * later reads back as holder.owner to reach options.
     */
    override fun createContentHolder(parent: View): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val recyclerView = ViewFinder.findChildViewById(R.id.recycler_view, parent) as RecyclerView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + parent.resources.getResourceName(R.id.recycler_view)
                    )
                val root = parent as LinearLayout
                // The code 0 row wraps a RecyclerView, and onBindViewHolder only asks that
                // holder's adapter to refresh.
                HorizontalListHolder(this, ListContainerBinding(root, recyclerView))
            }
            1 -> LinearSlotHolder(this, parent)
            2 -> BatteryIconHolder(this, parent)
            3 -> SlotHolder(this, parent)
            // The generated bind call resolves the row's child views from parent.
            4 -> RowHolder(ProcessingCompleteBinding.bind(parent))
            5 -> PlainViewHolder(parent)
            // This cast only succeeds for adapters built by the carousel constructor, since every
            // other constructor stores a different type in options.
            6 -> CarouselHolder(parent, options as CarouselType)
            7 -> SpacedCarouselHolder(parent)
            else -> CollectionViewHolder(parent)
        }
    }

    /**
     * Fills the header. Codes 0 to 3 use safe casts and return silently on a mismatched holder or
     * a null binding, while codes 4, 5 and 8 use hard casts that throw instead; codes 6 and 7 bind
     * nothing here.
     */
    override fun bindContent(b: RecyclerView.ViewHolder) {
        when (viewType) {
            0 -> {
                val option = options as ControlType
                val horizontalListHolder = b as? LinearLayoutHolder ?: return
                val binder = horizontalListHolder.binding ?: return
                val optionTitle = binder.title
                val segmentedControl = binder.segmented
                val context = binder.root.context

                // Defaults are applied to the shared options before any speed value is read below.
                WidgetStore.options.applyDefaults()
                optionTitle.text = content as String
                optionTitle.textSize = 15f

                when (option) {
                    ControlType.shape -> {
                        // For shape only the title stays visible, and no listener is attached.
                        segmentedControl.visibility = View.GONE
                    }
                    else -> {
                        segmentedControl.visibility = View.VISIBLE
                        // Example: with a Japanese default locale the control is 140 dp wide,
                        // otherwise 200 dp, and the value is then converted to pixels for the
                        // current context.
                        val optsBtnWidthDp = if (Locale.getDefault().language == "ja") 140 else 200
                        val lp = segmentedControl.layoutParams
                        lp.width = ResourceIdsUtils.dpToPixels(optsBtnWidthDp, context)
                        segmentedControl.layoutParams = lp
                        // The three labels give index 0 to slow, 1 to normal and 2 to fast, which
                        // matches the idx mapping below.
                        segmentedControl.setItems(
                            listOf(
                                WidgetUtils.getAppString(R.string.speed_slow),
                                WidgetUtils.getAppString(R.string.speed_normal),
                                WidgetUtils.getAppString(R.string.standard_fast)
                            )
                        )
                        // The ordinal chooses which stored speed is shown, and the third case is
                        // pinned to 1.0, which selects the middle item.
                        val current = when (option.ordinal) {
                            0 -> WidgetStore.options.animateSpeed
                            1 -> WidgetStore.options.animateRotateSpeed
                            2 -> 1.0f
                            else -> throw NoWhenBranchMatchedException()
                        }
                        // Example: 0.5 selects index 0, 1.0 selects index 1, and 2.0 selects index
                        // 2; any value strictly between 0.75 and 1.5 maps to the middle item.
                        val idx = when {
                            current <= 0.75f -> 0
                            current >= 1.5f -> 2
                            else -> 1
                        }
                        segmentedControl.setSelectedIndex(idx)
                        // A new listener is set on every bind and replaces the one set before it.
                        segmentedControl.setOnSelectionChangeListener(
                            CallbackDispatcher(4, this, context)
                        )
                    }
                }
            }
            // Codes 1, 2 and 3 share the same header: the title at 14 sp with the subtitle and
            // caption hidden; the local b shadows the parameter.
            1 -> {
                val b = (b as? LinearCardHolder)?.binding ?: return
                b.title.text = content as String
                b.title.textSize = 14f
                b.subtitle.visibility = View.GONE
                b.caption.visibility = View.GONE
            }
            2 -> {
                val b = b as? LinearRowHolder2 ?: return
                val binder = b.binding ?: return
                binder.title.text = content as String
                binder.title.textSize = 14f
                binder.subtitle.visibility = View.GONE
                binder.caption.visibility = View.GONE
            }
            3 -> {
                val p = b as? LinearItemHolder2 ?: return
                val binder = p.binding ?: return
                binder.title.text = content as String
                binder.title.textSize = 14f
                binder.subtitle.visibility = View.GONE
                binder.caption.visibility = View.GONE
            }
            4 -> {
                val binding = (b as BindingRowHolder).binding
                val optionTitle = binding.title
                val optionSubtitle = binding.subtitle
                optionTitle.text = content as String
                binding.title.textSize = 14f

                // 表示モードに応じてスロット数を決定（サムネ数/最大に合わせる）
                val photoCount = WidgetStore.favoriteItems.size
                // Example: 3 favorite items with a flip style of 6 frames shows "3/6", and the
                // same items with a null style show "3/10".
                val style = options as WidgetStyle?
                val slotCount = when {
                    style == null -> 10 // fallback
                    style.isSlideStyle() -> SlideWidgetController.slotCountForStyle(style)
                    else -> FlipWidgetRenderer.getFrameCount(style)
                }
                optionSubtitle.visibility = View.VISIBLE
                optionSubtitle.text = "${photoCount}/${slotCount}".lowercase()
                optionSubtitle.textSize = 12f
                // The typeface and compound drawables are reset explicitly, so the subtitle shows
                // plain text without icons whatever the view held before.
                optionSubtitle.setTypeface(null, Typeface.NORMAL)
                optionSubtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            5 -> {
                val binding = (b as RelativeViewHolder).binding
                val buttonTitle = binding.secondary as TextView
                val buttonBody = binding.primary as RelativeLayout
                val cell = binding.root as RelativeLayout
                buttonTitle.text = content as String
                // Ordinal 0 gives a gray title with 14 dp bottom padding and no click handling; 1
                // sets the cream background and a click listener; 2 sets the same colors without a
                // listener.
                when ((options as DialogManager).ordinal) {
                    0 -> {
                        buttonTitle.setTextColor(ColorCompat.getColor(cell.context, R.color.gray_light))
                        buttonTitle.setPadding(
                            WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(0),
                            WidgetUtils.dpToPx(0), WidgetUtils.dpToPx(14)
                        )
                    }
                    1 -> {
                        buttonTitle.setTextColor(ColorCompat.getColor(cell.context, R.color.text_primary))
                        buttonBody.setBackgroundColor(ColorCompat.getColor(cell.context, R.color.background_cream))
                        buttonBody.setOnClickListener(ClickListener(binding, 8))
                    }
                    2 -> {
                        buttonTitle.setTextColor(ColorCompat.getColor(cell.context, R.color.text_primary))
                        buttonBody.setBackgroundColor(ColorCompat.getColor(cell.context, R.color.background_cream))
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            8 -> {
                val binding = (b as LinearDataHolder).binding
                val title = binding.title
                val subtitle = binding.subtitle
                // Only the SearchType title is shown, and the subtitle is hidden.
                title.text = (content as SearchType).title
                subtitle.visibility = View.GONE
            }
        }
    }

    /**
     * Fills the content row; every branch casts the holder hard, so a holder from a different code
     * throws ClassCastException.
     */
    override fun onBindViewHolder(b: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            // Code 0 only refreshes the nested list adapter and changes no views here.
            0 -> (b as HorizontalListHolder).adapter.notifyDataSetChanged()
            1 -> {
                val holder = b as LinearSlotHolder
                val container = holder.container
                val context = container.context
                // The size key comes through holder.owner, which createContentHolder set to this
                // adapter.
                val size = holder.owner.options as String

                val defaultMin: Int
                val defaultMax: Int
                val defaultValue: Int
                // Example: "medium" gives the range 12 to 35 with default 20, "large" gives 20 to
                // 50 with default 32, and any other string gives 10 to 30 with default 18.
                when (size) {
                    "medium" -> {
                        defaultMin = 12
                        defaultMax = 35
                        defaultValue = 20
                    }
                    "large" -> {
                        defaultMin = 20
                        defaultMax = 50
                        defaultValue = 32
                    }
                    else -> {
                        defaultMin = 10
                        defaultMax = 30
                        defaultValue = 18
                    }
                }
                // The range is passed to the seek listener so it has the same bounds used to set
                // up the bar.
                val range = Pair2(defaultMin, defaultMax)

                val fontSize = WidgetStore.options.batteryFontSize
                // A stored size of zero or less counts as unset; toInt truncates, so a stored 22.7
                // starts the slider at 22.
                val storedFont = if (fontSize > 0f) fontSize else null
                val baseDp = storedFont?.toInt() ?: defaultValue

                // The row's views are rebuilt on every bind, and clearing first stops repeated
                // binds from stacking duplicate slider rows.
                container.removeAllViews()
                val fontRow = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                }
                container.addView(fontRow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                val seekBar = SeekBar(context).apply {
                    // The SeekBar range starts at zero, so progress is stored as an offset from
                    // defaultMin. Example: medium with stored 40 clamps to 35, giving progress 23
                    // of a 23 maximum, while an unset value uses 20, giving progress 8.
                    max = defaultMax - defaultMin
                    progress = MathUtils.clamp(baseDp, defaultMin, defaultMax) - defaultMin
                }
                val valueText = TextView(context).apply {
                    text = MathUtils.clamp(baseDp, defaultMin, defaultMax).toString()
                    gravity = Gravity.CENTER
                    textSize = 14f
                    typeface = android.graphics.Typeface.DEFAULT_BOLD
                    setTextColor(android.graphics.Color.parseColor("#222222"))
                }
                val seekLp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                fontRow.addView(seekBar, seekLp)
                // A fixed 44 dp value column keeps the slider width steady as the number of digits
                // changes.
                val valueLp = LinearLayout.LayoutParams(BatteryOptionUtils.dpToPixelsInt(44, context), LinearLayout.LayoutParams.WRAP_CONTENT)
                fontRow.addView(valueText, valueLp)

                seekBar.setOnSeekBarChangeListener(FontSizeSeekListener(range, valueText, context))

            }
            // Code 2 hands the whole row over to the holder's own icon population.
            2 -> (b as BatteryIconHolder).populateIcons()
            3 -> {
                val holder = b as SlotHolder
                val container = holder.container
                // Cleared on every bind so repeated binds never add a second set of slot rows.
                container.removeAllViews()
                val style = holder.owner.options as MediaMode
                when (style) {
                    MediaMode.mascotMediaText -> {
                        // マスコット×テキスト×ゲージ: スロット + マスコット + テキスト + ゲージ色ボタン
                        val context = container.context
                        // Clipping is switched off on the container and on each nested layout, so
                        // child views can draw beyond their parents' bounds.
                        container.clipChildren = false
                        container.clipToPadding = false

                        // The three stored lists are read once per bind and indexed by
                        // battery-level position; getOrNull tolerates lists shorter than the
                        // number of levels.
                        val mediaSlots = WidgetOptions.getBatteryPhotoMediaSlotsOrDefaults(WidgetStore.options)
                        val texts = WidgetOptions.getBatteryMascotTextsOrDefaults(WidgetStore.options)
                        val colors = WidgetOptions.getBatteryMascotGaugeColorsOrDefaults(WidgetStore.options)
                        val defaultTexts = WidgetOptions.getDefaultBatteryMascotTexts()

                        // One row per entry in batteryLevelRanges, and the entry is passed to the
                        // slot view as its name.
                        BatteryOptionUtils.batteryLevelRanges.forEachIndexed { i, name ->
                            // 1スロット = 横並び: [スロット(縦)] [テキスト] [ゲージ色ボタン]
                            val row = LinearLayout(context).apply {
                                orientation = LinearLayout.HORIZONTAL
                                gravity = Gravity.TOP
                                clipChildren = false
                                clipToPadding = false
                                setPadding(0, 0, 0, BatteryOptionUtils.dpToPixelsInt(8, context))
                            }
                            container.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                            // 左: スロット (縦並び)
                            val slotCol = LinearLayout(context).apply {
                                orientation = LinearLayout.VERTICAL
                                gravity = Gravity.CENTER_HORIZONTAL
                                clipChildren = false
                                clipToPadding = false
                            }
                            val slotSizePx = BatteryOptionUtils.dpToPixelsInt(64, context)
                            row.addView(slotCol, LinearLayout.LayoutParams(slotSizePx, LinearLayout.LayoutParams.WRAP_CONTENT))
                            // A slot without a stored entry or image path gets an empty path.
                            val photoPath = mediaSlots.getOrNull(i)?.imagePath ?: ""
                            slotCol.addView(holder.createSlotView(context, name, photoPath, i))

                            // 中央: テキスト入力
                            val textEdit = EditText(context).apply {
                                // Fallback order: the stored text if it is not blank, then the
                                // default text at the same index, then an empty string. For
                                // example, a stored "  " at index 2 shows defaultTexts[2] if that
                                // entry exists.
                                setText(texts.getOrNull(i)?.takeIf { !it.isBlank() } ?: defaultTexts.getOrElse(i) { "" })
                                textSize = 13f
                                setTextColor(android.graphics.Color.parseColor("#222222"))
                                setHintTextColor(android.graphics.Color.parseColor("#999999"))
                                minLines = 2
                                maxLines = 4
                                gravity = Gravity.TOP or Gravity.START
                                background = BatteryOptionUtils.createRoundedDrawable(8, 0, "#F2F2F7", "#00000000")
                                setPadding(
                                    BatteryOptionUtils.dpToPixelsInt(8, context),
                                    BatteryOptionUtils.dpToPixelsInt(6, context),
                                    BatteryOptionUtils.dpToPixelsInt(8, context),
                                    BatteryOptionUtils.dpToPixelsInt(6, context)
                                )
                                // The watcher is keyed by the row index, so each EditText edits
                                // its own level's text.
                                addTextChangedListener(OptionTextWatcher(i, context))
                            }
                            row.addView(textEdit, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                                leftMargin = BatteryOptionUtils.dpToPixelsInt(8, context)
                                rightMargin = BatteryOptionUtils.dpToPixelsInt(8, context)
                            })

                            // 右: ゲージ色ボタン
                            val colorHex = colors.getOrNull(i) ?: WidgetOptions.getDefaultBatteryMascotGaugeColors().getOrElse(i) { "#4DAC8C" }
                            val colorBtn = android.widget.TextView(context).apply {
                                text = ""
                                // colorHex comes from the stored color at this index, then the
                                // default list at the same index, then a fixed literal.
                                background = BatteryOptionUtils.createRoundedDrawable(8, 1, colorHex, "#DDDDDD")
                                // The click listener also receives the row index, which ties the
                                // color button to its level.
                                setOnClickListener(BatterySlotClickListener(context, i, 0))
                            }
                            val btnSize = BatteryOptionUtils.dpToPixelsInt(30, context)
                            // The color button is a fixed 30 dp square at the end of the row.
                            row.addView(colorBtn, LinearLayout.LayoutParams(btnSize, BatteryOptionUtils.dpToPixelsInt(30, context)))
                        }
                    }
                    else -> {
                        // 横スクロール1行
                        val context = container.context
                        // All other modes show only the slot views in one horizontally scrolling
                        // row, without text or color controls.
                        val scrollView = HorizontalScrollView(context).apply {
                            isHorizontalScrollBarEnabled = false
                            overScrollMode = android.view.View.OVER_SCROLL_NEVER
                            clipChildren = false
                            clipToPadding = false
                        }
                        val row = LinearLayout(context).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.TOP
                            clipChildren = false
                            clipToPadding = false
                        }
                        // A HorizontalScrollView holds one direct child, so every slot view goes
                        // into this inner row.
                        scrollView.addView(row)
                        container.addView(scrollView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                        val mediaSlots = WidgetOptions.getBatteryPhotoMediaSlotsOrDefaults(WidgetStore.options)
                        BatteryOptionUtils.batteryLevelRanges.forEachIndexed { i, name ->
                            val photoPath = mediaSlots.getOrNull(i)?.imagePath ?: ""
                            row.addView(holder.createSlotView(context, name, photoPath, i))
                        }
                    }
                }
            }
            // Code 4 labels the button and sets up a four-column photo grid each time the row is
            // bound.
            4 -> {
                val binding = (b as RowHolder).binding
                val context = b.itemView.context
                (binding.primary as Button).text = WidgetUtils.getAppString(R.string.photo_selection)
                val recyclerView = binding.secondary as RecyclerView
                recyclerView.layoutManager = GridLayoutManager(context, 4)
                // A new FrameAdapter is created on every bind and takes this adapter as its first
                // argument.
                recyclerView.adapter = FrameAdapter(this, 3)
                (binding.primary as Button).setOnClickListener(ActionClickListener2(context, 0))
            }
            // The layout type is copied onto the carousel adapter on every bind, while the data is
            // swapped and refreshed only when it changes.
            6 -> {
                val carouselHolder = b as CarouselHolder
                val adapter = carouselHolder.adapter
                val data = content as List<*>
                val layoutType = this.options as CarouselType
                adapter.mLayoutInflater = layoutType
                // Kotlin != calls equals, so an equal list with a different identity does not
                // trigger a refresh.
                if (adapter.mData != data) {
                    adapter.mData = data
                    adapter.notifyDataSetChanged()
                }
            }
            // A new non-empty list resets currentIndex to 0, so the carousel starts at the first
            // item; a new empty list leaves the index as it was.
            7 -> {
                val spacedHolder = b as SpacedCarouselHolder
                val adapter = spacedHolder.adapter
                val data = content as List<*>
                if (adapter.items != data) {
                    adapter.items = data
                    if (data.isNotEmpty()) {
                        adapter.currentIndex = 0
                        adapter.notifyDataSetChanged()
                    }
                    adapter.notifyDataSetChanged()
                }
                // The listener is reassigned on every bind, even when the list has not changed.
                spacedHolder.adapter.listener = n_2(this, 16)
            }
            // Code 8 sets the collection and refreshes the nested adapter on every bind, without
            // any equality check.
            8 -> {
                val item = (options as MyCollectionEntity)
                val holder = b as CollectionViewHolder
                holder.adapter.collection = item
                holder.adapter.notifyDataSetChanged()
            }
        }
    }
}
