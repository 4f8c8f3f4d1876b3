/*
 * Binds a list of setting entries to RecyclerView rows, where each entry's action picks one of
 * several layouts inside a single inflated row view. onCreateViewHolder inflates that view once
 * per holder and collects its children into a binding, throwing if any child is absent.
 * onBindViewHolder hides every layout and shows the one chosen by the action's ordinal. It then
 * sets the row's height, margins, colours and click listener, and draws a rounded card background
 * whose corners depend on the neighbouring rows. isHeaderType drives the header-versus-card
 * decisions for the row itself and for the rows on either side of it.
 */
package app.ui.adapters

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.auth.FirebaseAuth
import com.sytenia.R
import com.sytenia.entity.SettingEntity
import androidx.core.content.ContextCompat as ColorCompat
import kotlin.collections.c_2
import app.dispatch3.SettingActionHandler
import app.dispatch3.SettingType
import text.StringUtils
import app.ui.WidgetUtils
import views.ViewFinder

/**
 * The adapter holds the settings list by reference, and each bound position indexes straight into
 * it. After the list is changed, a RecyclerView notify call is needed before the rows match it
 * again.
 */
class SettingsAdapter(
    activity: FragmentActivity,
    val settings: ArrayList<SettingEntity>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: SettingActionHandler? = null

    val activity: Activity = activity

    override fun getItemCount(): Int = settings.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder, which only ever returns VastViewHolder.
        val viewHolder = holder as VastViewHolder
        val entry = settings[position]
        val item = entry
        val action = item.getAction()
        val right = item.getRight()

        val isHeader = isHeaderType(action)
        val isAlertAction = action == SettingType.alert_home

        val binding = viewHolder.binding
        (binding.c as TextView).text = item.getTitle()
        val rightText = binding.l as TextView
        val divider = binding.o as View
        val accountLayout = binding.f as ConstraintLayout
        val premiumLayout = binding.j as ConstraintLayout
        val headerLayout = binding.n as ConstraintLayout
        val accountTitle = binding.g as TextView
        val titleText = binding.c as TextView
        val arrow = binding.k as ImageView
        val headerTitle = binding.m as TextView
        val accountDetail = binding.d as TextView
        val accountState = binding.e as TextView
        val itemLayout = binding.b as ConstraintLayout

        rightText.text = right
        // The right-hand text and the arrow are mutually exclusive. An empty right value shows the
        // arrow, and any other value shows the text.
        rightText.visibility = if (right.isEmpty()) View.GONE else View.VISIBLE
        arrow.visibility = if (right.isEmpty()) View.VISIBLE else View.GONE

        val titleColor = if (isAlertAction) R.color.primary_accent else R.color.drawer_setting_color
        val hintColor = if (isAlertAction) R.color.primary_accent else R.color.history_time
        titleText.setTextColor(ColorCompat.getColor(activity, titleColor))
        rightText.setTextColor(ColorCompat.getColor(activity, hintColor))
        arrow.setColorFilter(ColorCompat.getColor(activity, hintColor))

        // These colours are set on every bind because recycled views keep whatever colours an
        // earlier row gave them.
        accountTitle.setTextColor(ColorCompat.getColor(activity, R.color.drawer_setting_color))
        accountState.setTextColor(ColorCompat.getColor(activity, R.color.history_time))
        accountDetail.setTextColor(ColorCompat.getColor(activity, R.color.history_time))

        // This runs after the title colour is set above, so it overrides that colour for this one
        // action.
        if (action == SettingType.delete_account) {
            titleText.setTextColor(ColorCompat.getColor(activity, R.color.colorAccent))
        }

        // Recycled holders may still show another row's layout, so all four layouts and the
        // divider are hidden before the right one is shown again.
        listOf(headerLayout, itemLayout, premiumLayout, accountLayout).forEach { it.visibility = View.GONE }
        divider.visibility = View.GONE

        // The action's ordinal picks the height in dp and the row type. For example, ordinal 4
        // gives an 80dp ACCOUNT row, and any ordinal not listed gives a 46dp NORMAL row. The
        // ordinals in the header branch are the same set isHeaderType checks, so every ALERT row
        // is also handled as a header further down.
        val (rowHeight, type) = when (action.ordinal) {
            4 -> 80 to SettingRowType.ACCOUNT
            10 -> 70 to SettingRowType.PREMIUM
            20 -> 60 to SettingRowType.ABOUT_ME
            21, 22, 23, 24, 27, 29 -> {
                val shouldHide = StringUtils.isBlank(item.getTitle())
                // A titled header is 28dp high. An untitled one is 16dp for the space action, 20dp
                // at position 0, and 0 otherwise, so a blank header only adds a gap or disappears.
                val height = when {
                    !shouldHide -> 28
                    action == SettingType.space -> 16
                    position == 0 -> 20
                    else -> 0
                }
                height to SettingRowType.ALERT
            }
            else -> 46 to SettingRowType.NORMAL
        }

        setItemHeight(viewHolder, WidgetUtils.dpToPx(rowHeight))

        when (type) {
            SettingRowType.ACCOUNT -> {
                accountTitle.text = item.getTitle()
                accountState.text = WidgetUtils.getAppString(R.string.anonymous)
                accountDetail.text = WidgetUtils.getAppString(R.string.estate_local)
                accountLayout.visibility = View.VISIBLE
                // The row starts with the anonymous and local strings. It switches to the online
                // string and the user's email only when a non-anonymous Firebase user is signed
                // in, and a null email is shown as empty text.
                val user = FirebaseAuth.getInstance().currentUser
                if (user != null && !user.isAnonymous()) {
                    accountState.text = WidgetUtils.getAppString(R.string.estate_online)
                    val user2 = FirebaseAuth.getInstance().currentUser
                    accountDetail.text = if (user2 == null) "" else user2.email ?: ""
                }
            }
            SettingRowType.NORMAL -> {
                itemLayout.visibility = View.VISIBLE
            }
            SettingRowType.ALERT -> {
                val shouldHide = StringUtils.isBlank(item.getTitle())
                headerTitle.text = item.getTitle()
                headerTitle.visibility = if (!shouldHide) View.VISIBLE else View.GONE
                // Start, top and bottom padding apply only to titled headers, so a blank header
                // adds no extra space inside its row height.
                val paddingStart = if (!shouldHide) WidgetUtils.dpToPx(16) else 0
                val paddingTop = if (!shouldHide) WidgetUtils.dpToPx(6) else 0
                val bottom = if (!shouldHide) WidgetUtils.dpToPx(3) else 0
                headerTitle.setPaddingRelative(paddingStart, paddingTop, 0, bottom)
                headerLayout.visibility = if (!shouldHide) View.VISIBLE else View.GONE
            }
            SettingRowType.PREMIUM -> {
                (binding.i as TextView).text = item.getTitle()
                (binding.h as TextView).text = item.getRight()
                premiumLayout.visibility = View.VISIBLE
            }
            SettingRowType.ABOUT_ME -> {
                itemLayout.visibility = View.VISIBLE
            }
        }

        val isTitleBlank = StringUtils.isBlank(item.getTitle())
        // getOrNull returns null past either end of the list, so the first row has no previous
        // card and the last row has no next card.
        val previous = settings.getOrNull(position - 1)
        val next = settings.getOrNull(position + 1)
        // True when the neighbouring row is a card row, so the shared edge stays square
        val isCorner = previous != null && !isHeaderType(previous.getAction())
        val next2 = next != null && !isHeaderType(next.getAction())

        // RecyclerView.LayoutParams extends MarginLayoutParams, so this cast holds for views laid
        // out by the RecyclerView. Reassigning the params afterwards makes the new margins take
        // effect.
        val layoutParams = viewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        with(layoutParams) {
            leftMargin = WidgetUtils.dpToPx(16)
            rightMargin = WidgetUtils.dpToPx(16)
            if (isHeader) {
                // A titled header gets 6dp above it, except at position 0, and 2dp below it. A
                // blank header gets no margins.
                topMargin = if (!isTitleBlank && position != 0) WidgetUtils.dpToPx(6) else 0
                bottomMargin = if (!isTitleBlank) WidgetUtils.dpToPx(2) else 0
            } else {
                topMargin = 0
                bottomMargin = 0
            }
        }

        viewHolder.itemView.layoutParams = layoutParams
        // Only a card that directly follows another card shows a divider. For example, in a header
        // followed by two NORMAL rows, only the second NORMAL row gets one.
        divider.visibility = if (!isHeader && isCorner) View.VISIBLE else View.GONE

        if (isHeader) {
            viewHolder.itemView.background = null
        } else {
            val background = ColorCompat.getColor(activity, if (isAlertAction) R.color.colorAccent else R.color.primary_accent)
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.setColor(background)

            val cornerRadius = WidgetUtils.dpToPx(12).toFloat()
            // A card keeps rounded 12dp top corners unless a card sits above it, and rounded
            // bottom corners unless a card sits below it. A run of cards between two headers
            // therefore reads as one rounded block with square inner edges.
            val topLeft = if (!isCorner) cornerRadius else 0f
            val topRight = if (!isCorner) cornerRadius else 0f
            val bottomRight = if (!next2) cornerRadius else 0f
            val bottomLeft = if (!next2) cornerRadius else 0f

            // GradientDrawable takes four pairs of x and y radii, in the order top-left,
            // top-right, bottom-right, bottom-left.
            gradientDrawable.cornerRadii = floatArrayOf(
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
            )

            viewHolder.itemView.background = gradientDrawable
        }

        // Header rows are not clickable, but every row still gets a listener that is told whether
        // it is a header.
        viewHolder.itemView.isClickable = !isHeader
        viewHolder.itemView.isFocusable = false
        viewHolder.itemView.isFocusableInTouchMode = false
        viewHolder.itemView.setOnClickListener(SettingClickListener(isHeader, this, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = c_2.inflate(parent, "parent", 2131558849, parent, false)
        val root = view as ConstraintLayout
        // Binds every required child; yields the id of the first one that is missing
        val missingId: Int = run {
            // Each lookup falls back with the elvis operator to that view's id, so the run block
            // stops at the first missing child and yields its id.
            val layout1 = ViewFinder.findChildView(2131362018, view) as ConstraintLayout? ?: return@run 2131362018
            val view1 = ViewFinder.findChildView(2131362558, view) as TextView? ?: return@run 2131362558
            val view2 = ViewFinder.findChildView(2131362590, view) as TextView? ?: return@run 2131362590
            val view3 = ViewFinder.findChildView(2131362592, view) as TextView? ?: return@run 2131362592
            val layout2 = ViewFinder.findChildView(2131362593, view) as ConstraintLayout? ?: return@run 2131362593
            val view4 = ViewFinder.findChildView(2131362898, view) as TextView? ?: return@run 2131362898
            ViewFinder.findChildView(2131363007, view) as ImageView? ?: return@run 2131363007
            val view5 = ViewFinder.findChildView(2131363008, view) as TextView? ?: return@run 2131363008
            val view6 = ViewFinder.findChildView(2131363009, view) as TextView? ?: return@run 2131363009
            val layout3 = ViewFinder.findChildView(2131363010, view) as ConstraintLayout? ?: return@run 2131363010
            val view7 = ViewFinder.findChildView(2131363130, view) as ImageView? ?: return@run 2131363130
            val view8 = ViewFinder.findChildView(2131363131, view) as TextView? ?: return@run 2131363131
            val view9 = ViewFinder.findChildView(2131363209, view) as TextView? ?: return@run 2131363209
            val layout4 = ViewFinder.findChildView(2131363211, view) as ConstraintLayout? ?: return@run 2131363211
            val view10 = ViewFinder.findChildView<View>(2131363496, view) ?: return@run 2131363496
            val binding = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k(
                root, layout1, view1, view2, view3, layout2,
                view4, view5, view6, layout3, view7, view8,
                view9, layout4, view10
            )
            // This return leaves onCreateViewHolder itself, because run is inline, so the code
            // after the block runs only when a lookup failed.
            return VastViewHolder(binding)
        }
        // The resource name of the missing id goes into the exception message so the absent view
        // can be identified.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    companion object {
        // Section header and spacer rows, which are drawn without a card background
        fun isHeaderType(action: SettingType): Boolean =
            when (action.ordinal) {
                21, 22, 23, 24, 27, 29 -> true
                else -> false
            }

        /**
         * The height is written into the existing RecyclerView params, which are then reassigned
         * so the view lays itself out again at the new size.
         */
        fun setItemHeight(holder: VastViewHolder, height: Int) {
            val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.height = height
            holder.itemView.layoutParams = layoutParams
        }
    }
}

/**
 * The row type decides which layout is shown in onBindViewHolder. ABOUT_ME and NORMAL both show
 * the plain item layout and differ only in their height.
 */
private enum class SettingRowType {
    ACCOUNT,
    PREMIUM,
    ABOUT_ME,
    ALERT,
    NORMAL
}
