package app.binding;

import android.view.View;

/**
 * Binding of the icon_howto_bottom_sheet layout: its root alone (see RootOnlyBinding).
 */
public final class IconHowtoBottomSheetBinding extends RootOnlyBinding {

    public IconHowtoBottomSheetBinding(View root) {
        super(root);
    }
}
