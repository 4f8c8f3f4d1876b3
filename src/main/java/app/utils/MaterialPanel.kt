/*
 * Shows the theme's Material colour roles in a vertical list. Each role pairs a label with the
 * attribute of its fill and the attribute of the text drawn on it. The companion's items holds the
 * roles in display order.
 */
package app.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.mixed.MultiTypeAdapter

/** The material colour page: one row a colour role of the current theme. */
class MaterialPanel(context: Context) : RecyclerView(context) {

    /**
     * The layout manager and adapter are both set at construction, so nothing else has to be
     * called before the panel is shown; the adapter gets only the context.
     */
    init {
        layoutManager = LinearLayoutManager(context)
        adapter = MultiTypeAdapter(context)
    }

    /** A colour role: its name, the attribute of its text colour and of its fill. */
    class Item(val label: String, val textColorAttr: Int, val backgroundAttr: Int)

    companion object {

        /**
         * There are nine roles. Primary and Error take their fill attribute from appcompat,
         * Background from the platform's colorBackground, and the rest from the Material library;
         * every text attribute is a Material colorOn attribute.
         */
        val items: List<Item> = listOf(
            Item("Primary", com.google.android.material.R.attr.colorOnPrimary, androidx.appcompat.R.attr.colorPrimary),
            Item("Primary Container", com.google.android.material.R.attr.colorOnPrimaryContainer, com.google.android.material.R.attr.colorPrimaryContainer),
            Item("Secondary", com.google.android.material.R.attr.colorOnSecondary, com.google.android.material.R.attr.colorSecondary),
            Item("Secondary Container", com.google.android.material.R.attr.colorOnSecondaryContainer, com.google.android.material.R.attr.colorSecondaryContainer),
            Item("Tertiary", com.google.android.material.R.attr.colorOnTertiary, com.google.android.material.R.attr.colorTertiary),
            Item("Tertiary Container", com.google.android.material.R.attr.colorOnTertiaryContainer, com.google.android.material.R.attr.colorTertiaryContainer),
            Item("Error", com.google.android.material.R.attr.colorOnError, androidx.appcompat.R.attr.colorError),
            Item("Surface", com.google.android.material.R.attr.colorOnSurface, com.google.android.material.R.attr.colorSurface),
            Item("Background", com.google.android.material.R.attr.colorOnBackground, android.R.attr.colorBackground)
        )
    }
}
