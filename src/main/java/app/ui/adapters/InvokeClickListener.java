/*
 * View click listener that calls invoke() on its stored callback on each click. Both branches of
 * the kind switch make the same call, so kind does not alter the result.
 */
package app.ui.adapters;

import android.view.View;

public final class InvokeClickListener implements View.OnClickListener {

    public final int kind;
    public final com.moloco.sdk.internal.ilrd.y_2 callback;

    public InvokeClickListener(com.moloco.sdk.internal.ilrd.y_2 action, int i) {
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
