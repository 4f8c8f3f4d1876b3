/*
 * Holds the views of one inflated screen in a map from a view name to the view, and each named
 * getter reads its view from that map. The public constructors pair positional parts with the name
 * list that ORDERS keeps for the given tag. The two inflate factories instead look the views up by
 * resource id and pass tags 0 and 1, which ORDERS does not list. Every getter goes through part,
 * so asking for a name the screen did not supply fails when that getter is read, not at
 * construction.
 */
package app.format

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sytenia.R

/**
 * The views of one of several screens, kept by the names that screen reads them under. The tag
 * says which screen's order the constructor's parts come in.
 */
class CompactWidgetBinding private constructor(
    @JvmField val root: View,
    private val parts: Map<String, Any?>,
    @JvmField val tag: Int,
) {
    /** A screen of seven parts (tag 8: the profile editor). */
    constructor(root: View, p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?, p7: Any?, tag: Int) :
        this(root, named(tag, listOf(p1, p2, p3, p4, p5, p6, p7)), tag)

    /** A screen of eight parts (tag 5: reminders, 4: group detail, 10: channel widget). */
    constructor(root: View, p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?, p7: Any?, p8: Any?, tag: Int) :
        this(root, named(tag, listOf(p1, p2, p3, p4, p5, p6, p7, p8)), tag)

    /**
     * Throws both when the name is absent and when its stored value is null, as for a null
     * positional part or a view id that findViewById did not find in the layout.
     */
    private fun part(name: String): Any = parts[name] ?: throw IllegalStateException("No view '$name' in this layout (tag $tag)")

    /**
     * Returns the constructor's root view; the parts entry that the tag 10 order stores under this
     * same name is not read here.
     */
    val rootLayout: View get() = root

    // Profile editor (8).
    val avatarImageView: View get() = part("avatarImageView") as View
    /**
     * These casts throw ClassCastException when the stored part is not a View.
     */
    val biographyEditText: View get() = part("biographyEditText") as View
    val cancelButton: View get() = part("cancelButton") as View
    val linkEditText: View get() = part("linkEditText") as View
    val nameEditText: View get() = part("nameEditText") as View
    val profileBackLayout: View get() = part("profileBackLayout") as View
    val saveButton: View get() = part("saveButton") as View

    // Reminders (5).
    val firstView: View get() = part("firstView") as View
    val primaryButton: View get() = part("primaryButton") as View
    val secondView: View get() = part("secondView") as View
    val emptyText: View get() = part("emptyText") as View
    val secondaryButton: View get() = part("secondaryButton") as View
    val searchView: View get() = part("searchView") as View

    // Group detail (4).
    val chatGridView: View get() = part("chatGridView") as View
    val infoButton: View get() = part("infoButton") as View
    val firstPlainView: View get() = part("firstPlainView") as View
    val secondPlainView: View get() = part("secondPlainView") as View
    /**
     * Returned without a cast, so the part in the sixth place of the tag 4 order can be of any
     * type.
     */
    val actionRow: Any get() = part("actionRow")

    // Channel widget (10).
    val channelImageView: View get() = part("channelImageView") as View
    val channelTitleTextView: View get() = part("channelTitleTextView") as View
    val dateTextView: View get() = part("dateTextView") as View
    val durationTextView: View get() = part("durationTextView") as View
    val thumbnailFrame: View get() = part("thumbnailFrame") as View
    val thumbnailImageView: View get() = part("thumbnailImageView") as View
    val titleTextView: View get() = part("titleTextView") as View

    // Shared by several screens, and the list screen (ui_list_screen) and user screen (ui_user_profile).
    val recyclerView: RecyclerView get() = part("recyclerView") as RecyclerView
    /**
     * imageView comes from the tag 5 order or the user screen; backButton and titleText come from
     * the tag 4 order or the user screen.
     */
    val imageView: View get() = part("imageView") as View
    val backButton: View get() = part("backButton") as View
    val titleText: View get() = part("titleText") as View
    val actionButton: View get() = part("actionButton") as View
    val linearLayout: View get() = part("linearLayout") as View
    val progressBar: View get() = part("progressBar") as View
    /**
     * Both this getter and its alias swipeRefreshLayout are filled only by the list-screen
     * factory.
     */
    val swipeRefresh: SwipeRefreshLayout get() = part("swipeRefresh") as SwipeRefreshLayout
    val swipeRefreshLayout: SwipeRefreshLayout get() = swipeRefresh
    val noticeContainer: View get() = part("noticeContainer") as View
    val noticeText: TextView get() = part("noticeText") as TextView
    val retryButton: View get() = part("retryButton") as View
    /**
     * nameText, descriptionText, urlText and shareButton are found only by the user-screen
     * factory.
     */
    val nameText: View get() = part("nameText") as View
    val descriptionText: View get() = part("descriptionText") as View
    val urlText: View get() = part("urlText") as View
    val shareButton: View get() = part("shareButton") as View

    companion object {
        /**
         * Each list gives, by position, the name of the constructor part in that place; tag 8
         * names seven parts, and tags 5, 4 and 10 name eight.
         */
        private val ORDERS = mapOf(
            8 to listOf("avatarImageView", "biographyEditText", "cancelButton", "linkEditText", "nameEditText", "profileBackLayout", "saveButton"),
            5 to listOf("firstView", "primaryButton", "secondView", "emptyText", "secondaryButton", "recyclerView", "imageView", "searchView"),
            4 to listOf("chatGridView", "backButton", "infoButton", "firstPlainView", "secondPlainView", "actionRow", "titleText", "actionButton"),
            10 to listOf("rootLayout", "channelImageView", "channelTitleTextView", "dateTextView", "durationTextView", "thumbnailFrame", "thumbnailImageView", "titleTextView"),
        )

        private fun named(tag: Int, values: List<Any?>): Map<String, Any?> {
            // Only the secondary constructors reach this lookup, so tags 0 and 1 from the
            // factories need no entry.
            val names = ORDERS[tag] ?: throw IllegalArgumentException("Unknown layout tag $tag")
            // zip stops at the shorter list: for tag 8 with p1 to p7, avatarImageView maps to p1
            // and saveButton to p7, and an eighth part would be dropped.
            return names.zip(values).toMap()
        }

        /**
         * A view not found under its id is stored as null, and part throws only when that name is
         * read.
         */
        private fun byId(view: View, vararg names: Pair<String, Int>): Map<String, Any?> =
            names.associate { (name, id) -> name to view.findViewById<View>(id) }

        /** The list screen (ui_list_screen): list, refresh, progress, notice and buttons. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): CompactWidgetBinding {
            // attachToRoot is false, so the parent only supplies layout params and the caller
            // attaches the view.
            val view = inflater.inflate(R.layout.ui_list_screen, parent, false)
            return CompactWidgetBinding(
                view,
                byId(
                    view, "recyclerView" to R.id.recyclerView, "swipeRefresh" to R.id.swipeRefresh,
                    "progressBar" to R.id.progressBar, "noticeContainer" to R.id.noticeContainer,
                    "noticeText" to R.id.noticeText, "retryButton" to R.id.retryButton,
                    "actionButton" to R.id.actionButton, "linearLayout" to R.id.linearLayout,
                ),
                0,
            )
        }

        /** The user screen (ui_user_profile). */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CompactWidgetBinding {
            // With no parent, the root's layout_ attributes from XML are not turned into layout
            // params.
            val view = inflater.inflate(R.layout.ui_user_profile, null, false)
            return CompactWidgetBinding(
                view,
                byId(
                    view, "titleText" to R.id.titleText, "nameText" to R.id.nameText,
                    "descriptionText" to R.id.descriptionText, "urlText" to R.id.urlText,
                    "imageView" to R.id.imageView, "backButton" to R.id.backButton, "shareButton" to R.id.shareButton,
                ),
                1,
            )
        }
    }
}
