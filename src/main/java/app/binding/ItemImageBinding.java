package app.binding;

import android.view.View;

/**
 * Binding of the item_image layout: its root alone (see RootOnlyBinding).
 */
public final class ItemImageBinding extends RootOnlyBinding {

    public ItemImageBinding(View root) {
        super(root);
    }
}
