/*
 * Binds the web view layout by mapping eight ids to slots 1 to 8, filling a 9-slot array and
 * passing five slots to WebViewBinding. The root is slot 0, cast to ConstraintLayout. Construction
 * ends with a pending bind, which executeBindings clears.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

public final class WebViewBindingImpl extends WebViewBinding  {
    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363000, 1);
        sViewsWithIds.put(2131362121, 2);
        sViewsWithIds.put(2131362911, 3);
        sViewsWithIds.put(2131362935, 4);
        sViewsWithIds.put(2131362569, 5);
        sViewsWithIds.put(2131363099, 6);
        sViewsWithIds.put(2131363599, 7);
        sViewsWithIds.put(2131363103, 8);
    }


    public WebViewBindingImpl(View root) {
        this(root, mapBindings(root, 9, sViewsWithIds));
    }

    private WebViewBindingImpl(View root, Object[] bindings) {
        // Slots go in the parent's order: 2 is the image, 5 the overlay, 6 the list, 8 the button
        // and 7 the web view. Slots 1, 3 and 4 are not passed.
        super(root, (android.widget.ImageView) bindings[2]
            , (android.view.View) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[8]
            , (com.sytenia.libs.webviewviewpager.CustomWebView) bindings[7]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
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
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

}
