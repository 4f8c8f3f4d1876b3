/*
 * Builds list rows for one of two modes, fixed by the viewType given at construction: group chat
 * messages when it is 0 and square record icons otherwise. The caller must set context, items and
 * extra before the adapter is queried. Their runtime types must match the mode, because the
 * adapter casts them without checking. Every branch of getView stores its binding in the row's
 * root tag. A later call reuses a recycled convertView only when that tag is the binding class the
 * current row needs, and otherwise inflates a new row.
 */
package app.ui.adapters

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.group.actions.HelpLinkClickListener
import app.image.loadImage
import logging.LoggerHolder
import app.ui.formatRelativeDate
import app.ui.loadImageIntoView
import views.ViewFinder
import com.google.android.material.card.MaterialCardView
import com.sytenia.MyApp
import com.sytenia.databinding.EmptyRowItemBinding
import com.sytenia.databinding.FirstShareBinding
import com.sytenia.databinding.FirstWidgetBinding
import com.sytenia.databinding.FromMessageBinding
import com.sytenia.databinding.IconSquareItemBinding
import com.sytenia.databinding.InfoTextBinding
import com.sytenia.databinding.PremiumBinding
import com.sytenia.databinding.ToMessageBinding
import com.sytenia.entity.GroupListEntity
import com.sytenia.entity.GroupMessageEntity
import com.sytenia.entity.RecordIconEntity
import com.sytenia.ui.group.GroupDetailActivity

// Adapter for group messages (viewType 0) or record icons (any other viewType)
class RowAdapter(val viewType: Int) : BaseAdapter() {

    /**
     * For viewType 0 this must be a GroupDetailActivity, because getView casts it. For other view
     * types any Context used for inflation and image loading will do.
     */
    lateinit var context: Context
    /**
     * Holds GroupMessageEntity values for viewType 0 and RecordIconEntity values otherwise.
     * Reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var items: List<Any>
    /**
     * getView casts this to GroupListEntity for viewType 0, where it supplies sender names and
     * avatars. For other view types it is cast to DisplayMetrics, which supplies the screen width.
     */
    lateinit var extra: Any

    /**
     * Both branches return the list size, so the row count is the same in either mode.
     */
    override fun getCount(): Int = when(viewType) {
        0 -> items.size
        else -> items.size
    }

    /**
     * Throws ClassCastException when an element does not match the entity type expected for this
     * adapter's viewType.
     */
    override fun getItem(position: Int): Any = when(viewType) {
        0 -> items[position] as GroupMessageEntity
        else -> items[position] as RecordIconEntity
    }

    /**
     * Ids follow the position, so a row's id changes when items are inserted or removed ahead of
     * it.
     */
    override fun getItemId(position: Int): Long = when(viewType) {
        0 -> position.toLong()
        else -> position.toLong()
    }

    /**
     * The row layout is picked per call, so a single list can mix message layouts. The type check
     * on convertView's tag keeps a recycled row of one layout from being reused for another.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View = when(viewType) {
        0 -> {
            val groupList = extra as GroupListEntity
            val activity = context as GroupDetailActivity
            val message = items[position] as GroupMessageEntity

            // The row layout depends on the ordinal of the message type
            when (message.type.ordinal) {
                // Ordinal 1 splits on the sender. Messages whose uid equals the current user id
                // get the outgoing layout, and all others get the incoming layout with a name and
                // an avatar.
                1 -> if (message.uid == MyApp.userId) {
                    // This is true when convertView is null or its tag holds a different binding
                    // class, so a fresh row is inflated only in those cases.
                    val localBinding = if (convertView?.tag !is ToMessageBinding) {
                        // attachToRoot is false so that the list, not the inflater, adds the row
                        // to parent. Parent is still used for layout params.
                        val root = LayoutInflater.from(activity).inflate(2131559018, parent, false)
                        // Each required child is looked up by id. A missing one throws
                        // NullPointerException with the resource name, instead of failing later on
                        // use.
                        val label = ViewFinder.findChildViewById(2131363467, root) as TextView?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131363467))
                        val toMessageImageView = ViewFinder.findChildViewById(2131363489, root) as ImageView?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131363489))
                        ToMessageBinding(toMessageImageView, label, root as ConstraintLayout).also {
                            // Tagging the root with its binding lets the recycling branch take the
                            // views back without another lookup.
                            it.root.tag = it
                        }
                    } else {
                        convertView.tag as ToMessageBinding
                    }
                    // A recycled row may still show the previous message's image, date and click
                    // listener, so all three are set again for the current message.
                    loadImage(localBinding.toMessageImageView, activity, message.image)
                    localBinding.label.text = formatRelativeDate(message.createdAt)
                    // The outgoing branch passes 0 as the third argument, and the incoming branch
                    // at the later listener passes 1.
                    localBinding.toMessageImageView.setOnClickListener(GroupMessageClickListener(this, message, 0))
                    localBinding.root
                } else {
                    val fromBinding = if (convertView?.tag !is FromMessageBinding) {
                        val root = LayoutInflater.from(activity).inflate(2131558579, parent, false)
                        val iconImageView = ViewFinder.findChildViewById(2131362452, root) as ImageView?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362452))
                        // The result is discarded. The call only makes inflation fail when the
                        // card view is absent from the layout.
                        ViewFinder.findChildViewById(2131362467, root) as MaterialCardView?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362467))
                        val imageView = ViewFinder.findChildViewById(2131362468, root) as ImageView?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362468))
                        val nameView = ViewFinder.findChildViewById(2131362898, root) as TextView?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362898))
                        val dateView = ViewFinder.findChildViewById(2131363467, root) as TextView?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131363467))
                        FromMessageBinding(root as ConstraintLayout, iconImageView, imageView, nameView, dateView).also {
                            it.root.tag = it
                        }
                    } else {
                        convertView.tag as FromMessageBinding
                    }
                    loadImage(fromBinding.imageView, activity, message.image)
                    fromBinding.imageView.setOnClickListener(GroupMessageClickListener(this, message, 1))
                    fromBinding.dateView.text = formatRelativeDate(message.createdAt)
                    // When the sender's uid has no entry in the group's name list, the row shows
                    // "No Name".
                    fromBinding.nameView.text = groupList.nameList[message.uid] ?: "No Name"
                    // A missing avatar entry falls back to an empty string, which is passed to
                    // loadImageIntoView as is.
                    loadImageIntoView(fromBinding.iconImageView, activity, groupList.imageList[message.uid] ?: "")
                    fromBinding.root
                }

                // Ordinal 2 shows a single-button row. Its button opens group menu action 0.
                2 -> {
                    val menuBinding = if (convertView?.tag !is FirstShareBinding) {
                        val root = LayoutInflater.from(activity).inflate(2131558555, parent, false)
                        val button = ViewFinder.findChildViewById(2131361856, root) as Button?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131361856))
                        // This lookup, like the text and layout lookups below, is only checked for
                        // presence and not kept in the binding.
                        ViewFinder.findChildViewById(2131362506, root) as TextView?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362506))
                        FirstShareBinding(root as ConstraintLayout, button).also {
                            it.root.tag = it
                        }
                    } else {
                        convertView.tag as FirstShareBinding
                    }
                    menuBinding.button.setOnClickListener(GroupMenuClickListener(this, 0))
                    menuBinding.root
                }

                // Ordinal 3 shows four buttons. Three of them open group menu actions 1, 2 and 3,
                // and the fourth opens a help link.
                3 -> {
                    val widgetBinding = if (convertView?.tag !is FirstWidgetBinding) {
                        val root = LayoutInflater.from(activity).inflate(2131558556, parent, false)
                        val button = ViewFinder.findChildViewById(2131361858, root) as Button?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131361858))
                        val button1 = ViewFinder.findChildViewById(2131361859, root) as Button?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131361859))
                        ViewFinder.findChildViewById(2131362506, root) as TextView?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362506))
                        ViewFinder.findChildViewById(2131362507, root) as TextView?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362507))
                        ViewFinder.findChildViewById(2131362508, root) as TextView?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362508))
                        ViewFinder.findChildViewById(2131362509, root) as TextView?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362509))
                        val button2 = ViewFinder.findChildViewById(2131363234, root) as Button?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131363234))
                        val button3 = ViewFinder.findChildViewById(2131363235, root) as Button?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131363235))
                        ViewFinder.findChildViewById(2131363236, root) as LinearLayout?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131363236))
                        FirstWidgetBinding(root as ConstraintLayout, button, button1, button2, button3).also {
                            it.root.tag = it
                        }
                    } else {
                        convertView.tag as FirstWidgetBinding
                    }
                    // Listeners are set on every bind, so a recycled row ends up with the same
                    // handlers as a new one.
                    widgetBinding.button3.setOnClickListener(GroupMenuClickListener(this, 1))
                    widgetBinding.button2.setOnClickListener(GroupMenuClickListener(this, 2))
                    widgetBinding.button.setOnClickListener(HelpLinkClickListener(8))
                    widgetBinding.button1.setOnClickListener(GroupMenuClickListener(this, 3))
                    widgetBinding.root
                }

                // Ordinals 4 and 5 share InfoTextBinding, so a row recycled from one can serve the
                // other. That is why each sets the text alignment on every bind instead of only at
                // inflation.
                4 -> {
                    val joinBinding = if (convertView?.tag !is InfoTextBinding) {
                        InfoTextBinding.inflate(LayoutInflater.from(activity), parent).also {
                            it.root.tag = it
                        }
                    } else {
                        convertView.tag as InfoTextBinding
                    }
                    // Ordinal 4 aligns the message text to the start, while ordinal 5 centres it.
                    joinBinding.text.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                    joinBinding.text.text = message.text
                    joinBinding.root
                }

                5 -> {
                    val infoBinding = if (convertView?.tag !is InfoTextBinding) {
                        InfoTextBinding.inflate(LayoutInflater.from(activity), parent).also {
                            it.root.tag = it
                        }
                    } else {
                        convertView.tag as InfoTextBinding
                    }
                    infoBinding.text.textAlignment = View.TEXT_ALIGNMENT_CENTER
                    infoBinding.text.text = message.text
                    infoBinding.root
                }

                // Ordinal 6 shows a single button that opens group menu action 4.
                6 -> {
                    val premiumBinding = if (convertView?.tag !is PremiumBinding) {
                        val root = LayoutInflater.from(activity).inflate(2131558825, parent, false)
                        val button = ViewFinder.findChildViewById(2131362104, root) as Button?
                            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362104))
                        PremiumBinding(root as ConstraintLayout, button).also {
                            it.root.tag = it
                        }
                    } else {
                        convertView.tag as PremiumBinding
                    }
                    premiumBinding.button.setOnClickListener(GroupMenuClickListener(this, 4))
                    premiumBinding.root
                }

                else -> {
                    // Ordinal 0 and any ordinal above 6 fall here. They get a row with no bound
                    // data.
                    val emptyBinding = if (convertView?.tag !is EmptyRowItemBinding) {
                        val root = LayoutInflater.from(activity).inflate(2131558539, parent, false)
                        // The layout's root view is checked directly, since this row looks up no
                        // children that would fail first.
                        if (root == null) {
                            throw NullPointerException("rootView")
                        }
                        EmptyRowItemBinding(root as ConstraintLayout).also {
                            it.root.tag = it
                        }
                    } else {
                        convertView.tag as EmptyRowItemBinding
                    }
                    emptyBinding.root
                }
            }
        }
        else -> {
            // For any viewType other than 0, every row is a square icon cell built from a
            // RecordIconEntity.
            val currentContext = context
            // Icon cells are recycled by the same tag check as message rows.
            val iconSquareBinding = if (convertView?.tag !is IconSquareItemBinding) {
                val root = LayoutInflater.from(currentContext).inflate(2131558619, parent, false)
                val container = ViewFinder.findChildViewById(2131362467, root) as MaterialCardView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362467))
                val imageView = ViewFinder.findChildViewById(2131362468, root) as ImageView?
                    ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362468))
                IconSquareItemBinding(root as ConstraintLayout, container, imageView).also {
                    it.root.tag = it
                }
            } else {
                convertView.tag as IconSquareItemBinding
            }

            val icon = items[position] as RecordIconEntity
            val screenWidth = (extra as DisplayMetrics).widthPixels

            // Integer division gives six cells per screen width. For example, 1080 px gives 180
            // px, and 1085 px also gives 180 px because the remainder is dropped.
            val itemSize = screenWidth / 6
            // Height and width get the same value, so the card stays square whatever the layout
            // file declares.
            iconSquareBinding.container.layoutParams.height = itemSize
            iconSquareBinding.container.layoutParams.width = itemSize

            // The image is loaded on every bind, so a recycled cell does not keep the previous
            // icon.
            loadImage(iconSquareBinding.imageView, currentContext, icon.imgSrc)
            LoggerHolder.codecCallbacks.relayFourth()

            iconSquareBinding.root
        }
    }
}
