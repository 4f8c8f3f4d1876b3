// Stand-in for PhotoEditor's editor handle (com.burhanrashid52:photoeditor internals, not public in the served library).
package app.group;

import android.content.Context;

/** The editor a layer belongs to; context is the screen that hosts it. */
public class FirestoreHelper {
    public Context context;

    public FirestoreHelper(Context context) {
        this.context = context;
    }
}
