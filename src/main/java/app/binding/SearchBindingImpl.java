/*
 * Binds the search layout by mapping seven ids to slots, filling an 8-slot array and passing five
 * selected slots to SearchBinding. It then marks a bind as pending, and executeBindings only
 * clears that mark. Slot 0 is cast to ConstraintLayout as the root.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

public final class SearchBindingImpl extends SearchBinding  {
    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363204, 1);
        sViewsWithIds.put(2131363614, 2);
        sViewsWithIds.put(2131362584, 3);
        sViewsWithIds.put(2131361920, 4);
        sViewsWithIds.put(2131362501, 5);
        sViewsWithIds.put(2131362502, 6);
        sViewsWithIds.put(2131362141, 7);
    }


    public SearchBindingImpl(View root) {
        this(root, mapBindings(root, 8, sViewsWithIds));
    }

    private SearchBindingImpl(View root, Object[] bindings) {
        // The order follows SearchBinding's parameters: slot 4 is the container, 7 the button, 3
        // the empty text, 1 the search view and 2 the list. Slots 5 and 6 are not passed.
        super(root, (android.widget.LinearLayout) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.SearchView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        synchronized(this) {
                // Set under the lock so that hasPendingBindings on another thread sees it.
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
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

}
