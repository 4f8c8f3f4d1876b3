/*
 * Wraps a Context with no added behavior and adds a MODE_PRIVATE constant of 0, the same value as
 * Android's Context.MODE_PRIVATE.
 */
package app.widget4;

import android.content.Context;
import android.content.ContextWrapper;

public final class BaseContextWrapper extends ContextWrapper {
    public static final int MODE_PRIVATE = 0;

    public BaseContextWrapper(Context context) {
        super(context);
    }
}
