/*
 * Shows a fixed palette of hex swatches as buttons and marks the swatch equal to the colour
 * WidgetStore holds for the current ownership. ownership is read on each bind to pick that stored
 * colour, and on each tap to set WidgetStore.owner before the host context, which must be a
 * ColorClickListener, gets the position and hex string. Position 0 hides its mark and instead
 * shows an icon tinted from the stored colour.
 */
package app.ui.adapters

import app.ui.mixed.ColorClickListener
import app.ui.adapters.OptionType as AppLanguage
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.sytenia.R
import com.sytenia.entity.UIColor
import app.binding.common.WidgetAdapterBinding
import logging.Logger
import views.ViewFinder
import app.widget4.WidgetStore
import java.util.Locale

class ColorAdapter(
    val context: Context
) : RecyclerView.Adapter<ConstraintLayoutHolder>() {
    /**
     * 48 #RRGGBB strings, each accepted by Color.parseColor; positions 0 and 1 are both white.
     */
    val colors: List<String> = listOf(
        "#ffffff",
        "#ffffff",

        "#c4c4c4",
        "#5B5B5B",
        "#000000",

        "#ffdcdc",
        "#ffd2d2",
        "#ff8787",
        "#ff0000",
        "#DA0000",
        "#660000",
        "#A4837A",


        "#d5c3b4",
        "#f1e4cd",
        "#dba144",
        "#fca600",
        "#ffd585",
        "#fffd9f",
        "#fff900",


        "#dcf9a7",
        "#6fff00",
        "#4dcb00",
        "#358c00",

        "#b2c2bb",
        "#c5f8e4",
        "#befeff",
        "#00f5f9",

        "#d0efff",
        "#cddff6",
        "#4392f7",
        "#006bf4",
        "#00449c",

        "#b0a9c7",
        "#dad8ff",
        "#f8e6ff",
        "#efc7ff",
        "#cf57ff",
        "#b600ff",
        "#661187",

        "#ff00c7",
        "#ff006a",
        "#ff82b6",
        "#fecce3",
        "#ff95c1",
        "#f6d7e4",
        "#fcd9d6",

        "#D6BFBF",
        "#ac9fa2",
    )
    /**
     * Read on every bind and every tap; after changing it, the rows must be rebound for the mark
     * to move.
     */
    var ownership = AppLanguage.unowned

    @SuppressLint("ResourceType", "SetTextI18n")
    override fun onBindViewHolder(holder: ConstraintLayoutHolder, position: Int) {
        val item = colors[position]
        val radioButton = holder.binding.textView as MaterialButton
        // Holders are recycled, so this clears the icon a holder may still carry from position 0.
        radioButton.icon = null
        // Picked by enum ordinal: 1 gives the secondary colour, 2 the primary, 3 the accent, and
        // anything else UIColor.darkText.
        val app = when (ownership.ordinal) {
            1 -> WidgetStore.secondaryColor
            2 -> WidgetStore.primaryColor
            3 -> WidgetStore.accentColor
            else -> UIColor.darkText
        }
        val color = Color.parseColor(item)
        // Exact string match, so case counts: a stored "#5b5b5b" marks nothing even though
        // "#5B5B5B" is listed. A stored "#ffffff" marks only position 1, because position 0 always
        // hides its mark.
        val isSelected = item == app

        if (position == 0) {
            radioButton.setBackgroundColor(color)
            radioButton.setIconResource(R.drawable.ic_default_scale)

            Logger.debug()
            val accentColor = when {
                // white or black get a light gray tint
                app.lowercase(Locale.ROOT).contains("ffffff") || app.lowercase(Locale.ROOT)
                    .contains("000000") -> {
                    Color.LTGRAY
                }

                else -> {
                    val colorStr = app.replace("#", "")
                    // Counts the digits after removing '#': "#11223380" has 8 and is read as
                    // "#80112233". Any length other than 6 or 8 gives a transparent tint.
                    when (colorStr.length) {
                        6 -> Color.parseColor(app)

                        // AARRGGBB is read from the stored RRGGBBAA order
                        8 -> try {
                            Color.parseColor(
                                "#" + colorStr.substring(6, 8) +
                                        colorStr.substring(0, 2) +
                                        colorStr.substring(2, 4) +
                                        colorStr.substring(4, 6)
                            )
                        } catch (e: Exception) {
                            Color.TRANSPARENT
                        }

                        else -> Color.TRANSPARENT
                    }
                }
            }

            radioButton.iconTint = ColorStateList.valueOf(accentColor)

            (holder.binding.imageView as MaterialButton).isInvisible = true

        } else {
            radioButton.setBackgroundColor(color)
            // Only the second white swatch gets an outline of width 1. Every later swatch resets
            // it to 0, so a recycled holder does not keep it.
            radioButton.strokeWidth = if(position == 1) {
                1
            }else {
                0
            }
            (holder.binding.imageView as MaterialButton).isInvisible = !isSelected
        }

        // If the host is not a ColorClickListener, the cast throws ClassCastException. The owner
        // is written before the call.
        radioButton.setOnClickListener {
            // The colour this list shows is the one the pick goes to (WidgetActionHandler kind 3 stores by WidgetStore.owner).
            WidgetStore.owner = when (ownership) { AppLanguage.backColor -> AdapterOwner.primary; AppLanguage.themeColor -> AdapterOwner.secondary; AppLanguage.shadow -> AdapterOwner.accent; else -> AdapterOwner.unowned }
            (context as ColorClickListener).onColorClick(position, item)
        }
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    /**
     * Finds both buttons by id in turn. missingId tracks the lookup under way, so the
     * NullPointerException names the first view that is absent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConstraintLayoutHolder {
        // Create a new view, which defines the UI of the list item
        val view = kotlin.collections.c_2.inflate(parent, "parent", 2131559029, parent, false)
        var missingId = 2131361886
        val button = ViewFinder.findChildViewById(2131361886, view) as MaterialButton?
        if (button != null) {
            missingId = 2131362127
            val button1 = ViewFinder.findChildViewById(2131362127, view) as MaterialButton?
            if (button1 != null) {
                val binding = WidgetAdapterBinding(view as ConstraintLayout, button, button1)
                return ConstraintLayoutHolder(binding)
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
