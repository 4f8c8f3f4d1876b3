/*
 * Inflates the widget_photo layout and keeps its LinearLayout root and two ImageViews. inflate
 * fails with NullPointerException naming the missing id if either icon is absent, so the
 * constructor never receives a null icon.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class IconPairBinding {
    public final LinearLayout rootLayout;

    public final ImageView firstIcon;

    public final ImageView secondIcon;



    /**
     * inflate passes the same LinearLayout as both root arguments, and rootLayout keeps the
     * second.
     */
    public IconPairBinding(LinearLayout rootView1, LinearLayout rootView2,
            ImageView firstIcon, ImageView secondIcon) {
        this.rootLayout = rootView2;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
    }

    /**
     * Inflates the two-icon layout (first_icon, second_icon) into parent; a missing icon throws
     * NullPointerException naming its id.
     */
    public static IconPairBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(com.sytenia.R.layout.widget_photo, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        ImageView first = view.findViewById(com.sytenia.R.id.first_icon);
        ImageView second = view.findViewById(com.sytenia.R.id.second_icon);
        if (first == null || second == null) {
            // When both icons are missing, first_icon is reported because it is tested first.
            int missingId = first == null ? com.sytenia.R.id.first_icon : com.sytenia.R.id.second_icon;
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId));
        }
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        LinearLayout root = (LinearLayout) view;
        return new IconPairBinding(root, root, first, second);
    }
}
