/*
 * This is the concrete binding that PostCardCompactBinding.bind creates from views it has already
 * found; the constructor forwards all 23 arguments unchanged to the parent. It sets no root tag
 * and requests no rebind. mDirtyFlags starts at 0 and the constructor leaves it there, so
 * hasPendingBindings reports false unless the public field is changed.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import app.viewtree.TaggedHolder;

public final class PostCardCompactBindingImpl extends PostCardCompactBinding  {
    /**
     * Holds the same 24 ids in the same slots as PostCardBindingLandImpl's table.
     * PostCardBindingImpl's table maps a different id to slot 4 and numbers the entries that
     * follow, through slot 18, one higher.
     */
    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags;

    static {

        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362915, 1);
        sViewsWithIds.put(2131362467, 2);
        sViewsWithIds.put(2131363049, 3);
        sViewsWithIds.put(2131361861, 4);
        sViewsWithIds.put(2131362347, 5);
        sViewsWithIds.put(2131362020, 6);
        sViewsWithIds.put(2131363574, 7);
        sViewsWithIds.put(2131362350, 8);
        sViewsWithIds.put(2131362349, 9);
        sViewsWithIds.put(2131363575, 10);
        sViewsWithIds.put(2131363588, 11);
        sViewsWithIds.put(2131363550, 12);
        sViewsWithIds.put(2131362164, 13);
        sViewsWithIds.put(2131362137, 14);
        sViewsWithIds.put(2131362138, 15);
        sViewsWithIds.put(2131362006, 16);
        sViewsWithIds.put(2131362005, 17);
        sViewsWithIds.put(2131363333, 18);
        sViewsWithIds.put(2131362504, 19);
        sViewsWithIds.put(2131362106, 20);
        sViewsWithIds.put(2131363239, 21);
        sViewsWithIds.put(2131362254, 22);
        sViewsWithIds.put(2131363231, 23);
        sViewsWithIds.put(2131363038, 24);
    }


    /**
     * No checks are made here; through bind, every view except the label is non-null.
     */
    public PostCardCompactBindingImpl(View root, LinearLayout headerLayout, TextView titleText, LinearLayout footerLayout, ImageView avatarImage, MaterialButton likeButton, ImageView shareImage, TextView commentText, MaterialButton commentButton, ImageView moreImage, TextView dateText, ImageView iconImage, MaterialCardView cardView, TextView labelText, ConstraintLayout rootLayout, TaggedHolder embedded, MaterialButton followButton, ImageView badgeImage, MaterialButton reportButton, View divider, LinearLayout actionLayout, ImageView thumbImage, TextView countText) {
        super(root, headerLayout, titleText, footerLayout, avatarImage, likeButton, shareImage, commentText, commentButton, moreImage, dateText, iconImage, cardView, labelText, rootLayout, embedded, followButton, badgeImage, reportButton, divider, actionLayout, thumbImage, countText);
    }

    @Override
    public final void executeBindings() {
        // Clears any pending bit; no view is updated.
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // Both the reads and the writes of mDirtyFlags hold this object's lock.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

}
