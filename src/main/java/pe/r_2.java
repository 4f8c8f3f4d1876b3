package pe;

import android.view.View;

/** View lookup of the view-binding classes. */
public final class r_2 {
    private r_2() {}

    /** The view with [id] in the tree under [view], or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(int id, View view) {
        return (T) view.findViewById(id);
    }
}
