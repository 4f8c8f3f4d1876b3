package app.binding;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds only the root ConstraintLayout, for a layout with no child views referenced.
 */
public final class RootOnlyBinding {
    public final ConstraintLayout rootView;

    public RootOnlyBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }
}
