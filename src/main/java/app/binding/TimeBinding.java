/*
 * Holds a ConstraintLayout root and three TextViews. The two constructors differ only in that the
 * longer one takes an extra leading layout argument, which it does not store.
 */
package app.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class TimeBinding {
    public final ConstraintLayout rootView;
    public final TextView rootLayout;
    public final TextView val1;
    public final TextView val2;

    public TimeBinding(ConstraintLayout layout, ConstraintLayout rootView, TextView rootLayout, TextView val1,
            TextView val2) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.val1 = val1;
        this.val2 = val2;
    }

    public TimeBinding(ConstraintLayout rootView, TextView rootLayout, TextView val1, TextView val2) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.val1 = val1;
        this.val2 = val2;
    }

}
