/*
 * Inflates the avatar item layout and looks up its five child views one after another, stopping at
 * the first one that is absent. When all five are found, it wraps them, with the root cast to
 * RelativeLayout, in an immutable holder. A missing view ends in a NullPointerException that names
 * that view's resource. As a result, a layout change that drops or renames one of these views
 * fails at inflation rather than on later use.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.csdn.roundview.RoundImageView;
import com.google.android.material.card.MaterialCardView;

import views.ViewFinder;

public final class ItemAvatarBinding {
    public final RelativeLayout rootLayout;
    public final MaterialCardView cardView;
    public final ImageView imageView;
    public final TextView titleText;
    public final RoundImageView avatarView;
    public final RoundImageView thumbView;

    public ItemAvatarBinding(RelativeLayout root, MaterialCardView cardView, ImageView imageView, TextView titleText, RoundImageView avatarView, RoundImageView thumbView) {
        this.rootLayout = root;
        this.cardView = cardView;
        this.imageView = imageView;
        this.titleText = titleText;
        this.avatarView = avatarView;
        this.thumbView = thumbView;
    }

    public static ItemAvatarBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false, so the parent only supplies layout parameters and the caller must
        // add the returned root itself.
        View inflate = layoutInflater.inflate(2131558840, viewGroup, false);
        // i holds the id being looked up, so a missing view can be reported by name
        int i = 2131362467;
        MaterialCardView cardView = (MaterialCardView) ViewFinder.findChildView(2131362467, inflate);
        if (cardView != null) {
            i = 2131362468;
            ImageView imageView = (ImageView) ViewFinder.findChildView(2131362468, inflate);
            if (imageView != null) {
                i = 2131362953;
                TextView titleText = (TextView) ViewFinder.findChildView(2131362953, inflate);
                if (titleText != null) {
                    i = 2131362999;
                    RoundImageView avatarView = (RoundImageView) ViewFinder.findChildView(2131362999, inflate);
                    if (avatarView != null) {
                        i = 2131363041;
                        RoundImageView thumbView = (RoundImageView) ViewFinder.findChildView(2131363041, inflate);
                        if (thumbView != null) {
                            return new ItemAvatarBinding((RelativeLayout) inflate, cardView, imageView, titleText, avatarView, thumbView);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returns null; i then holds that lookup's id. For example, if
        // the card and image were found but the title was not, i holds the title text's id.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
