/*
 * Drives ten different RecyclerView lists from one adapter: each secondary constructor fixes a
 * mode code in viewType and stores that mode's source and callback in the untyped data and extra
 * fields. getItemCount, onCreateViewHolder, onBindViewHolder and onViewRecycled all branch on that
 * code and cast data and extra back to the types the constructor stored, so a mode code and its
 * stored types must stay paired. Only mode 6 keeps its items in an AsyncListDiffer, fed through
 * submitList. Mode 9 reports a view type per position from its tab array and builds a different
 * panel per type. Mode 3 stores a running animator on each holder and resets it on rebind and on
 * recycle.
 */
package app.ui.mixed

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.n_2
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.AnimateAnimationType
import com.sytenia.entity.AnimateRotateType
import com.sytenia.entity.AnimateShapeType
import com.sytenia.entity.MediaFormat
import com.sytenia.entity.StickerEntity
import com.sytenia.entity.TenorGifObject
import com.sytenia.entity.UserEntity
import com.sytenia.ui.create.DIYWebViewEventHandler
import com.sytenia.ui.create.ImageItem
import com.sytenia.ui.create.ImageItemViewHolder
import com.sytenia.ui.group.edit.EditImageActivity
import com.sytenia.ui.reminder.MainReminderActivity
import app.binding.ConstraintItemBinding
import callbacks.ResultCallback
import app.color.ColorAlpha
import androidx.core.content.ContextCompat as ColorCompat
import app.core.MultiHolder
import app.diff.ItemDiffCallback
import graphics.DrawableUtils
import app.image.ImageLoader
import com.bumptech.glide.load.engine.DiskCacheStrategy as CacheStrategy
import app.reminder.ActionClickListener
import app.reminder.Reminder
import app.reminder.ReminderViewHolder
import app.remoteconfig.RemoteConfigManager
import app.search.ItemClickListener
import app.theme.ThemeUtils
import app.ui.WidgetUtils
import app.ui.adapters.AnimateItem
import app.ui.adapters.AnimatedItemHolder
import app.ui.adapters.AnimationItem
import app.ui.adapters.CardBindingHolder
import app.ui.adapters.CardViewHolder
import app.ui.adapters.ConstraintHolder
import app.ui.adapters.ControlType
import app.ui.WidgetUtils as DisplayUtils
import app.ui.adapters.FrameItem
import app.ui.adapters.ImageHeightUpdater
import app.ui.adapters.LayoutRunnable
import app.ui.adapters.OptionClickListener
import app.ui.adapters.PreviewHolder
import app.ui.adapters.RotationEffect
import app.ui.adapters.ShapeEffect
import app.ui.adapters.WidgetSection
import app.utils.DefaultHolder
import app.utils.GridPanel
import app.utils.MaterialColorAction
import app.utils.MaterialHolder
import app.utils.MaterialPanel
import app.utils.ShapePanel
import app.utils.TextPanel
import views.ViewFinder
import app.widget4.Language
import app.widget4.WidgetStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Mode codes by constructor: 0 tool list, 1 reminders, 2 image items, 3 animation controls, 4
 * UserEntity cards, 5 frames with a leading placeholder, 6 GIF results through a differ, 7 sticker
 * previews, 8 MaterialPanel colour rows, 9 tab panels.
 */
class MultiTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mode-dependent slot: a callback, list, inflater, context, control type or AsyncListDiffer,
     * depending on which constructor ran. Every read casts it back, so assigning a value of
     * another type throws ClassCastException at the next count or bind.
     */
    var data: Any? = null
    /**
     * Second mode-dependent slot, holding the item list in most modes, or a callback, a tab array
     * or a colour action. For mode 5, holders read the frame list from here through their own
     * adapter reference.
     */
    var extra: Any? = null
    /**
     * The adapter's mode, not a RecyclerView view type; it is fixed by the constructor and never
     * changes. getItemViewType exposes per-position types only in mode 9.
     */
    val viewType: Int

    /**
     * Mode 4 starts with both slots null. A List of UserEntity must be assigned to extra before
     * the RecyclerView asks for a count, because getItemCount and bind both cast extra to a list.
     */
    constructor() {
        this.viewType = 4
        data = null
        extra = null
    }

    /**
     * Mode 9: the context is kept to construct panels in onCreateViewHolder, and the tab array
     * supplies both the item count and each position's view type.
     */
    constructor(context: Context, tabs: IntArray) {
        this.viewType = 9
        data = context
        extra = tabs
    }

    /**
     * Mode 6: the differ is built around this adapter, so finished diffs are dispatched to it as
     * item-level notifications. The callback is kept in extra.
     */
    constructor(onItemClick: ResultCallback) {
        this.viewType = 6
        data = buildDiffer(this)
        extra = onItemClick
    }

    /**
     * Mode 0: the item list is the fixed four-entry tool list built by toolList, so its count
     * never changes.
     */
    constructor(mOnItemSelected: EditImageActivity) {
        this.viewType = 0
        data = mOnItemSelected
        extra = toolList()
    }

    /**
     * Mode 7 stores the click lambda in data and the stickers in extra, which is the reverse of
     * mode 2's order.
     */
    constructor(stickers: ArrayList<StickerEntity>, onStickerClick: (StickerEntity) -> Unit) {
        this.viewType = 7
        data = onStickerClick
        extra = stickers
    }

    /**
     * Mode 1 starts with an empty mutable reminder list; items appear only after a caller fills
     * extra and notifies the adapter.
     */
    constructor(itemClick: MainReminderActivity) {
        this.viewType = 1
        data = itemClick
        extra = ArrayList<Reminder>()
    }

    /**
     * Mode 8 creates the inflater once and reuses it for every row. extra is later assigned to
     * MaterialHolder.onColorClick, so it must be callable as (Int) -> Unit.
     */
    constructor(context: Context) {
        this.viewType = 8
        data = LayoutInflater.from(context)
        extra = MaterialColorAction.instance
    }

    /**
     * Mode 3: the control type decides both which effect list is built and whether bind uses the
     * fixed shape sizing.
     */
    constructor(controlType: ControlType) {
        this.viewType = 3
        data = controlType
        extra = animationItems(controlType)
    }

    /**
     * Mode 5: the listener may be null and the frame list starts empty, yet the count is still one
     * because of the placeholder row.
     */
    constructor(listener: WidgetSection?) {
        this.viewType = 5
        data = listener
        extra = ArrayList<FrameItem>()
    }

    /**
     * Mode 2 stores the list in data and the event handler in extra; getItemCount and bind read
     * data for this mode.
     */
    constructor(
        items: ArrayList<ImageItem>,
        onItemClick: DIYWebViewEventHandler
    ) {
        this.viewType = 2
        this.data = items
        this.extra = onItemClick
    }

    /**
     * Valid only in mode 6, where data holds the differ; any other mode throws ClassCastException
     * here. The diff runs off the main thread and the result is dispatched to this adapter
     * afterwards. Passing null clears the list.
     */
    fun submitList(list: List<Any>?) {
        (data as AsyncListDiffer<Any>).submitList(list)
    }

    /** The differ's current list (mode 6 only, like submitList). */
    val currentList: List<Any> get() = (data as AsyncListDiffer<Any>).currentList

    /**
     * Each branch reads the same slot that the matching constructor filled: data for modes 2 and
     * 6, and extra or a static list for the rest.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            0 -> (extra as ArrayList<*>).size
            1 -> (extra as List<*>).size
            2 -> (data as List<*>).size
            3 -> (extra as ArrayList<*>).size
            4 -> (extra as List<*>).size
            // One extra row for the placeholder at position 0; for example, four frames give a
            // count of five.
            5 -> (extra as ArrayList<*>).size + 1
            // Counts the differ's current list, which changes only once a submitted diff has been
            // applied, not as soon as submitList returns.
            6 -> (data as AsyncListDiffer<*>).currentList.size
            7 -> (extra as ArrayList<*>).size
            // Mode 8 counts the shared static MaterialPanel.items, so every mode-8 adapter shows
            // the same rows.
            8 -> MaterialPanel.items.size
            else -> (extra as IntArray).size
        }
    }

    /**
     * In mode 9 the tab value at a position becomes the view type handed to onCreateViewHolder;
     * for example, tabs of {0, 3} give a TextPanel and then a MaterialPanel. Every other mode
     * returns the default type 0.
     */
    override fun getItemViewType(position: Int): Int = if (viewType == 9) {
        (extra as IntArray)[position]
    } else {
        super.getItemViewType(position)
    }

    /**
     * Branches on the adapter's mode, and each branch casts the holder to the class created for
     * the same mode in onCreateViewHolder. Listeners are rebuilt on every bind so that a recycled
     * holder captures its current item and not an earlier one.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Shared by the Glide loads in modes 6 and 7.
        val cacheStrategy = CacheStrategy.AUTOMATIC

        when (viewType) {
            0 -> {
                holder as ItemViewHolder
                val currentItem = (extra as ArrayList<ToolInfo>)[position]
                holder.titleView.text = currentItem.toolName
                // toolIndex carries the drawable resource id set in toolList, not a list position.
                holder.thumbnailView.setImageResource(currentItem.toolIndex)
            }

            1 -> {
                holder as ReminderViewHolder
                val item = (extra as List<Reminder>)[position]
                (holder.binding.fourth as CheckBox).isChecked = item.done
                val binding = holder.binding
                val checkBox = binding.fourth as CheckBox
                val dateView = binding.second as TextView
                val timeView = binding.seventh as TextView
                val titleView = binding.sixth as TextView
                // The listener receives the reminder, the holder and this adapter, so toggling
                // acts on the item bound now.
                checkBox.setOnClickListener(
                    ClickActionListener(
                        item,
                        holder,
                        this
                    )
                )
                val descriptionView = binding.third as TextView
                descriptionView.text = item.description
                val datetime = Date(item.dateTime)
                // Time is always shown in 24-hour HH:mm form, whatever the locale.
                val fmtHours = SimpleDateFormat("HH:mm", Locale.getDefault()).format(datetime)
                // 16 is Paint.STRIKE_THRU_TEXT_FLAG
                val strikeFlags = if (item.done) 16 else 0
                titleView.text = item.title
                // The flags are assigned outright rather than combined with the existing
                // paintFlags, so rebinding an undone reminder removes strike-through left on a
                // recycled row.
                titleView.paintFlags = strikeFlags
                descriptionView.paintFlags = strikeFlags
                timeView.paintFlags = strikeFlags
                dateView.paintFlags = strikeFlags
                // Japanese gets a year-first pattern and every other language gets day-first; the
                // locale affects only digit formatting, not the field order.
                val pattern = if (MyApp.language == Language.ja) "yyyy/MM/dd" else "dd/MM/yyyy"
                val fmtDate = SimpleDateFormat(pattern, Locale.getDefault()).format(datetime)
                timeView.text = fmtHours
                dateView.text = fmtDate
                (binding.fifth as ImageView).setOnClickListener(
                    ActionClickListener(
                        this,
                        item,
                        holder,
                        position
                    )
                )
            }

            2 -> {
                holder as ImageItemViewHolder
                // The list is read from data in this mode, unlike most modes, which read extra.
                val model = (data as List<ImageItem>)[position]
                val img = holder.imageView
                val bmpTmp = model.thumbnail
                // A null thumbnail clears the image explicitly; otherwise a recycled view would
                // keep showing the previous item's bitmap.
                if (bmpTmp != null) {
                    img.setImageBitmap(bmpTmp)
                } else {
                    img.setImageDrawable(null)
                }
                holder.itemView.setOnClickListener(
                    ClickActionListener(
                        12,
                        holder.adapter,
                        model
                    )
                )
            }

            3 -> {
                holder as AnimatedItemHolder
                WidgetStore.options
                // This local named data shadows the adapter property, which is why the control
                // type is read as this.data further down.
                val data = (extra as ArrayList<AnimateItem>)[position]
                // Returns the label resource and whether this item's type equals the option
                // currently stored in WidgetStore.options. Shapes have no label, so their first
                // value is null.
                fun resolveState(): Pair<Int?, Boolean> {
                    val typeRes =
                        when (data) {
                            is RotationEffect -> {
                                val item = data as RotationEffect
                                val selectedType =
                                    WidgetStore.options.rotateType == item.type
                                item.type.labelRes to selectedType
                            }

                            is AnimationItem -> {
                                val item = data as AnimationItem
                                item.type.labelRes to (WidgetStore.options.animationType == item.type)
                            }

                            is ShapeEffect -> {
                                val item = data as ShapeEffect
                                null to (WidgetStore.options.shapeType == item.type)
                            }
                        }
                    return typeRes
                }

                val itemView = holder.itemView
                val binding = holder.binding
                val context = itemView.context
                val pair = resolveState()
                val labelRes = pair.first
                val selected = pair.second
                val card = binding.second as MaterialCardView
                card.visibility = View.VISIBLE
                // The binding slots map as: first is the button, second the card, third the label,
                // fourth the preview frame, fifth the title, sixth the icon and seventh the root.
                // This matches the order passed in onCreateViewHolder for mode 3.
                val button = binding.first as MaterialButton
                val titleView = binding.fifth as TextView
                val iconView = binding.third as TextView
                val innerIcon = binding.sixth as ImageView
                // The control button is always hidden in this mode; only the card is shown.
                button.visibility = View.GONE
                val useShape = (this.data as ControlType) == ControlType.shape
                // Shapes use a fixed 60dp cell. Other effects divide the screen width, minus a
                // 64dp allowance, by five, pass the result through DrawableUtils.dpToPx and keep
                // at least 56dp. For example, a 1080px screen with a 192px allowance gives 177.6
                // before conversion.
                val size =
                    if (useShape) {
                        DisplayUtils.dpToPx(60, context)
                    } else {
                        val screenWidth = context.resources.displayMetrics.widthPixels
                        val spacing = DisplayUtils.dpToPx(64, context)
                        DrawableUtils.dpToPx(
                            (screenWidth - spacing).toFloat() / 5f
                        ).coerceAtLeast(
                            DisplayUtils.dpToPx(56, context)
                        )
                    }
                // Non-shape cards are 20dp taller than they are wide to make room for the label
                // under the preview; shape cards are 60dp square.
                val cardHeight =
                    if (useShape) DisplayUtils.dpToPx(60, context) else DisplayUtils.dpToPx(20, context) + size
                val params = card.layoutParams
                params.width = size
                params.height = cardHeight
                card.layoutParams = params
                iconView.visibility = if (useShape) View.GONE else View.VISIBLE
                // The label is set only for non-shape items, and labelRes is null only for shapes,
                // so the non-null assertion cannot be reached with null.
                if (!useShape && labelRes != null) {
                    iconView.text = context.getString(labelRes!!)
                }
                // The preview frame's height follows the computed size, so the preview area stays
                // as tall as the card is wide.
                val containerParams =
                    (binding.fourth as FrameLayout).layoutParams.apply { height = size }
                (binding.fourth as FrameLayout).layoutParams = containerParams
                val context2 = (binding.seventh as FrameLayout).context
                val colorAccent = ColorCompat.getColor(context2, R.color.clr_primary_main)
                val bgSurface = ColorCompat.getColor(context2, R.color.clr_wellness_surface_elevated)
                val accentAlpha = ColorAlpha.setAlpha(colorAccent, DrawableUtils.dpToPx(25.5f))
                val textDefault = ColorCompat.getColor(context2, R.color.clr_gray_11)
                // Elevation, maximum elevation and translationZ are all zeroed so the card shows
                // no shadow; selection is shown only by colour and stroke.
                card.cardElevation = 0.0f
                card.maxCardElevation = 0.0f
                card.translationZ = 0.0f
                card.setCardBackgroundColor(if (selected) accentAlpha else bgSurface)
                // A stroke colour of 0 is fully transparent, so only the selected card shows an
                // outline.
                card.setStrokeColor(if (selected) colorAccent else 0)
                iconView.setTextColor(if (selected) colorAccent else textDefault)
                // Called before any new animator is stored, so an effect carried over from an
                // earlier binding of this holder does not keep running on the new item.
                holder.resetAnimation()
                val ctx = holder.itemView.context
                val accentFull = ColorCompat.getColor(ctx, R.color.clr_primary_main)
                // Tint shared by the animated rotation and animation icons; shapes compute their
                // own tint below.
                val overlayColor = ColorAlpha.setAlpha(accentFull, DrawableUtils.dpToPx(191.25f))
                when (data) {
                    is RotationEffect -> {
                        val rotateData = data as RotationEffect
                        when (rotateData.type) {
                            // The unowned rotation shows a static delete icon and creates no
                            // animator.
                            AnimateRotateType.unowned -> {
                                titleView.visibility = View.GONE
                                innerIcon.visibility = View.VISIBLE
                                innerIcon.setImageDrawable(
                                    WidgetUtils.getDrawableCompat(
                                        ctx,
                                        R.drawable.ic_delete_white_24dp
                                    )
                                )
                            }

                            else -> {
                                titleView.visibility = View.GONE
                                innerIcon.visibility = View.VISIBLE
                                // mutate gives this icon its own drawable state, so tinting it
                                // does not change other users of the same resource.
                                var tint =
                                    WidgetUtils.getDrawableCompat(
                                        ctx,
                                        R.drawable.ic_heart_24
                                    )?.mutate()
                                tint?.setTint(overlayColor)
                                innerIcon.setImageDrawable(tint)
                                val rotationSpeed = WidgetStore.options.rotateSpeed
                                // Speeds below 0.1 are raised to 0.1 so that the division below
                                // cannot blow up or run extremely slowly.
                                val speedFactor = if (rotationSpeed < 0.1f) 0.1f else rotationSpeed
                                // Fast variants take 1.5 s per turn at speed 1 and the others take
                                // 10 s. unowned is listed only to make the when exhaustive, since
                                // the outer branch already handled it.
                                val baseDuration = when (rotateData.type) {
                                    AnimateRotateType.rightFast,
                                    AnimateRotateType.leftFast -> 1500L

                                    AnimateRotateType.right,
                                    AnimateRotateType.left,
                                    AnimateRotateType.unowned -> 10000L
                                }
                                // The duration shrinks as speed grows, with a floor of 200 ms. For
                                // example, right at speed 0.5 gives 10000 / 0.5 = 20000 ms, and
                                // rightFast at speed 10 gives 150 ms, which is raised to 200 ms.
                                val animDuration =
                                    (baseDuration / speedFactor).toLong().coerceAtLeast(200L)
                                // Left variants spin counter-clockwise by using -360 degrees; all
                                // other types spin clockwise.
                                val direction = when (rotateData.type) {
                                    AnimateRotateType.leftFast,
                                    AnimateRotateType.left -> -360f

                                    else -> 360f
                                }
                                // Rotating from 0 to a full turn with RESTART, a linear
                                // interpolator and infinite repeats gives a continuous spin with
                                // no visible jump at the loop.
                                val animator =
                                    ObjectAnimator.ofFloat(
                                        innerIcon,
                                        View.ROTATION,
                                        0f,
                                        direction
                                    )
                                animator.repeatCount = ValueAnimator.INFINITE
                                animator.repeatMode = ValueAnimator.RESTART
                                animator.interpolator = LinearInterpolator()
                                animator.duration = animDuration
                                // Kept on the holder so that resetAnimation on rebind and
                                // onViewRecycled can reach it later.
                                holder.animator = animator
                                animator.start()
                            }
                        }
                    }

                    is AnimationItem     -> {
                        val animData = data as AnimationItem
                        when (animData.type) {
                            // The unowned animation shows a static delete icon and leaves any
                            // previous animator reference untouched.
                            AnimateAnimationType.unowned -> {
                                titleView.visibility = View.GONE
                                innerIcon.visibility = View.VISIBLE
                                innerIcon.setImageDrawable(
                                    WidgetUtils.getDrawableCompat(
                                        ctx,
                                        R.drawable.ic_delete_white_24dp
                                    )
                                )
                            }

                            else -> {
                                titleView.visibility = View.GONE
                                innerIcon.visibility = View.VISIBLE
                                val icon =
                                    WidgetUtils.getDrawableCompat(
                                        ctx,
                                        R.drawable.ic_alpha_24
                                    )?.mutate()
                                icon?.setTint(overlayColor)
                                innerIcon.setImageDrawable(icon)
                                val animationSpeed = WidgetStore.options.animationSpeed
                                val speedMul = if (animationSpeed < 0.1f) 0.1f else animationSpeed
                                // Pulse and flash use 1000 ms per half-cycle at speed 1 with a 120
                                // ms floor, and the shakes use 250 ms with a 90 ms floor. For
                                // example, speed 2 gives 500 ms and 125 ms, while speed 10 gives
                                // 100 and 25, which are raised to 120 and 90.
                                val pulseTime = (1000f / speedMul).toLong().coerceAtLeast(120L)
                                val translateTime = (250f / speedMul).toLong().coerceAtLeast(90L)
                                val animator: Animator? =
                                    when (animData.type) {
                                        // Pulse scales both axes from 1 to 0.8 and back, in step,
                                        // through one AnimatorSet; each child repeats on its own.
                                        AnimateAnimationType.puls     -> {
                                            val scaleX = ObjectAnimator.ofFloat(
                                                innerIcon,
                                                View.SCALE_X,
                                                1f,
                                                0.8f
                                            ).apply {
                                                repeatCount = ValueAnimator.INFINITE
                                                repeatMode = ValueAnimator.REVERSE
                                                duration = pulseTime
                                                interpolator = LinearInterpolator()
                                            }
                                            val scaleY = ObjectAnimator.ofFloat(
                                                innerIcon,
                                                View.SCALE_Y,
                                                1f,
                                                0.8f
                                            ).apply {
                                                repeatCount = ValueAnimator.INFINITE
                                                repeatMode = ValueAnimator.REVERSE
                                                duration = pulseTime
                                                interpolator = LinearInterpolator()
                                            }
                                            val combo = AnimatorSet()
                                            combo.playTogether(
                                                scaleX,
                                                scaleY
                                            )
                                            combo
                                        }

                                        // Flash fades the icon fully out and back in without end.
                                        AnimateAnimationType.flash    -> ObjectAnimator.ofFloat(
                                            innerIcon,
                                            View.ALPHA,
                                            1f,
                                            0f
                                        )
                                            .apply {
                                                repeatCount = ValueAnimator.INFINITE
                                                repeatMode = ValueAnimator.REVERSE
                                                duration = pulseTime
                                                interpolator = LinearInterpolator()
                                            }

                                        // Shakes move the icon 2.5 px either side of its rest
                                        // position, along X or along Y.
                                        AnimateAnimationType.shakeX   -> ObjectAnimator.ofFloat(
                                            innerIcon,
                                            View.TRANSLATION_X,
                                            -2.5f,
                                            2.5f
                                        ).apply {
                                            repeatCount = ValueAnimator.INFINITE
                                            repeatMode = ValueAnimator.REVERSE
                                            duration = translateTime
                                            interpolator = LinearInterpolator()
                                        }

                                        AnimateAnimationType.shakeY   -> ObjectAnimator.ofFloat(
                                            innerIcon,
                                            View.TRANSLATION_Y,
                                            -2.5f,
                                            2.5f
                                        ).apply {
                                            repeatCount = ValueAnimator.INFINITE
                                            repeatMode = ValueAnimator.REVERSE
                                            duration = translateTime
                                            interpolator = LinearInterpolator()
                                        }

                                        // Needed only for exhaustiveness, because the outer branch
                                        // already handles unowned; it yields a null animator.
                                        AnimateAnimationType.unowned  -> null
                                    }
                                // Assigned even when null, so the holder always reflects the
                                // animator of the current binding.
                                holder.animator = animator
                                animator?.start()
                            }
                        }
                    }

                    is ShapeEffect       -> {
                        // Selected shapes get a stronger tint than unselected ones, both derived
                        // from the primary colour.
                        val tint = if (selected) {
                            ColorAlpha.setAlpha(accentFull, DrawableUtils.dpToPx(216.75f))
                        } else {
                            ColorAlpha.setAlpha(accentFull, DrawableUtils.dpToPx(153f))
                        }
                        val shapeData = data as ShapeEffect
                        // Resolves the icon for the shape type. The first matching branch wins,
                        // and any type without a branch falls to else.
                        val drawableRes = when (shapeData.type) {
                            AnimateShapeType.none           -> R.drawable.ic_delete_white_24dp
                            AnimateShapeType.circle         -> R.drawable.ic_circle_24
                            AnimateShapeType.moon           -> R.drawable.ic_crescent_24
                            AnimateShapeType.cross          -> R.drawable.ic_alpha_24
                            AnimateShapeType.rhombus        -> R.drawable.ic_rhombus_24
                            AnimateShapeType.seal           -> R.drawable.ic_flower_24
                            AnimateShapeType.star           -> R.drawable.ic_four_point_star_24
                            AnimateShapeType.heart          -> R.drawable.ic_heart_24
                            AnimateShapeType.star           -> R.drawable.ic_penta_24
                            AnimateShapeType.hexagon        -> R.drawable.ic_polygon_24
                            AnimateShapeType.hexagon        -> R.drawable.ic_rounded_hexagon_24
                            AnimateShapeType.pill           -> R.drawable.ic_rounded_rect_24
                            AnimateShapeType.app            -> R.drawable.ic_rounded_square_24
                            AnimateShapeType.hexagon        -> R.drawable.ic_rounded_6sided_24
                            AnimateShapeType.seal           -> R.drawable.ic_rounded_8sided_24
                            AnimateShapeType.seal           -> R.drawable.ic_clover_24
                            AnimateShapeType.star           -> R.drawable.ic_seven_point_star_24
                            AnimateShapeType.seal           -> R.drawable.ic_six_sided_cookie_24
                            AnimateShapeType.sun            -> R.drawable.ic_soft_burst_24
                            AnimateShapeType.triangle       -> R.drawable.ic_triangle_24
                            AnimateShapeType.pill           -> R.drawable.ic_oval_24
                            else                            -> 2131231673
                        }
                        innerIcon.visibility = View.VISIBLE
                        titleView.visibility = View.GONE
                        // The drawable is mutated before tinting so the tint stays on this icon
                        // only.
                        val tintDrawable =
                            WidgetUtils.getDrawableCompat(
                                ctx,
                                drawableRes
                            )?.mutate()
                        tintDrawable?.setTint(tint)
                        innerIcon.setImageDrawable(tintDrawable)
                    }
                }
                // The listener receives this adapter, the effect item, the context and a fixed
                // code, so a tap acts on the item bound now.
                card.setOnClickListener(
                    ActionClickListener(
                        this,
                        data,
                        context,
                        3
                    )
                )
            }

            4 -> {
                holder as ConstraintHolder
                val constraint = (extra as List<UserEntity>)[position]
                // The card is 92dp wide and 114dp tall; the layout params are changed in place
                // without calling setLayoutParams again.
                val size = Size(92, 114)
                WidgetUtils.dpToPx(size.height).also {
                    (holder.binding.second as MaterialCardView).layoutParams.height = it
                }
                WidgetUtils.dpToPx(size.width).also {
                    (holder.binding.second as MaterialCardView).layoutParams.width = it
                }
                val imageView = holder.binding.first as ImageView
                // The image is loaded into the first binding slot; the card in the second slot is
                // only resized.
                ImageLoader.loadImage(imageView, holder.itemView.context, constraint.image)
                (holder.binding.third as TextView).text = constraint.name
                holder.itemView.setOnClickListener(
                    ClickActionListener(
                        17,
                        this,
                        constraint
                    )
                )
            }

            // Position 0 is the "no frame" placeholder and later positions map to frames at
            // position - 1.
            5 -> {
                holder as CardViewHolder
                val image = holder.imageView
                val card = holder.cardView
                // The frame list and listener are read through the holder's adapter reference
                // rather than through this instance.
                val adapter3 = holder.adapter
                val icon2 = holder.badgeView
                val iconView = holder.iconView
                // Read once per bind, so the outline shows the selection as it stood when this row
                // was last bound.
                val selectedFrameName =
                    WidgetStore.options.selectedFrameName
                fun isPlaceholder() = position == 0
                if (isPlaceholder()) {
                    iconView.setImageDrawable(null)
                    icon2.visibility = View.VISIBLE
                    image.visibility = View.GONE
                    // The placeholder counts as selected when no frame name is stored, meaning an
                    // empty name means "no frame".
                    val selected2 = selectedFrameName.isEmpty()
                    // The stroke width is a raw pixel value here, not dp.
                    card.strokeWidth = if (selected2) 3 else 0
                } else {
                    // The list index is offset by the placeholder; for example, position 3 shows
                    // the frame at index 2.
                    val frameItem = (adapter3.extra as ArrayList<FrameItem>)[position - 1]
                    val imageUrl = WidgetUtils.normalizeImageUrl(frameItem.imageUrl)
                    Glide.with(holder.itemView.context)
                        .load(imageUrl)
                        .centerCrop()
                        .into(iconView)
                    icon2.visibility = View.GONE
                    // The premium badge appears only on premium frames; the placeholder row hides
                    // the image view entirely.
                    image.visibility = if (frameItem.premium) View.VISIBLE else View.GONE
                    // The outline marks the frame whose name equals the stored selection; names
                    // are assumed to be unique for this to mark one row.
                    card.strokeWidth = if (frameItem.name == selectedFrameName) 3 else 0
                }
                // The listener is told whether this row is the placeholder and receives the
                // section, holder, adapter and position.
                holder.itemView.setOnClickListener(
                    OptionClickListener(
                        isPlaceholder(),
                        adapter3.data as WidgetSection?,
                        holder,
                        adapter3,
                        position
                    )
                )
            }

            6 -> {
                holder as CardBindingHolder
                // Reads the differ's current list, so a bind always sees the same snapshot that
                // getItemCount counted.
                val list = (data as AsyncListDiffer<Any>).currentList
                val model = list[position] as TenorGifObject
                val listenerRef = holder.listener
                val cardBinding = holder.binding
                val mediaFormat: MediaFormat? = model.media_formats.gif
                // Missing GIF dimensions default to 200, which gives a square ratio of 1.
                val widthRaw = mediaFormat?.dims?.getOrNull(0) ?: 200
                val heightRaw = mediaFormat?.dims?.getOrNull(1) ?: 200
                // The ratio is height over width; for example, dims of [320, 240] give 0.75.
                val ratio = heightRaw.toFloat() / widthRaw
                val cardView = cardBinding.primary as CardView
                // Posted so that the height update runs after the card has been laid out, not
                // during this bind.
                cardView.post(ImageHeightUpdater(holder, ratio))
                // Nothing is loaded when the GIF format has no URL.
                mediaFormat?.url?.let { url ->
                    Glide.with(cardView.context)
                        .asGif()
                        .load(url)
                        .diskCacheStrategy(cacheStrategy)
                        .into(cardBinding.secondary as ImageView)
                }
                cardView.setOnClickListener(
                    ClickActionListener(
                        22,
                        listenerRef,
                        model
                    )
                )
            }

            7 -> {
                holder as PreviewHolder
                val sticker = (extra as ArrayList<StickerEntity>)[position]
                // The two LayoutRunnable posts, one on the item view now and one on the preview
                // after the load is issued, run later on the UI thread rather than inside this
                // bind.
                holder.itemView.post(
                    LayoutRunnable(
                        holder,
                        0
                    )
                )
                // Each bind starts with the loader visible and the preview hidden, whatever state
                // the recycled holder was left in.
                holder.loading.visibility = View.VISIBLE
                val previewView = holder.preview
                previewView.visibility = View.GONE
                val url = WidgetUtils.normalizeImageUrl(sticker.url)
                Glide.with(holder.itemView.context).load(url).diskCacheStrategy(cacheStrategy).into(previewView)
                previewView.post(
                    LayoutRunnable(
                        holder,
                        1
                    )
                )
                holder.itemView.setOnClickListener(
                    ClickActionListener(
                        29,
                        holder.adapter,
                        sticker
                    )
                )
            }

            8 -> {
                holder as MaterialHolder
                // Rows come from the static MaterialPanel.items list, the same source getItemCount
                // uses.
                val mItem = MaterialPanel.items[position]
                val labelView = holder.labelView
                labelView.text = mItem.label
                // Both colours are resolved from theme attributes, with 0 as the fallback when an
                // attribute does not resolve.
                labelView.setTextColor(ThemeUtils.resolveColor(holder.context, mItem.textColorAttr, 0))
                val bgColor = ThemeUtils.resolveColor(holder.context, mItem.backgroundAttr, 0)
                holder.itemView.setBackgroundColor(bgColor)
                // The click listener receives the resolved background colour, so a tap reports the
                // colour shown on the row.
                holder.itemView.setOnClickListener(ItemClickListener(holder, bgColor, 11))
            }

            else -> holder as DefaultHolder
        }
    }

    /**
     * The parameter viewType shadows the property, so the mode is read as adhocSection.viewType
     * and the parameter matters only in mode 9. Every mode except 9 creates a single holder kind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val adhocSection = this
        // Local shorthand for the dp-to-px conversion used by the views built in code for mode 2.
        fun dp(value: Int) = WidgetUtils.dpToPx(value)

        return when (adhocSection.viewType) {
            0 -> {
                val inflater = LayoutInflater.from(parent.context)
                val v = inflater.inflate(R.layout.custom_layout, parent, false)
                ItemViewHolder(adhocSection, v)
            }

            1 -> {
                val inflater = LayoutInflater.from(parent.context)
                val root = inflater.inflate(R.layout.row_reminder, parent, false)
                // Each required child is looked up by id, and its absence throws right away with
                // the resource name rather than failing later during bind.
                val dateTxt = ViewFinder.findChildViewById(R.id.tvDate, root) as TextView?
                    ?: throw missingView(root, R.id.tvDate)
                val descTxt = ViewFinder.findChildViewById(R.id.tvDescription, root) as TextView?
                    ?: throw missingView(root, R.id.tvDescription)
                val chk = ViewFinder.findChildViewById(R.id.cbDone, root) as CheckBox?
                    ?: throw missingView(root, R.id.cbDone)
                val btnMore = ViewFinder.findChildViewById(R.id.imgMore, root) as ImageView?
                    ?: throw missingView(root, R.id.imgMore)
                val titleTxt = ViewFinder.findChildViewById(R.id.tvDesc, root) as TextView?
                    ?: throw missingView(root, R.id.tvDesc)
                // This lookup only verifies that the view exists; the view itself is not kept.
                ViewFinder.findChildViewById(R.id.linearLayout, root) as LinearLayout?
                    ?: throw missingView(root, R.id.linearLayout)
                val timeTxt = ViewFinder.findChildViewById(R.id.tv, root) as TextView?
                    ?: throw missingView(root, R.id.tv)
                // The views are passed in the order that bind later reads as the second to seventh
                // slots, so changing this order breaks the casts in onBindViewHolder.
                val binding = RemoteConfigManager(
                    root as CardView,
                    dateTxt,
                    descTxt,
                    chk,
                    btnMore,
                    titleTxt,
                    timeTxt
                )
                ReminderViewHolder(binding)
            }

            2 -> {
                val container = FrameLayout(parent.context).apply {
                    // Each cell is a 60dp square with a 10dp right margin, which spaces out the
                    // items along the list.
                    val m = RecyclerView.LayoutParams(dp(60), dp(60)).apply {
                        setMargins(0, 0, dp(10), 0)
                    }
                    layoutParams = m
                }
                val img = ImageView(parent.context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    // A rounded 8dp light-grey background, plus clipToOutline, keeps the image
                    // inside the rounded corners; the 4dp padding insets the picture from the
                    // edge.
                    background = GradientDrawable().apply {
                        cornerRadius = dp(8).toFloat()
                        setColor(Color.parseColor("#F0F0F0"))
                    }
                    clipToOutline = true
                    setPadding(dp(4), dp(4), dp(4), dp(4))
                }
                container.addView(img)
                ImageItemViewHolder(adhocSection, container, img)
            }

            3 -> {
                val inflater = LayoutInflater.from(parent.context)
                val root = inflater.inflate(R.layout.control_layout, parent, false)
                val controlBtn = ViewFinder.findChildViewById(R.id.btn_control, root) as MaterialButton?
                    ?: throw missingView(root, R.id.btn_control)
                val controlCard = ViewFinder.findChildViewById(R.id.id_item_control, root) as MaterialCardView?
                    ?: throw missingView(root, R.id.id_item_control)
                val controlTxt = ViewFinder.findChildViewById(R.id.txt_name_include_aes, root) as TextView?
                    ?: throw missingView(root, R.id.txt_name_include_aes)
                val previewContainer = ViewFinder.findChildViewById(R.id.id_item_control_preview, root) as FrameLayout?
                    ?: throw missingView(root, R.id.id_item_control_preview)
                val previewTxt = ViewFinder.findChildViewById(R.id.txt_name, root) as TextView?
                    ?: throw missingView(root, R.id.txt_name)
                val previewIcon = ViewFinder.findChildViewById(R.id.img_thumbnail, root) as ImageView?
                    ?: throw missingView(root, R.id.img_thumbnail)
                // The root is passed both first and last, and the last position is the seventh
                // slot that bind reads as a FrameLayout for colour lookups.
                val binding = RemoteConfigManager(
                    root as FrameLayout,
                    controlBtn,
                    controlCard,
                    controlTxt,
                    previewContainer,
                    previewTxt,
                    previewIcon,
                    root
                )
                AnimatedItemHolder(binding)
            }

            4 -> {
                val inflater = LayoutInflater.from(parent.context)
                val root = inflater.inflate(R.layout.constraint_item, parent, false)
                // Presence check only; bind sizes the card_user card through the binding instead.
                ViewFinder.findChildViewById(R.id.card_frame, root) as MaterialCardView?
                    ?: throw missingView(root, R.id.card_frame)
                val image = ViewFinder.findChildViewById(R.id.img_user, root) as ImageView?
                    ?: throw missingView(root, R.id.img_user)
                val layout = root as ConstraintLayout
                val visibleCard = ViewFinder.findChildViewById(R.id.card_user, root) as MaterialCardView?
                    ?: throw missingView(root, R.id.card_user)
                val title = ViewFinder.findChildViewById(R.id.atvTitle, root) as TextView?
                    ?: throw missingView(root, R.id.atvTitle)
                val binding = ConstraintItemBinding(layout, image, visibleCard, title)
                ConstraintHolder(binding)
            }

            5 -> {
                val inflater = LayoutInflater.from(parent.context)
                val root = inflater.inflate(R.layout.layout_animation, parent, false)
                CardViewHolder(adhocSection, root)
            }

            6 -> {
                val inflater = LayoutInflater.from(parent.context)
                val root = inflater.inflate(R.layout.adapter_layout_show_gif, parent, false)
                val image = ViewFinder.findChildViewById(R.id.img_gif, root) as ImageView?
                    ?: throw missingView(root, R.id.img_gif)
                val card = root as CardView
                // The root card and the GIF image view are wrapped for CardBindingHolder, which
                // bind reads as primary and secondary.
                val binding = MultiHolder(8, card, image)
                CardBindingHolder(adhocSection, binding)
            }

            7 -> {
                val inflater = LayoutInflater.from(parent.context)
                val root = inflater.inflate(R.layout.item_view_pager, parent, false)
                PreviewHolder(adhocSection, root)
            }

            8 -> {
                // Reuses the inflater created by the mode-8 constructor instead of deriving one
                // from the parent.
                val inflater = data as LayoutInflater
                val view = inflater.inflate(R.layout.item_material_ui, parent, false)
                val holder = MaterialHolder(view)
                // The stored colour action is installed as the holder's colour callback; a value
                // that is not (Int) -> Unit fails here or on first use.
                holder.onColorClick = extra as (Int) -> Unit
                holder
            }

            else -> {
                // Mode 9 builds its panels in code from the stored context, with no inflation.
                val item = data as Context
                // Chooses the panel by tab value: 0 gives TextPanel, 1 gives GridPanel, 3 gives
                // MaterialPanel, and any other value, including 2, gives ShapePanel.
                val view = when (viewType) {
                    0    -> {
                        TextPanel(item)
                    }

                    1    -> {
                        GridPanel(item)
                    }

                    3    -> {
                        MaterialPanel(item)
                    }

                    else -> {
                        ShapePanel(item)
                    }
                }
                // Gives each panel a fresh unique id, so panels of the same kind do not share an
                // id.
                view.id = View.generateViewId()
                // Each panel fills the RecyclerView in both directions, showing one panel per
                // page.
                view.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
                )
                DefaultHolder(view)
            }
        }
    }

    /**
     * Only mode-3 holders carry animators, so only they are reset before the default recycling
     * runs.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (viewType == 3) {
            (holder as AnimatedItemHolder).resetAnimation()
            super.onViewRecycled(holder)
        } else {
            super.onViewRecycled(holder)
        }
    }

    companion object {
        /**
         * Builds but does not throw the exception; callers throw it, and the message names the id
         * in package:type/entry form.
         */
        private fun missingView(view: View, id: Int): NullPointerException =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        private fun buildDiffer(adapter: MultiTypeAdapter): AsyncListDiffer<Any> {
            // The item comparison is delegated to ItemDiffCallback, which decides when two entries
            // count as the same or unchanged.
            val asyncConfig = AsyncDifferConfig.Builder<Any>(ItemDiffCallback(26)).build()
            // AdapterListUpdateCallback turns each diff result into notifyItemRangeInserted,
            // notifyItemRangeRemoved, notifyItemMoved or notifyItemRangeChanged calls on the
            // adapter.
            val differ = AsyncListDiffer(AdapterListUpdateCallback(adapter), asyncConfig)
            differ.addListListener { _, _ -> }
            return differ
        }

        /**
         * The list order is the display order, and the second argument is the drawable resource
         * that bind shows as each thumbnail.
         */
        private fun toolList(): ArrayList<ToolInfo> {
            val list = ArrayList<ToolInfo>()
            list.add(ToolInfo("Photo", R.drawable.ic_end, ToolType.CROP))
            list.add(ToolInfo("Pen", R.drawable.ic_pen, ToolType.BRUSH))
            list.add(ToolInfo("Text", R.drawable.ic_text, ToolType.TEXT))
            list.add(ToolInfo("Eraser", R.drawable.ic_eraser, ToolType.MOSAIC))
            return list
        }

        private fun animationItems(controlType: ControlType): ArrayList<AnimateItem> {
            val list = ArrayList<AnimateItem>()
            when (controlType) {
                // Every rotation type appears in declaration order, including unowned, which bind
                // shows as a delete icon.
                ControlType.rotation  -> {
                    AnimateRotateType.values().forEach { list.add(RotationEffect(it)) }
                }

                ControlType.animation -> {
                    // Animation effects are listed in a fixed order, with unowned first.
                    listOf(
                        AnimateAnimationType.unowned,
                        AnimateAnimationType.puls,
                        AnimateAnimationType.flash,
                        AnimateAnimationType.shakeX,
                        AnimateAnimationType.shakeY
                    ).forEach { list.add(AnimationItem(it)) }
                }

                ControlType.shape     -> {
                    // Every shape type appears in declaration order, and each is given an icon by
                    // the mapping in bind.
                    AnimateShapeType.values().forEach { list.add(ShapeEffect(it)) }
                }
            }
            return list
        }
    }
}
