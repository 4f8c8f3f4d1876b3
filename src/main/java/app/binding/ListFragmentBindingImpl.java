/*
 * Concrete binding for the list screen. viewIdMap assigns four view ids to slots 1 to 4,
 * mapBindings fills a 5-slot array from the root, and the private constructor passes those slots
 * to ListFragmentBinding, with slot 0 as the root ConstraintLayout. dirtyFlags is set on
 * construction, reported by hasPendingBindings and cleared by executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import databinding.BindingUtil;

public final class ListFragmentBindingImpl extends ListFragmentBinding {

    public long dirtyFlags = -1;
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(2131362569, 1);
        viewIdMap.put(2131361920, 2);
        viewIdMap.put(2131361919, 3);
        viewIdMap.put(2131363557, 4);
    }


    public ListFragmentBindingImpl(View rootView0) {
        this(rootView0, BindingUtil.mapBindings(rootView0, 5, viewIdMap));
    }

    private ListFragmentBindingImpl(View rootView0, Object[] id_List) {
        // Slot order differs from field order: id_List[3] becomes titleText, [2] emptyLayout, [1]
        // divider and [4] recyclerView.
        super(rootView0,  (TextView) id_List[3], (LinearLayout) id_List[2], (View) id_List[1], (RecyclerView) id_List[4]
                );
        ((ConstraintLayout) id_List[0]).setTag(null);
        setRootTag(rootView0);
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
