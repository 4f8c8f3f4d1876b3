// Stand-in for PhotoEditor's layer gesture state (com.burhanrashid52:photoeditor internals, not public in the served library).
package app.edit;

import android.view.View;
import android.widget.PopupWindow;

/** The layer being touched: its guide pop-up, its owner (manager) and the processing slot. */
public class EditHolder {
    public Binding binding;

    public static class Binding {
        public PopupWindow guide;
        public Manager manager;
        public Processing processing;
    }

    /** The layer's view (fileSystemDir), its text view (random) and the editor it belongs to (executor). */
    public static class Manager {
        public Object fileSystemDir;
        public Object random;
        public Object executor;
    }

    /** The layer selected for the next edit. */
    public static class Processing {
        public View view;
    }
}
