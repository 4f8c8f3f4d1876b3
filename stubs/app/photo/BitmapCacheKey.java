// Stand-in for PhotoEditor's touch target (com.burhanrashid52:photoeditor internals, not public in the served library).
package app.photo;

import android.view.View;

/** A view of the editor and the long-click listener its gestures report to. */
public class BitmapCacheKey {
    public View view;
    public View.OnLongClickListener longClickListener;
}
