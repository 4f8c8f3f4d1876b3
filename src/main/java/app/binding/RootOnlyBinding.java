package app.binding;

import android.view.View;

import databinding.BindingUtil;

/**
 * Binding of a layout whose root alone is bound: it writes no view values, so no bind is ever
 * pending. The layouts' own binding classes extend it.
 */
public abstract class RootOnlyBinding extends BindingUtil {

    protected RootOnlyBinding(View root) {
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
