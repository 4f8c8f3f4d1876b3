package app.binding;

import android.view.View;

import databinding.BindingUtil;

/**
 * Binding of the icon_howto_bottom_sheet layout; it writes no view values, so no bind is ever pending.
 */
public final class IconHowtoBottomSheetBinding extends BindingUtil {

    public IconHowtoBottomSheetBinding(View root) {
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
