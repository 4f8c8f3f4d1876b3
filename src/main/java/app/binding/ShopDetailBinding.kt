/*
 * Holds typed references to the shop detail layout's views, with four small holder classes
 * grouping the thumbnail, the notice panel, the check row and the info rows. inflate creates the
 * layout and passes it to bind, which resolves every id, nested groups included, from the same
 * root. Construction is positional throughout, so each holder's arguments must stay in the same
 * order as its fields. One missing id fails the whole bind.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.sytenia.R

/**
 * The views of activity_shop_detail: title rows, the preview list, counts, the notice panel, the
 * check row, the release/partner info rows, the price row and the set button.
 */
class ShopDetailBinding(
    val root: ConstraintLayout,
    val title: TextView,
    val subtitle: TextView,
    val caption: TextView,
    val footnote: TextView,
    val note: TextView,
    val overlay: ImageView,
    val favBtn: ImageView,
    val collectionBtn: ImageView,
    val footer: LinearLayout,
    val detailRow: LinearLayout,
    val contentBox: LinearLayout,
    val previewList: RecyclerView,
    val thumbnail: Thumbnail,
    val panel: Panel,
    val container: Check,
    val extraText: InfoRows,
    val bottomBar: LinearLayout,
    val priceLayout: LinearLayout,
    val priceText: TextView,
    val mainCta: MaterialButton,
    val setBtn: MaterialButton,
) {
    /** The notice panel: its root, an error line and the note label. */
    class Panel(val root: LinearLayout, val error: TextView, val label: TextView)

    /** The check row: a link text, an icon and the verify views. */
    class Check(
        val truncate: TextView,
        val unzoom: ImageView,
        val verifyContainer: LinearLayout,
        val check: ImageView,
        val verify: TextView,
    )

    /** The thumbnail holder. */
    class Thumbnail(val thumbnail: ImageView)

    /** The release date, delivery, partner and please-note rows. */
    class InfoRows(
        val timestampRow: LinearLayout,
        val timestampView: TextView,
        val deliveryRow: LinearLayout,
        val deliveryView: TextView,
        val partnerRow: LinearLayout,
        val pleaseNoteView: TextView,
    )

    companion object {
        /**
         * Inflates with no parent, so the root is not attached and its layout_ attributes get no
         * parent layout params; the caller places it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ShopDetailBinding =
            bind(inflater.inflate(R.layout.activity_shop_detail, null, false))

        /**
         * The ConstraintLayout cast of the root is evaluated before any lookup; after it, the
         * arguments run top to bottom, so the first absent id in that order is the one reported.
         */
        @JvmStatic
        fun bind(view: View): ShopDetailBinding {
            // findViewById searches the root's whole subtree; T comes from the receiving
            // parameter, so a view of another type fails with ClassCastException at that argument
            // rather than here.
            fun <T : View> child(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Several names differ from their ids: caption takes sd_fav_count_text, footnote takes
            // sd_view_count_text, overlay takes sd_premium_overlay, container is the Check group,
            // and extraText is the InfoRows group. The holders are built inline with the same
            // child lookup, so their views may sit anywhere under the root.
            return ShopDetailBinding(
                view as ConstraintLayout,
                child(R.id.sd_title),
                child(R.id.sd_subtitle),
                child(R.id.sd_fav_count_text),
                child(R.id.sd_view_count_text),
                child(R.id.sd_note),
                child(R.id.sd_premium_overlay),
                child(R.id.sd_fav_btn),
                child(R.id.sd_collection_btn),
                child(R.id.sd_footer),
                child(R.id.sd_detail_row),
                child(R.id.sd_content_box),
                child(R.id.sd_preview_list),
                Thumbnail(child(R.id.sd_thumbnail)),
                Panel(child(R.id.sd_panel), child(R.id.sd_panel_error), child(R.id.sd_panel_label)),
                Check(
                    child(R.id.sd_check_link),
                    child(R.id.sd_check_icon),
                    child(R.id.sd_verify_container),
                    child(R.id.sd_check),
                    child(R.id.sd_verify),
                ),
                InfoRows(
                    child(R.id.sd_timestamp_row),
                    child(R.id.sd_timestamp_text),
                    child(R.id.sd_delivery_row),
                    child(R.id.sd_delivery_text),
                    child(R.id.sd_partner_row),
                    child(R.id.sd_please_note_text),
                ),
                child(R.id.sd_bottom_bar),
                child(R.id.sd_price_layout),
                child(R.id.sd_price_text),
                child(R.id.sd_main_cta),
                child(R.id.sd_set_btn),
            )
        }
    }
}
