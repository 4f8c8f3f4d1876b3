/*
 * Binds the template download sheet by mapping its views into a 14-slot array and handing eleven
 * of those slots to ListBaseBinding. The constructor clears the holder's tag, sets the root tag,
 * marks the binding dirty and requests a rebind. executeBindings then only resets the flag and
 * writes no values into the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ListItemBinding extends ListBaseBinding {

    // Maps view ids to their index in the bindings array
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();
    static {
        viewIdToIndex.put(2131362992, 1);
        viewIdToIndex.put(2131362444, 2);
        viewIdToIndex.put(2131363565, 3);
        viewIdToIndex.put(2131362024, 4);
        viewIdToIndex.put(2131363611, 5);
        viewIdToIndex.put(2131363610, 6);
        viewIdToIndex.put(2131363614, 7);
        viewIdToIndex.put(2131361983, 8);
        viewIdToIndex.put(2131361982, 9);
        viewIdToIndex.put(2131361984, 10);
        viewIdToIndex.put(2131362459, 11);
        viewIdToIndex.put(2131362458, 12);
        viewIdToIndex.put(2131362460, 13);
    }

    /**
     * Nonzero from the start and set to 1 in the constructor, so a new binding reports pending
     * work until executeBindings runs.
     */
    public long dirtyFlags = -1L;

    public ListItemBinding(View root) {
        // 14 is slot 0 plus the thirteen ids in the table.
        this(root, databinding.BindingUtil.mapBindings(root, 14, viewIdToIndex));
    }

    private ListItemBinding(View root, Object[] bindings) {
        // Slot 0 becomes holder, and the other slots follow the base constructor's order; e.g.
        // slot 9 is label, slot 4 is subtitle and slot 7 is full.
        super(root, (ImageView) bindings[9], (LinearLayout) bindings[8], (RecyclerView) bindings[10],
                (TextView) bindings[4], (ConstraintLayout) bindings[0], (ImageView) bindings[12],
                (LinearLayout) bindings[11], (RecyclerView) bindings[13], (ImageView) bindings[3],
                (ImageView) bindings[6], (RecyclerView) bindings[7]);
                // Runs after super has stored holder, which is the same object as bindings[0].
                this.holder.setTag(null);
        setRootTag(root);
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // Called only after dirtyFlags is set, so hasPendingBindings already returns true by this
        // point.
        requestRebind();
    }

            @Override
    public final void executeBindings() {
            synchronized(this) {
                    dirtyFlags = 0;
            }
    }

            @Override
    public final boolean hasPendingBindings() {
            synchronized(this) {
                    if (dirtyFlags != 0) {
                        return true;
                    }
            }
            return false;
    }

}
