package app.binding;

import android.view.View;

/**
 * Binding of the icon_preview_dialog layout: its root alone (see RootOnlyBinding).
 */
public final class IconPreviewDialogBinding extends RootOnlyBinding {

    public IconPreviewDialogBinding(View root) {
        super(root);
    }
}
