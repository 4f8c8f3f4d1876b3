/*
 * Binds a compact item layout whose root and ten child views are handed in directly and passed
 * unchanged to CompactBaseBinding. dirtyFlags has no initializer, so it starts at 0, and
 * hasPendingBindings reports false until the flag is set nonzero. executeBindings only resets the
 * flag to 0, under the instance lock that hasPendingBindings also takes.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

public final class CompactItemBinding extends CompactBaseBinding {

    // Maps view ids to their index in the bindings array
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();
    static {
        viewIdToIndex.put(2131363000, 1);
        viewIdToIndex.put(2131362121, 2);
        viewIdToIndex.put(2131362911, 3);
        viewIdToIndex.put(2131362856, 4);
        viewIdToIndex.put(2131362208, 5);
        viewIdToIndex.put(2131362898, 6);
        viewIdToIndex.put(2131362256, 7);
        viewIdToIndex.put(2131362186, 8);
        viewIdToIndex.put(2131362185, 9);
        viewIdToIndex.put(2131363248, 10);
        viewIdToIndex.put(2131362959, 11);
        viewIdToIndex.put(2131362073, 12);
    }

    /**
     * No initializer, so this is 0 and no binding is pending until something sets it.
     */
    public long dirtyFlags;

    public CompactItemBinding(View root, MaterialButton completeButton, ImageView icon,
            MaterialButton primaryButton, TextView title, TextView subtitle, TextView details,
            ConstraintLayout holder, TextView time, TextView caption, MaterialButton secondaryButton) {
        // Arguments are forwarded in the order given, so callers must follow CompactBaseBinding's
        // parameter order.
        super(root, completeButton, icon, primaryButton, title, subtitle, details, holder, time, caption,
                secondaryButton);
    }

            @Override
    public final void executeBindings() {
            // Synchronizes on this, the same lock hasPendingBindings uses, so the reset is visible
            // to it on other threads.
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
