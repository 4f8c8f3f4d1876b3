/*
 * Binds a card layout by mapping the views under a root into an array and passing selected slots
 * to the CardImageBinding constructor. The static table gives each view id its slot. The
 * constructor marks the binding dirty and requests a rebind. executeBindings only clears that
 * flag, and hasPendingBindings reports whether it is still set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class CardItemBinding extends CardImageBinding {

    // Maps view ids to their index in the bindings array
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();
    static {
        viewIdToIndex.put(2131362451, 1);
        viewIdToIndex.put(2131363479, 2);
        viewIdToIndex.put(2131362077, 3);
        viewIdToIndex.put(2131363524, 4);
        viewIdToIndex.put(2131362529, 5);
        viewIdToIndex.put(2131363062, 6);
    }

    public long dirtyFlags = -1L;

    public CardItemBinding(View root) {
        // The array size 7 covers slot 0 plus slots 1 to 6 from the table.
        this(root, databinding.BindingUtil.mapBindings(root, 7, viewIdToIndex));
    }

    private CardItemBinding(View root, Object[] bindings) {
        // Slots 3, 5, 6 and 4 become the card, image, progress bar and text view, in the
        // superclass's parameter order.
        super(root, (MaterialCardView) bindings[3], (ShapeableImageView) bindings[5],
                (ProgressBar) bindings[6], (MaterialTextView) bindings[4]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Written under the same lock hasPendingBindings reads it with, so a new binding
            // reports pending work until executeBindings clears it.
            dirtyFlags = 1L;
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
