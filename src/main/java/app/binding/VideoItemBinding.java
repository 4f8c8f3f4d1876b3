/*
 * Binds the video item layout by mapping its views into a six-slot array and passing four of them
 * to VideoBaseBinding. The constructor marks the binding dirty and requests a rebind.
 * executeBindings only clears the flag, which hasPendingBindings reads under the same instance
 * lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

public final class VideoItemBinding extends VideoBaseBinding {

    // Maps view ids to their index in the bindings array
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();
    static {
        viewIdToIndex.put(2131363567, 1);
        viewIdToIndex.put(2131362410, 2);
        viewIdToIndex.put(2131362411, 3);
        viewIdToIndex.put(2131362104, 4);
        viewIdToIndex.put(2131362148, 5);
    }

    public long dirtyFlags = -1L;

    public VideoItemBinding(View root) {
        // 6 is slot 0 plus the five ids in the table.
        this(root, databinding.BindingUtil.mapBindings(root, 6, viewIdToIndex));
    }

    private VideoItemBinding(View root, Object[] bindings) {
        // Slots 4 and 5 are the primary and secondary buttons, slot 3 is the caption and slot 1 is
        // the video.
        super(root, (MaterialButton) bindings[4], (MaterialButton) bindings[5], (TextView) bindings[3],
                (VideoView) bindings[1]);
            ((ConstraintLayout) bindings[0]).setTag(null);
            // Runs after the slot 0 ConstraintLayout's tag has been cleared.
            setRootTag(root);
            synchronized (this) {
                // Set under the lock so hasPendingBindings sees pending work until executeBindings
                // resets it to 0.
                this.dirtyFlags = 1;
            }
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
