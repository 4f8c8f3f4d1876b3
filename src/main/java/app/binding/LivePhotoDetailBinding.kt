/*
 * Holds typed references to every view of the live photo detail layout, so callers read fields
 * instead of looking views up. inflate builds the layout and hands it to bind, and bind resolves
 * each field once. The constructor is positional, so the order of the child calls in bind must
 * match the order of the fields. A layout without one of these ids fails at bind time, not when
 * the field is first used.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.ui.PlayerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.sytenia.R

/**
 * The views of activity_live_photo_detail: the live photo card (image and player), its counts and
 * creator, the action icons, the price row and the apply button with its release/restriction notes.
 */
class LivePhotoDetailBinding(
    val root: ConstraintLayout,
    val backBtn: ImageView,
    val titleText: TextView,
    val panel: MaterialCardView,
    val imageView: ImageView,
    val container: PlayerView,
    val premiumBadge: ImageView,
    val favBtn: ImageView,
    val extraText: TextView,
    val caption: TextView,
    val viewCountText: TextView,
    val collectionBtn: ImageView,
    val shareBtn: ImageView,
    val moreBtn: ImageView,
    val footer: LinearLayout,
    val avatarImageView: ImageView,
    val badgeText: TextView,
    val userNameText: TextView,
    val dateText: TextView,
    val priceContainer: LinearLayout,
    val priceLabel: TextView,
    val restrictionText: TextView,
    val releaseInfoText: TextView,
    val applyBtn: MaterialButton,
) {
    companion object {
        /**
         * Inflates with a null parent, so the root is not attached and its own layout_ attributes
         * get no parent layout params; the caller must set it as content or add it itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LivePhotoDetailBinding =
            bind(inflater.inflate(R.layout.activity_live_photo_detail, null, false))

        /**
         * The root cast runs first, so a non-ConstraintLayout root fails with ClassCastException
         * before any child is looked up; otherwise arguments are evaluated in order, and the first
         * absent id is the one named.
         */
        @JvmStatic
        fun bind(view: View): LivePhotoDetailBinding {
            // findViewById searches the root and all its descendants, so an id may sit at any
            // depth; T is inferred from each constructor parameter, and a view of another type
            // fails with ClassCastException at that argument.
            fun <T : View> child(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Fields pair with ids only by position, and some names differ from their ids:
            // extraText takes lpd_fav_count_text, and caption takes lpd_views_text.
            return LivePhotoDetailBinding(
                view as ConstraintLayout,
                child(R.id.lpd_back_btn),
                child(R.id.lpd_title_text),
                child(R.id.lpd_panel),
                child(R.id.lpd_image_view),
                child(R.id.lpd_player_view),
                child(R.id.lpd_premium_badge),
                child(R.id.lpd_fav_btn),
                child(R.id.lpd_fav_count_text),
                child(R.id.lpd_views_text),
                child(R.id.lpd_view_count_text),
                child(R.id.lpd_collection_btn),
                child(R.id.lpd_share_btn),
                child(R.id.lpd_more_btn),
                child(R.id.lpd_footer),
                child(R.id.lpd_avatar_image_view),
                child(R.id.lpd_badge_text),
                child(R.id.lpd_user_name_text),
                child(R.id.lpd_date_text),
                child(R.id.lpd_price_container),
                child(R.id.lpd_price_label),
                child(R.id.lpd_restriction_text),
                child(R.id.lpd_release_info_text),
                child(R.id.lpd_apply_btn),
            )
        }
    }
}
