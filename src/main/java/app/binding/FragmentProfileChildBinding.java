package app.binding;

import android.view.View;

/**
 * Binding of the fragment_profile_child layout: its root alone (see RootOnlyBinding).
 */
public final class FragmentProfileChildBinding extends RootOnlyBinding {

    public FragmentProfileChildBinding(View root) {
        super(root);
    }
}
