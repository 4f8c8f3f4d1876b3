package app.binding;

import android.view.View;

/**
 * Binding of the fragment_search layout: its root alone (see RootOnlyBinding).
 */
public final class FragmentSearchBinding extends RootOnlyBinding {

    public FragmentSearchBinding(View root) {
        super(root);
    }
}
