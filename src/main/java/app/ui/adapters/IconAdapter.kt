/*
 * Shows icon entries as cells, and updateItems swaps in the list and redraws every row. Each bind
 * picks a title and Play image, then a thumbnail and the button icon, and finishes in either an
 * enabled state or a dimmed locked state. Clicks go to WidgetClickListener, EntityClickListener or
 * ThumbnailAction with this adapter and the row position. ItemAssignListener writes picked items
 * into items and then calls onCheck.
 */
package app.ui.adapters

import app.ui.adapters.ClickActionListener as EntityClickListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog as AlertDialog2
import dialog.AlertDialogBuilder
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.c_2
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.d_2
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.RecordIconEntity
import app.image.loadImage
import app.ui.WidgetUtils

/**
 * Adapter for the icon list. Each cell shows an icon thumbnail plus a title;
 * locked entries render dimmed with an unlock button, unlocked entries can be
 * edited through a popup.
 */
class IconAdapter(
    val context: BaseActivityForEdgeToEdge,
    val unlocked: Boolean,
    val onCheck: () -> Unit,
    val onUnlock: (Int) -> Unit,
    onItemClick: (Any?) -> Any
) : RecyclerView.Adapter<IconViewHolder2>() {

    /**
     * Last popup opened by showEditDialog; each call replaces it.
     */
    var dialog: AlertDialog2? = null
    val onItemClick: (Any?) -> Any = onItemClick
    var items: MutableList<RecordIconEntity> = mutableListOf()

    /**
     * Keeps the caller's list itself, so later changes to that list show after the next refresh.
     */
    fun updateItems(data: MutableList<RecordIconEntity>) {
        this.items = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: IconViewHolder2, position: Int) {
        val binding = holder.binding
        val item = items[position]
        // Any one of the three grants access; for example, a never-viewed entry still opens when
        // the adapter was built with unlocked true.
        val access = item.viewed || c_2.F() || unlocked
        // Missing Play data collapses to empty strings, so it takes the same branches as an item
        // with no URL.
        val url = item.googleplay?.imageUrl ?: ""
        val local = item.googleplay?.imageLocal ?: ""
        val context = context
        // Source order is remote URL, then an in-memory drawable, then a local path; with none of
        // them the title is cleared and the placeholder icon is shown.
        if (url.isEmpty()) {
            if (item.googleplay?.drawable != null) {
                (binding.f as TextView).text = item.title
                (binding.h as ImageView).setImageDrawable(item.googleplay?.drawable)
            } else if (local.isEmpty()) {
                (binding.f as TextView).text = ""
                (binding.h as ImageView).setImageBitmap(
                    WidgetUtils.drawableResourceToBitmap(R.drawable.icons_light3, context)
                )
            } else {
                (binding.f as TextView).text = item.title
                (binding.h as ImageView).loadImage(context, local)
            }
        } else {
            (binding.f as TextView).text = item.title
            (binding.h as ImageView).loadImage(context, url)
        }

        // A cached bitmap beats imgSrc, so images already in memory are not reloaded.
        val img = item.image
        if (img != null) {
            (binding.e as ImageView).setImageBitmap(img)
        } else {
            (binding.e as ImageView).loadImage(context, item.imgSrc)
        }

        drawButton(holder, position)

        // Both branches set every alpha and enabled flag because holders are recycled; a row
        // reused after a locked entry would otherwise stay dimmed.
        if (access) {
            // Unlocked entry: the controls are active and the unlock button is hidden.
            val slot: View = binding.c as FrameLayout
            val body: View = binding.i as RelativeLayout
            val action: View = binding.b as MaterialButton
            // Slot and body use the same listener type, told apart by the last argument, 0 or 1.
            slot.setOnClickListener(WidgetClickListener(this, position, 0))
            action.setOnClickListener(EntityClickListener(position, 0, this, holder, item))
            body.setOnClickListener(WidgetClickListener(this, position, 1))
            (binding.j as MaterialButton).visibility = View.INVISIBLE
            action.alpha = 1.0f
            slot.alpha = 1.0f
            (binding.d as View).alpha = 1.0f
            body.alpha = 1.0f
            action.isEnabled = true
            slot.isEnabled = true
            body.isEnabled = true
            return
        }

        // Locked entry: only the unlock button reacts, the rest is dimmed and disabled.
        WidgetUtils.setClickAction(ThumbnailAction(this, position, 0), binding.j as MaterialButton)
        val unlockView: View = binding.j as MaterialButton
        val body: View = binding.i as RelativeLayout
        val slot: View = binding.c as FrameLayout
        val action: View = binding.b as MaterialButton
        unlockView.visibility = View.VISIBLE
        action.alpha = 0.3f
        slot.alpha = 0.3f
        (binding.d as View).alpha = 0.3f
        body.alpha = 0.3f
        action.isEnabled = false
        slot.isEnabled = false
        body.isEnabled = false
    }

    /**
     * A checked entry with a bundle ID shows the add icon in the primary colour; anything else,
     * such as a checked entry with an empty bundleID, shows icon_50 in red.
     */
    fun drawButton(holder: IconViewHolder2, pos: Int) {
        if (items[pos].check && !items[pos].googleplay?.bundleID.isNullOrEmpty()) {
            (holder.binding.b as MaterialButton).setIconResource(R.drawable.add_24px)
            (holder.binding.b as MaterialButton).setIconTintResource(R.color.seed_primary)
            return
        }
        (holder.binding.b as MaterialButton).setIconResource(R.drawable.icon_50)
        (holder.binding.b as MaterialButton).setIconTintResource(R.color.red)
    }

    /** Popup editor to rename, replace or remove this entry's icon. */
    fun showEditDialog(pos: Int) {
        val activity = context
        // Inflated with no parent, since the AlertDialog supplies the container.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialogue_edit_setting_icon, null)
        val image = view.findViewById<ImageView>(R.id.image)
        val text = view.findViewById<EditText>(R.id.editText)
        val playButton: View = view.findViewById<MaterialCardView>(R.id.btnGooglePlay)

        val cached = items[pos].image
        if (cached != null) image.setImageBitmap(cached) else image.loadImage(activity, items[pos].imgSrc)
        text.setText(items[pos].title)
        // Code 2 sets the Play button apart from the slot and body clicks, which use 0 and 1.
        playButton.setOnClickListener(WidgetClickListener(this, pos, 2))

        val builder = AlertDialogBuilder(activity).setView(view)
        // The rename listener gets the EditText so it can read the text when Change is pressed.
        builder.setPositiveButton(WidgetUtils.getAppString(R.string.change), RenameClickListener(text, this, pos, 0))
        builder.setNegativeButton(WidgetUtils.getAppString(R.string.cancel), null)
        val removeText = WidgetUtils.getAppString(R.string.remove)
        val removeListener = RemoveClickListener(this, pos, 0)
        // neutral button is set directly on the builder's parameters
        val params = builder.params
        params.neutralText = removeText
        params.neutralListener = removeListener
        val created = builder.create()
        created.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
        created.show()
        this.dialog = created
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder2 {
        val binding = d_2.e(LayoutInflater.from(parent.context), parent)
        return IconViewHolder2(binding)
    }
}
