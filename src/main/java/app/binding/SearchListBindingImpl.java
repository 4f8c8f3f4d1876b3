/*
 * Binds the searchable list layout: six ids map to slots 1 to 6, mapBindings fills a 7-slot array,
 * and four slots go to SearchListBinding's constructor. Construction marks one bind as pending,
 * which executeBindings clears without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

public final class SearchListBindingImpl extends SearchListBinding  {
    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363204, 1);
        sViewsWithIds.put(2131362100, 2);
        sViewsWithIds.put(2131362584, 3);
        sViewsWithIds.put(2131362274, 4);
        sViewsWithIds.put(2131362273, 5);
        sViewsWithIds.put(2131362271, 6);
    }


    public SearchListBindingImpl(View root) {
        this(root, mapBindings(root, 7, sViewsWithIds));
    }

    private SearchListBindingImpl(View root, Object[] bindings) {
        // The order follows the parent's parameters: slot 2 is the list, 4 the container, 3 the
        // empty text and 1 the search view. Slots 5 and 6 are not passed.
        super(root, (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.SearchView) bindings[1]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        synchronized(this) {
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
