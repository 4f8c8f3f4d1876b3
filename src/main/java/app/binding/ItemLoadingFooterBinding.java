package app.binding;

import android.view.View;

import databinding.BindingUtil;

/**
 * Binding of the item_loading_footer layout; it writes no view values, so no bind is ever pending.
 */
public final class ItemLoadingFooterBinding extends BindingUtil {

    public ItemLoadingFooterBinding(View root) {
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
