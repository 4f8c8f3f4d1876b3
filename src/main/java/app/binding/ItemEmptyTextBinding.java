package app.binding;

import android.view.View;

/**
 * Binding of the item_empty_text layout: its root alone (see RootOnlyBinding).
 */
public final class ItemEmptyTextBinding extends RootOnlyBinding {

    public ItemEmptyTextBinding(View root) {
        super(root);
    }
}
