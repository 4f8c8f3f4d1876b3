package j;

import android.view.View;
import android.widget.LinearLayout;

/** The time-format section of the expanded item layout: its root and the content row. */
public final class ActionItemBinding {
    public final LinearLayout rootView;
    public final View content;

    public ActionItemBinding(LinearLayout rootView, View content) {
        this.rootView = rootView;
        this.content = content;
    }
}
