/*
 * Inflates a header layout into a ConstraintLayout parent and binds its single title TextView. It
 * fails with NullPointerException naming titleText when that child is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sytenia.R;

import views.ViewFinder;

public final class ItemHeaderBinding {
    public final ConstraintLayout rootLayout;

    public final TextView titleText;



    public ItemHeaderBinding(ConstraintLayout rootView11, ConstraintLayout rootView0,
            TextView titleText1) {
        this.rootLayout = rootView0;
        this.titleText = titleText1;
    }

    /**
     * There is no attach flag, so the view is always added to parent and parent must be non-null.
     * The add happens before the title check, so a failed check leaves the view attached.
     */
    public static ItemHeaderBinding inflate(LayoutInflater inflater, ConstraintLayout parent) {
        View root = inflater.inflate(2131559119, parent, false);
        parent.addView(root);
        ConstraintLayout rootLayout = (ConstraintLayout) root;
        TextView titleText = ViewFinder.findChildViewById(R.id.titleText, root);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.titleText)));
        }
        return new ItemHeaderBinding(rootLayout, rootLayout, titleText);
    }
}
