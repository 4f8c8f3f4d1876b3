/*
 * Holds the views of a profile layout, built by one of two constructors that put different view
 * types into the same fields. Fields that receive different types are declared as View. Code that
 * reads those fields must know which constructor created the instance before it casts them.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.csdn.roundview.RoundImageView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ProfileBinding {
    public final ConstraintLayout rootView;
    public final View account;
    public final View hint;
    public final View item;
    public final View image;
    public final View logo;
    public final TextView root;
    public final MaterialButton holder;
    public final View title;
    public final View divider;
    public final LinearLayout footer;
    public final View icon;
    public final LinearLayout heading;
    public final MaterialButton button;

    /**
     * First form: account, hint, item, image, logo and divider are ImageViews, and title and icon
     * are TextViews.
     */
    public ProfileBinding(ConstraintLayout rootView,
            ImageView account,
            ImageView hint,
            ImageView item,
            ImageView image,
            ImageView logo,
            TextView root,
            MaterialButton holder,
            TextView title,
            ImageView divider,
            LinearLayout footer,
            TextView icon,
            LinearLayout heading,
            MaterialButton button) {
        this.rootView = rootView;
        this.account = account;
        this.hint = hint;
        this.item = item;
        this.image = image;
        this.logo = logo;
        this.root = root;
        this.holder = holder;
        this.title = title;
        this.divider = divider;
        this.footer = footer;
        this.icon = icon;
        this.heading = heading;
        this.button = button;
    }

    /**
     * Second form: account, hint and item are MaterialButtons, image and logo are FrameLayouts,
     * title is a RoundImageView, and divider and icon are MaterialCardViews. Only rootView, root,
     * holder, footer, heading and button keep the same types in both forms.
     */
    public ProfileBinding(ConstraintLayout rootView, MaterialButton holder, FrameLayout image,
            RoundImageView title, LinearLayout footer, MaterialCardView divider,
            MaterialCardView icon, MaterialButton button, MaterialButton account,
            TextView root, FrameLayout logo, LinearLayout heading,
            MaterialButton hint, MaterialButton item) {
        // Assignments follow the parameter order, and all fourteen final fields are set once.
        this.rootView = rootView;
        this.holder = holder;
        this.image = image;
        this.title = title;
        this.footer = footer;
        this.divider = divider;
        this.icon = icon;
        this.button = button;
        this.account = account;
        this.root = root;
        this.logo = logo;
        this.heading = heading;
        this.hint = hint;
        this.item = item;
    }
}
