/*
 * Concrete expanded item binding that forwards its root and eleven views unchanged to
 * ExpandedItemBaseBinding and tracks pending work in dirtyFlags. executeBindings clears the flag
 * under the instance lock, and hasPendingBindings reads it under the same lock, so the two agree
 * across threads. Because dirtyFlags starts at 0, a new instance reports nothing pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import j.ActionItemBinding;

public final class ExpandedItemBinding extends ExpandedItemBaseBinding {

    // Maps view ids to their index in the bindings array
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();
    static {
        viewIdToIndex.put(2131363612, 1);
        viewIdToIndex.put(2131363613, 2);
        viewIdToIndex.put(2131363000, 3);
        viewIdToIndex.put(2131362121, 4);
        viewIdToIndex.put(2131362911, 5);
        viewIdToIndex.put(2131362856, 6);
        viewIdToIndex.put(2131362504, 7);
        viewIdToIndex.put(2131362565, 8);
        viewIdToIndex.put(2131363079, 9);
        viewIdToIndex.put(2131363078, 10);
        viewIdToIndex.put(2131361920, 11);
        viewIdToIndex.put(2131361917, 12);
        viewIdToIndex.put(2131362442, 13);
    }

    /**
     * Starts at 0, so hasPendingBindings returns false until this is set nonzero.
     */
    public long dirtyFlags;

    public ExpandedItemBinding(View root, TextView title, LinearLayout pb, ImageView label,
            RecyclerView list, ConstraintLayout holder, TextView subtitle, ImageView badge,
            TextView primary, LinearLayout secondary, AvatarBinding anchor, ActionItemBinding item) {
        // Arguments pass through in the same order; the base constructor assigns them to its own
        // differently named fields.
        super(root, title, pb, label, list, holder, subtitle, badge, primary, secondary, anchor, item);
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
