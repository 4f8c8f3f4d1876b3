package app.binding;

import android.view.View;

/**
 * Binding of the invite_download_dialog layout: its root alone (see RootOnlyBinding).
 */
public final class InviteDownloadDialogBinding extends RootOnlyBinding {

    public InviteDownloadDialogBinding(View root) {
        super(root);
    }
}
