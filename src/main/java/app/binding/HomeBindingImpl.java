/*
 * Concrete binding for the home layout. viewIdMap assigns each tracked view id a slot, the public
 * constructor has BindingUtil.mapBindings fill a 16-slot array from the root, and the private
 * constructor hands chosen slots to HomeBinding. dirtyFlags records whether bindings are pending:
 * construction sets it and requests a rebind, and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.sytenia.libs.SafeViewPager;

import databinding.BindingUtil;

public final class HomeBindingImpl extends HomeBinding {

    public long dirtyFlags = -1;
    /**
     * Values are slot indexes 1 to 15 into the array from mapBindings; slot 0 is read as the root
     * ConstraintLayout.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(2131363000, 1);
        viewIdMap.put(2131362911, 2);
        viewIdMap.put(2131362910, 3);
        viewIdMap.put(2131362198, 4);
        viewIdMap.put(2131362348, 5);
        viewIdMap.put(2131362521, 6);
        viewIdMap.put(2131362432, 7);
        viewIdMap.put(2131362569, 8);
        viewIdMap.put(2131361936, 9);
        viewIdMap.put(2131362438, 10);
        viewIdMap.put(2131362593, 11);
        viewIdMap.put(2131362428, 12);
        viewIdMap.put(2131361920, 13);
        viewIdMap.put(2131361919, 14);
        viewIdMap.put(2131363579, 15);
    }


    public HomeBindingImpl(View rootView9) {
        this(rootView9, BindingUtil.mapBindings(rootView9, 16, viewIdMap));
    }

    private HomeBindingImpl(View rootView9, Object[] id_List) {
        // Slots are picked by index, so id_List[13] becomes container and id_List[15] becomes
        // pager. Changing a value in viewIdMap changes which view lands in each field.
        super(rootView9,  (LinearLayout) id_List[13], (Button) id_List[4], (RelativeLayout) id_List[5], (RelativeLayout) id_List[7], (TabLayout) id_List[10], (RelativeLayout) id_List[6], (View) id_List[8], (LinearLayout) id_List[11], (SafeViewPager) id_List[15]
);
        ((ConstraintLayout) id_List[0]).setTag(null);
        setRootTag(rootView9);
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
