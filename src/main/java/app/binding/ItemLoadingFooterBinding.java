package app.binding;

import android.view.View;

/**
 * Binding of the item_loading_footer layout: its root alone (see RootOnlyBinding).
 */
public final class ItemLoadingFooterBinding extends RootOnlyBinding {

    public ItemLoadingFooterBinding(View root) {
        super(root);
    }
}
