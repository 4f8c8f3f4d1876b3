/*
 * A section-header adapter with one row, run in one of two modes fixed by the constructor. Variant
 * 0 pairs BindingViewHolder4 with OptionListViewHolder. Variant 1 pairs BannerViewHolder with
 * HorizontalListViewHolder. Each binding holder binds a SectionHeaderBinding.
 */
package app.ui.adapters

import app.ui.adapters.OptionType as AppLanguage
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import databinding.SectionHeaderBinding
import app.section.AdapterConfig
import app.section.BaseListAdapter

class TitleItem : BaseListAdapter {
    /**
     * Set to 0 by the two-argument constructor and to 1 by the one-argument constructor. Every
     * override branches on it to pick its holder classes.
     */
    private val variant: Int
    private val title: String
    private val type: AppLanguage

    constructor(titleName: String) : super(
        AdapterConfig(AdapterConfig().apply {
            layoutResId = 2131559036
            titleLayoutResId = 2131559034
        })
    ) {
        // The one-argument form always uses the shadow type, so it always passes shadow to its
        // nested holder.
        variant = 1
        this.title = titleName
        type = AppLanguage.shadow
    }

    constructor(titleName: String, type: AppLanguage) : super(
        AdapterConfig(AdapterConfig().apply {
            layoutResId = 2131559036
            titleLayoutResId = 2131559034
        })
    ) {
        variant = 0
        this.title = titleName
        this.type = type
    }

    /**
     * Both variants report exactly one item.
     */
    override fun getItemCount(): Int = when (variant) {
        0 -> 1
        else -> 1
    }

    /**
     * The class built here for each variant must match the cast in bindHolder, or binding throws
     * ClassCastException.
     */
    override fun createBindingHolder(view: View): RecyclerView.ViewHolder = when (variant) {
        0 -> {
            val binding = SectionHeaderBinding.bind(view)
            BindingViewHolder4(binding)
        }

        else -> {
            val binding = SectionHeaderBinding.bind(view)
            BannerViewHolder(binding)
        }
    }

    override fun createPlainHolder(view: View): RecyclerView.ViewHolder = when (variant) {
        // The header type is passed on to the nested list holder.
        0 -> OptionListViewHolder(view, type)
        else -> HorizontalListViewHolder(view, type)
    }

    override fun bindHolder(holder: RecyclerView.ViewHolder?) {
        when (variant) {
            0 -> {
                (holder as BindingViewHolder4?)?.let { holderRef ->
                    val binding = holderRef.binding
                    val titleText = binding.titleText as TextView
                    val shadowView = binding.shadowView as TextView
                    titleText.setText(title)
                    (binding.titleText as TextView).setTextSize(14.0f)
                    (binding.subtitleView as TextView).setVisibility(8)
                    // Only the shadow type shows the shadow view and recolors the container. Other
                    // types hide the shadow view.
                    if (type == AppLanguage.shadow) {
                        shadowView.setVisibility(0)
                        (binding.container as LinearLayout).setBackgroundColor(Color.parseColor(
                            "#F2F2F7"
                        ))
                    } else {
                        shadowView.setVisibility(8)
                    }
                }
            }

            else -> {
                (holder as BannerViewHolder?)?.let { holderRef ->
                    val binding = holderRef.binding
                    (binding.titleText as TextView).setText(title)
                    (binding.titleText as TextView).setTextSize(14.0f)
                    (binding.subtitleView as TextView).setVisibility(8)
                }
            }
        }
    }

    override fun refreshHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (variant) {
            // The cast must match the holder type from createPlainHolder for this variant. It
            // reloads that holder's nested adapter in full.
            0 -> (holder as OptionListViewHolder).adapter.notifyDataSetChanged()
            else -> (holder as HorizontalListViewHolder).adapter.notifyDataSetChanged()
        }
    }
}
