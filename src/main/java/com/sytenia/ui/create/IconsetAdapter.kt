/*
 * Backs an AdapterView in one of two modes fixed by the constructor used: mode 0 shows bitmaps
 * from a supplied list, and mode 1 shows group rows built from GroupListEntity items. In mode 1,
 * getView inflates a row and resolves its child views through bind. It reuses the resulting
 * binding through the row's tag, fills in the images, title, relative date, members label and
 * member avatar URLs, and attaches a click listener carrying the item. The no-argument constructor
 * sets neither context nor dataList, so both must be assigned before the adapter is asked for
 * anything.
 */
package com.sytenia.ui.create

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.entity.GroupListEntity
import com.sytenia.libs.IKGroupAvatarView
import app.ui.adapters.JavaClassProperty
import databinding.GroupRowItemBinding
import app.image.ImageLoader
import app.ui.mixed.ClickActionListener
import app.ui.WidgetUtils
import views.ViewFinder
import widget2.GroupLabelView

class IconsetAdapter private constructor(val mode: Int) : BaseAdapter() {

    /**
     * Both lateinit fields must be set before getCount or getView runs, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var dataList: List<Any>

    constructor(context: Context, dataList: List<*>) : this(0) {
        this.context = context
        // The cast is unchecked, so elements are only checked later, when getView casts each one
        // to Bitmap.
        this.dataList = dataList as List<Any>
    }

    constructor() : this(1)

    override fun getCount(): Int {
        // In mode 1, dataList must really be an ArrayList, or the cast throws ClassCastException.
        return when (mode) {
            // Mode 0 always reports eight positions, so dataList must hold at least eight entries
            // or getItem and getView throw IndexOutOfBoundsException.
            0 -> 8
            else -> (dataList as ArrayList<*>).size
        }
    }

    override fun getItem(position: Int): Any {
        return when (mode) {
            0 -> dataList[position]
            else -> (dataList as ArrayList<*>)[position] as GroupListEntity
        }
    }

    /**
     * Positions double as IDs in both modes, so an ID follows the position and not the item.
     */
    override fun getItemId(position: Int): Long {
        return when (mode) {
            0 -> position.toLong()
            else -> position.toLong()
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        when (mode) {
            0 -> {
                val holder: PreviewImageHolder
                val view: View
                // A new row is inflated and its holder stored in the tag only when no view is
                // handed back, so the tag of any recycled view is a PreviewImageHolder.
                if (convertView == null) {
                    view = LayoutInflater.from(context).inflate(2131558614, parent, false)
                    holder = PreviewImageHolder(view)
                    view.tag = holder
                } else {
                    view = convertView
                    holder = convertView.tag as PreviewImageHolder
                }
                holder.imageView.setImageBitmap(dataList[position] as Bitmap)
                return view
            }
            else -> {
                val viewHolder: GroupRowItemBinding
                val context = this.context

                // A view is reused only when convertView is exactly a ConstraintLayout, the root
                // that bind produces. A null convertView has a null class and so also takes the
                // inflate branch, and a reused row's tag must hold a GroupRowItemBinding.
                if (convertView?.javaClass != ConstraintLayout::class.java) {
                    val inflaterView = LayoutInflater.from(context).inflate(2131558606, parent, false)
                    viewHolder = bind(inflaterView)
                    inflaterView.tag = viewHolder
                } else {
                    viewHolder = convertView!!.tag as GroupRowItemBinding
                }

                val item = (dataList as ArrayList<*>)[position] as GroupListEntity
                // With no image URL, a GroupLabelView holding the title is passed to F_2.drawToBitmap and its
                // result is shown instead.
                if (item.image.isEmpty()) {
                    val empty = GroupLabelView(context)
                    empty.setGroupName(item.title)
                    viewHolder.mainImageView.setImageBitmap(F_2.drawToBitmap(empty))
                } else {
                    val mainImageView = viewHolder.mainImageView
                    ImageLoader.loadImage(mainImageView, context, item.image)
                }

                val avatarImageView = viewHolder.avatarImageView
                val root = viewHolder.root
                WidgetUtils.loadImageIntoView(avatarImageView, context, item.avatar)

                val titleText = viewHolder.titleText
                titleText.text = item.title

                val dateText = viewHolder.dateText
                dateText.text = WidgetUtils.formatRelativeDate(item.updatedAt)

                val membersText = viewHolder.membersText
                // The members label is a fixed string resource, not a count taken from
                // item.members.
                membersText.text = WidgetUtils.getAppString(2132018036)

                val avatarsList = viewHolder.avatarsList
                // Builds one entry per member, in the order of members, so avatarsList gets
                // exactly as many entries as the group has members.
                val members = ArrayList<Any>()

                item.members.forEach { member ->
                    var avatarUrl = item.imageList[member] as String?
                    if (avatarUrl == null) {
                        avatarUrl = ""
                    }
                    members.add(avatarUrl)
                }

                avatarsList.dataSource = members
                // The listener gets this adapter and the item bound to this row, so a click acts
                // on the entity for the position last bound here.
                root.setOnClickListener(ClickActionListener(23, this, item))

                // root is the view whose tag holds the binding, which lets the reuse check above
                // find it next time.
                return root
            }
        }
    }

    // Looks up every child view of the group row; the first one missing aborts with its resource name
    private fun bind(rowView: View): GroupRowItemBinding {
        // missingId is advanced before each lookup, so when a lookup returns null and return@run
        // leaves the block, it names the view that was missing.
        var missingId = 2131361972
        run {
            val avatarImageView = ViewFinder.findChildViewById(2131361972, rowView) as ImageView? ?: return@run
            missingId = 2131361975
            val avatarsList = ViewFinder.findChildViewById(2131361975, rowView) as IKGroupAvatarView? ?: return@run
            missingId = 2131362021
            (ViewFinder.findChildViewById(2131362021, rowView) as LinearLayout?) ?: return@run
            missingId = 2131362418
            val titleText = ViewFinder.findChildViewById(2131362418, rowView) as TextView? ?: return@run
            missingId = 2131362467
            val frameLayout = ViewFinder.findChildViewById(2131362467, rowView) as FrameLayout? ?: return@run
            missingId = 2131362605
            val mainImageView = ViewFinder.findChildViewById(2131362605, rowView) as ImageView? ?: return@run
            missingId = 2131362606
            (ViewFinder.findChildViewById(2131362606, rowView) as LinearLayout?) ?: return@run
            missingId = 2131363237
            val membersText = ViewFinder.findChildViewById(2131363237, rowView) as TextView? ?: return@run
            missingId = 2131363467
            val dateText = ViewFinder.findChildViewById(2131363467, rowView) as TextView? ?: return@run
            // This is reached only when all nine lookups succeeded, and the rowView cast requires
            // the inflated root to be a ConstraintLayout.
            return GroupRowItemBinding(
                rowView as ConstraintLayout,
                avatarImageView,
                avatarsList,
                titleText,
                frameLayout,
                mainImageView,
                membersText,
                dateText
            )
        }
        // This is reached only after an early return@run, that is, when some required child was
        // null.
        val resourceName = rowView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
