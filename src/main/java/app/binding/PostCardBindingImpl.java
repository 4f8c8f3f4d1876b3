/*
 * Builds a PostCardCompactBinding from an inflated post card. The static table assigns slots 1 to
 * 24, mapBindings fills a 25-slot array, and selected slots are cast into the parent's fields.
 * Slot 1 becomes a TaggedHolder only when a view is present there, and the label argument is
 * always null. Construction ends with the dirty flag set and a rebind requested; executeBindings
 * merely clears the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import app.viewtree.TaggedHolder;

/**
 * Binds the post card layout by mapping view ids to slots. It then hands the views to
 * PostCardCompactBinding in that constructor's parameter order.
 */
public final class PostCardBindingImpl extends PostCardCompactBinding  {
    /**
     * Ids are keys and slot numbers are values; slot 0 has no entry because the constructor reads
     * it as the root ConstraintLayout.
     */
    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362915, 1);
        sViewsWithIds.put(2131362467, 2);
        sViewsWithIds.put(2131363049, 3);
        sViewsWithIds.put(2131362339, 4);
        sViewsWithIds.put(2131361861, 5);
        sViewsWithIds.put(2131362347, 6);
        sViewsWithIds.put(2131362020, 7);
        sViewsWithIds.put(2131363574, 8);
        sViewsWithIds.put(2131362350, 9);
        sViewsWithIds.put(2131362349, 10);
        sViewsWithIds.put(2131363575, 11);
        sViewsWithIds.put(2131363588, 12);
        sViewsWithIds.put(2131363550, 13);
        sViewsWithIds.put(2131362164, 14);
        sViewsWithIds.put(2131362137, 15);
        sViewsWithIds.put(2131362138, 16);
        sViewsWithIds.put(2131362006, 17);
        sViewsWithIds.put(2131362005, 18);
        sViewsWithIds.put(2131363333, 19);
        sViewsWithIds.put(2131362106, 20);
        sViewsWithIds.put(2131363239, 21);
        sViewsWithIds.put(2131362254, 22);
        sViewsWithIds.put(2131363231, 23);
        sViewsWithIds.put(2131363038, 24);
    }


    public PostCardBindingImpl(View root) {
        // 25 covers slot 0 plus slots 1 to 24 from the table.
        this(root, mapBindings(root, 25, sViewsWithIds));
    }

    private PostCardBindingImpl(View root, Object[] bindings) {
        // The order follows the parent constructor, not the slot numbers: for example, slot 5 goes
        // first as headerLayout and slot 18 second as titleText. Slots 4, 8, 14 and 21 are not
        // passed.
        super(root, (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.ImageView) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[20]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (com.google.android.material.button.MaterialButton) bindings[22]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (com.google.android.material.card.MaterialCardView) bindings[2]
            , (android.widget.TextView) null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , bindings[1] != null ? TaggedHolder.bindViews((View) bindings[1]) : null
            , (com.google.android.material.button.MaterialButton) bindings[24]
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[23]
            , (android.view.View) bindings[19]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        // This runs after super, so rootLayout already holds the slot 0 view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        synchronized(this) {
                // 0x1 keeps hasPendingBindings true until executeBindings resets the flag to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // Reads the flag under the same lock that its writers hold, so a thread sees the latest
        // value.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

}
