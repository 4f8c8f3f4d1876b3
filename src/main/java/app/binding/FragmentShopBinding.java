package app.binding;

import android.view.View;

/**
 * Binding of the fragment_shop layout: its root alone (see RootOnlyBinding).
 */
public final class FragmentShopBinding extends RootOnlyBinding {

    public FragmentShopBinding(View root) {
        super(root);
    }
}
