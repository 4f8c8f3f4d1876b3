/*
 * Concrete binding built on FragmentProfileBinding. viewIdMap assigns 17 view ids to slots 1 to
 * 17, mapBindings fills an 18-slot array from the root, and the private constructor passes eleven
 * chosen slots up, treating slot 0 as the root ConstraintLayout. dirtyFlags tracks pending
 * bindings; it is set on construction and cleared by executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.sytenia.libs.SafeViewPager;

import databinding.BindingUtil;

public final class MainBindingImpl extends FragmentProfileBinding {

    /**
     * Starts at -1 and is set to 1 under the lock in the constructor. Any nonzero value makes
     * hasPendingBindings return true until executeBindings writes 0.
     */
    public long dirtyFlags = -1;
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(2131363000, 1);
        viewIdMap.put(2131362911, 2);
        viewIdMap.put(2131363247, 3);
        viewIdMap.put(2131362910, 4);
        viewIdMap.put(2131362416, 5);
        viewIdMap.put(2131362856, 6);
        viewIdMap.put(2131363549, 7);
        viewIdMap.put(2131362468, 8);
        viewIdMap.put(2131362899, 9);
        viewIdMap.put(2131362898, 10);
        viewIdMap.put(2131362208, 11);
        viewIdMap.put(2131362578, 12);
        viewIdMap.put(2131362254, 13);
        viewIdMap.put(2131362569, 14);
        viewIdMap.put(2131361936, 15);
        viewIdMap.put(2131363392, 16);
        viewIdMap.put(2131363579, 17);
    }


    public MainBindingImpl(View rootView7) {
        this(rootView7, BindingUtil.mapBindings(rootView7, 18, viewIdMap));
    }

    private MainBindingImpl(View rootView7, Object[] id_List) {
        // Arguments go by slot index, not slot order: id_List[11] comes first as a TextView and
        // id_List[17] last as the SafeViewPager. Renumbering viewIdMap therefore changes which
        // view each parameter receives.
        super(rootView7,  (TextView) id_List[11], (MaterialButton) id_List[13], (RelativeLayout) id_List[5], (AppCompatImageView) id_List[8], (View) id_List[14], (TextView) id_List[12], (RelativeLayout) id_List[6], (TextView) id_List[10], (ImageView) id_List[3], (TabLayout) id_List[16],
        (SafeViewPager) id_List[17]
                );
        ((ConstraintLayout) id_List[0]).setTag(null);
        setRootTag(rootView7);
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
