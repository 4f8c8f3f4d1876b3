/*
 * A View click listener that calls invoke() on the callback given to its constructor. Both
 * branches of the kind switch make that same call, so kind does not change what a click does.
 */
package app.ui.adapters;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final com.moloco.sdk.internal.publisher.nativead.parser.b_2 callback;

    public ActionClickListener(com.moloco.sdk.internal.publisher.nativead.parser.b_2 action, int i) {
        kind = i;
        callback = action;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                callback.invoke();
                break;
            }
            default: {
                callback.invoke();
                break;
            }
        }
    }
}
