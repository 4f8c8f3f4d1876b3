/*
 * Supplies one picker section with a title header and a body that is a horizontal nested
 * RecyclerView. That body is backed by a MultiTypeAdapter created lazily with this section as its
 * owner. The header shows the title at 14sp and hides the secondary text. Each content bind copies
 * items into the inner adapter's extra list and refreshes it. The first bind also starts a single
 * ApiRequest for a frame list chosen by the style's size. The requested flag stops later binds
 * from sending another request while loaded is still false.
 */
package app.ui.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListContainerBinding
import app.binding.ItemPickerSectionBinding
import app.network.ApiRequest
import app.section.AdapterConfig
import app.section.BaseListAdapter
import app.ui.mixed.MultiTypeAdapter
import views.ViewFinder
import app.widget.WidgetStyle
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.a_2
import com.sytenia.R
import com.sytenia.entity.FrameContentRect
import kotlin.jvm.internal.Ref

class WidgetSection(titleName: String, widgetStyle: WidgetStyle) : BaseListAdapter(
    AdapterConfig(
        AdapterConfig().apply {
            headerLayoutId = R.layout.item_picker_section
            itemLayoutId = R.layout.item_picker_container
        }
    )
) {
    val title: String
    val style: WidgetStyle
    // Set before the request starts, so a second bind does not send it again.
    var requested = false
    var innerAdapter: MultiTypeAdapter? = null
    var loaded: Boolean = false
    // Copied into the inner adapter on every content bind, so changes show up on the next bind.
    val items = ArrayList<Any>()

    init {
        this.title = titleName
        this.style = widgetStyle
    }

    // Always one row.
    override fun getItemCount(): Int = 1

    override fun createHeaderHolder(view: View): RecyclerView.ViewHolder {
        return TitleHolder(ItemPickerSectionBinding.bind(view))
    }

    // Throws a NullPointerException that names the rvPool resource if the nested list is missing;
    // the view itself must be a LinearLayout.
    override fun createContentHolder(view: View): RecyclerView.ViewHolder {
        val nested = ViewFinder.find(R.id.rvPool, view) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.rvPool)
            )
        return NestedRecyclerViewHolder(ListContainerBinding(view as LinearLayout, nested))
    }

    override fun bindHeader(holder: RecyclerView.ViewHolder) {
        val binding = (holder as TitleHolder).binding
        (binding.titleView as TextView).setText(this.title)
        (binding.titleView as TextView).setTextSize(14.0f)
        (binding.secondaryView as TextView).visibility = View.GONE
    }

    override fun bindContent(holder: RecyclerView.ViewHolder, index: Int) {
        val context = holder.itemView.context
        val binding = (holder as NestedRecyclerViewHolder).binding
        // A new horizontal layout manager is set on each bind.
        binding.list.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        if (this.innerAdapter == null) {
            this.innerAdapter = MultiTypeAdapter(this)
        }
        binding.list.setAdapter(this.innerAdapter)
        if (this.innerAdapter != null) {
            val target = this.items
            // The inner adapter's extra must be an ArrayList. Clearing it before addAll replaces
            // its contents instead of appending, so repeated binds never duplicate items.
            val secondary =
                (this.innerAdapter as MultiTypeAdapter?)!!.extra as ArrayList<Any?>
            secondary.clear()
            secondary.addAll(target)
            (this.innerAdapter as MultiTypeAdapter?)!!.notifyDataSetChanged()
        }
        // Runs only while neither loaded nor requested is set.
        if (!this.loaded && !this.requested) {
            this.requested = true
            // "medium" when the style is medium, otherwise "small".
            val scale = if (this.style.isMedium) "medium" else "small"
            // The URL is kept in an ObjectRef so the a_2 callback receives the same holder along
            // with this section and the context.
            val endpoint = Ref.ObjectRef<String>()
            endpoint.element = String.format(
                "https://s.example/api/list/frame/%s.json",
                scale
            )
            ApiRequest(null, null, endpoint.element, 7)
                .execute(a_2(this, endpoint, context))
        }
    }

    companion object {
        /**
         * True only for a non-null rect whose width and height are both positive; for example,
         * width 10 and height 0 gives false.
         */
        @JvmStatic
        fun hasSize(rect: FrameContentRect?): Boolean =
            rect != null && rect.width > 0.0f && rect.height > 0.0f
    }
}
