/*
 * Holds the views of a post card as final fields and offers bind, which finds each view and builds
 * a PostCardBindingLandImpl from them. The lookups start at the top of the hierarchy that holds
 * the given view rather than at that view, while the given view itself becomes the root layout.
 * The accessor methods at the end expose some of the fields under other names.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.sytenia.R;
import com.google.android.material.card.MaterialCardView;

import databinding.BindingUtil;
import app.viewtree.TaggedHolder;

public abstract class PostCardBinding extends BindingUtil {
    public static final int DEFAULT_TAG = 0;
    public final LinearLayout headerLayout;
    public final TextView titleText;
    public final LinearLayout footerLayout;
    public final ImageView avatarImage;
    public final MaterialButton likeButton;
    public final ImageView shareImage;
    public final TextView commentText;
    public final MaterialButton commentButton;
    public final ImageView moreImage;
    public final TextView dateText;
    public final ImageView iconImage;
    public final MaterialCardView cardView;
    public final ConstraintLayout rootLayout;
    public final TaggedHolder includedLayout;
    public final MaterialButton followButton;
    public final ImageView badgeImage;
    public final MaterialButton reportButton;
    public final View divider;
    public final LinearLayout actionLayout;
    public final ImageView thumbImage;
    public final TextView countText;

    /**
     * Argument order must match every caller: PostCardBindingLandImpl passes its parameters
     * straight through, and bind builds them in this same order.
     */
    public PostCardBinding(View root, LinearLayout headerLayout, TextView titleText, LinearLayout footerLayout, ImageView avatarImage, MaterialButton likeButton, ImageView shareImage, TextView commentText, MaterialButton commentButton, ImageView moreImage, TextView dateText, ImageView iconImage, MaterialCardView cardView, TextView labelText, ConstraintLayout rootLayout, TaggedHolder embedded, MaterialButton followButton, ImageView badgeImage, MaterialButton reportButton, View divider, LinearLayout actionLayout, ImageView thumbImage, TextView countText2) {
        super(root, 0, null);
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.footerLayout = footerLayout;
        this.avatarImage = avatarImage;
        this.likeButton = likeButton;
        this.shareImage = shareImage;
        this.commentText = commentText;
        this.commentButton = commentButton;
        this.moreImage = moreImage;
        this.dateText = dateText;
        this.iconImage = iconImage;
        this.cardView = cardView;
        this.rootLayout = rootLayout;
        this.includedLayout = embedded;
        this.followButton = followButton;
        this.badgeImage = badgeImage;
        this.reportButton = reportButton;
        this.divider = divider;
        this.actionLayout = actionLayout;
        this.thumbImage = thumbImage;
        this.countText = countText2;
    }

    /**
     * Binds the card's views, looked up from the window that holds [view], by the slots the app's
     * data-binding mapper gives this binding; a missing view fails with its name.
     */
    public static PostCardBinding bind(View view) {
        // getRootView returns the topmost ancestor, or the view itself when it has no parent, so
        // all the card's views must be reachable from w.
        View w = view.getRootView();
        // Only the label uses plain findViewById and so may be null; every other lookup goes
        // through find and throws. view is cast to ConstraintLayout, and the included layout is
        // found first and then handed to TaggedHolder.bind.
        return new PostCardBindingLandImpl(view, find(w, R.id.post_header_layout), find(w, R.id.header_text),
                find(w, R.id.base_parent_layout), find(w, R.id.avatar_icon_image), find(w, R.id.post_like_button),
                find(w, R.id.comment_icon_image), find(w, R.id.post_comment_text), find(w, R.id.ad_close_btn),
                find(w, R.id.fav_image), find(w, R.id.fav_count_text), find(w, R.id.fav_icon_image),
                find(w, R.id.card_view), w.findViewById(R.id.post_label_text), (ConstraintLayout) view,
                TaggedHolder.bind(find(w, R.id.post_included_layout)), find(w, R.id.premium_btn), find(w, R.id.more_icon_image),
                find(w, R.id.confirm_button), find(w, R.id.button_overlay), find(w, R.id.share_layout),
                find(w, R.id.share_icon_image), find(w, R.id.sub_text));
    }

    /**
     * T is inferred from the constructor parameter each call fills, so a view of another class
     * fails with ClassCastException at that call.
     */
    private static <T extends View> T find(View window, int id) {
        T found = window.findViewById(id);
        if (found == null) {
            // getResourceName turns the numeric id into its package:type/name form, so the message
            // shows a readable name.
            throw new NullPointerException("Missing required view with ID: " + window.getResources().getResourceName(id));
        }
        return found;
    }

    // The names the record widget dialog reads these views by.
    public MaterialButton getSetBtn() { return reportButton; }
    /**
     * getSetBtn, getFavBtn and getPreviewImageView return different fields than the accessors of
     * the same names in PostCardCompactBinding; getBookmarkBtn returns moreImage in both classes.
     */
    public ImageView getFavBtn() { return shareImage; }
    public ImageView getBookmarkBtn() { return moreImage; }
    public ImageView getPreviewImageView() { return avatarImage; }
}
