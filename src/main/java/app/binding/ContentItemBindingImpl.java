/*
 * Binds a content item layout: the static table maps each view id to a slot, mapBindings fills a
 * 20-slot array from the root view, and the private constructor casts chosen slots into the
 * parent's typed fields. Slot 0 is cast to ConstraintLayout, so a layout with another root type
 * fails with ClassCastException. After construction the binding marks itself dirty and requests a
 * rebind; executeBindings only clears the flag, so no data is pushed into the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

public final class ContentItemBindingImpl extends EditWidgetBinding  {
    /**
     * Ids are keys and slot numbers are values; slot 0 has no entry because the constructor reads
     * it as the root layout.
     */
    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363000, 1);
        sViewsWithIds.put(2131362121, 2);
        sViewsWithIds.put(2131362911, 3);
        sViewsWithIds.put(2131363247, 4);
        sViewsWithIds.put(2131362935, 5);
        sViewsWithIds.put(2131362569, 6);
        sViewsWithIds.put(2131363050, 7);
        sViewsWithIds.put(2131362467, 8);
        sViewsWithIds.put(2131362366, 9);
        sViewsWithIds.put(2131362468, 10);
        sViewsWithIds.put(2131363567, 11);
        sViewsWithIds.put(2131362386, 12);
        sViewsWithIds.put(2131362506, 13);
        sViewsWithIds.put(2131363099, 14);
        sViewsWithIds.put(2131363239, 15);
        sViewsWithIds.put(2131362104, 16);
        sViewsWithIds.put(2131363231, 17);
        sViewsWithIds.put(2131363038, 18);
        sViewsWithIds.put(2131362025, 19);
    }


    public ContentItemBindingImpl(View root) {
        // 20 is the array size: slot 0 plus the 19 mapped ids, so a smaller number would leave no
        // room for the highest slots.
        this(root, mapBindings(root, 20, sViewsWithIds));
    }

    private ContentItemBindingImpl(View root, Object[] bindings) {
        // Slots are passed in the order of EditWidgetBinding's constructor parameters, not in
        // numeric order; slots 1, 3, 7, 13 and 15 are not passed on.
        super(root, (android.widget.TextView) bindings[19]
            , (com.google.android.material.button.MaterialButton) bindings[16]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.ImageView) bindings[12]
            , (com.google.android.material.card.MaterialCardView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (com.google.android.material.button.MaterialButton) bindings[17]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[11]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        synchronized(this) {
                // Bit 0x1 marks the initial bind as pending, so hasPendingBindings returns true
                // until executeBindings resets the flag to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        // The lock pairs with the one in hasPendingBindings, so a reader on another thread sees
        // the cleared value.
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

}
