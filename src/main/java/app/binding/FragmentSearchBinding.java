package app.binding;

import android.view.View;

import databinding.BindingUtil;

/**
 * Binding of the fragment_search layout; it writes no view values, so no bind is ever pending.
 */
public final class FragmentSearchBinding extends BindingUtil {

    public FragmentSearchBinding(View root) {
        super(root, 0, null);
        setRootTag(root);
    }

    @Override
    public final void executeBindings() {
    }

    @Override
    public final boolean hasPendingBindings() {
        return false;
    }
}
