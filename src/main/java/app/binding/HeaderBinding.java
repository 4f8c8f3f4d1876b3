/*
 * Wraps a ConstraintLayout and one TextView, taken either from an existing view (bind) or from a
 * freshly inflated layout (inflate). Both factories cast the view to ConstraintLayout and look up
 * the required TextView. When the TextView is absent they throw a NullPointerException naming its
 * resource. Otherwise they pass the layout as both the ignored first argument and rootView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class HeaderBinding {
    public final ConstraintLayout rootView;
    public final TextView root;

    /**
     * The first argument is not stored; rootView comes from the second argument.
     */
    public HeaderBinding(ConstraintLayout layout, ConstraintLayout rootView, TextView root) {
        this.rootView = rootView;
        this.root = root;
    }

    public HeaderBinding(ConstraintLayout rootView, TextView root) {
        this.rootView = rootView;
        this.root = root;
    }

    public static HeaderBinding bind(View view) {
        // Throws ClassCastException if view is not a ConstraintLayout.
        ConstraintLayout holder = (ConstraintLayout) view;
        // bind and inflate look up different ids, so each factory needs its TextView under its own
        // id.
        TextView title = (TextView) pe.r_2.findViewById(2131362948, view);
        if (title == null) {
            String resourceName = view.getResources().getResourceName(2131362948);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new HeaderBinding(holder, holder, title);
    }

    public static HeaderBinding inflate(LayoutInflater inflater, ConstraintLayout parent) {
        // Inflated with attachToParent false and then added with addView, so the view is already
        // in parent even if the lookup below throws.
        View view = inflater.inflate(2131559087, parent, false);
        parent.addView(view);
        ConstraintLayout holder = (ConstraintLayout) view;
        TextView title = (TextView) pe.r_2.findViewById(2131363426, view);
        if (title == null) {
            String resourceName = view.getResources().getResourceName(2131363426);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new HeaderBinding(holder, holder, title);
    }
}
