/*
 * Holds final references to fourteen toolbar views handed in by its caller. It does no view lookup
 * or inflation of its own, so each field is exactly what the constructor received.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ToolbarBinding {
    public final ImageView avatarImage;

    public final ImageView logoImage;

    public final TextView titleText;

    public final View divider;

    /**
     * Filled from the sixth constructor argument, logoImage5.
     */
    public final ImageView iconImage;

    public final LinearLayout buttonLayout;

    public final ImageButton backButton;

    public final ImageButton menuButton;

    public final ImageButton closeButton;

    public final FrameLayout frameLayout;

    /**
     * Filled from the twelfth argument, iconImage11, not from a parameter named imageView.
     */
    public final ImageView imageView;

    public final RelativeLayout headerLayout;

    public final ImageView badgeImage;

    public final TextView subtitleText;



    /**
     * Arguments are stored by position, not by parameter name: logoImage5 becomes iconImage and
     * iconImage11 becomes imageView, while the others match their field names. The
     * ConstraintLayout argument is kept in no field.
     */
    public ToolbarBinding(ConstraintLayout rootView10, ImageView avatarImage1, ImageView logoImage2,
            TextView titleText3, View divider4, ImageView logoImage5,
            LinearLayout buttonLayout6, ImageButton backButton7, ImageButton menuButton8,
            ImageButton closeButton9, FrameLayout frameLayout10, ImageView iconImage11,
            RelativeLayout headerLayout12, ImageView badgeImage13, TextView subtitleText14) {
        this.avatarImage = avatarImage1;
        this.logoImage = logoImage2;
        this.titleText = titleText3;
        this.divider = divider4;
        this.iconImage = logoImage5;
        this.buttonLayout = buttonLayout6;
        this.backButton = backButton7;
        this.menuButton = menuButton8;
        this.closeButton = closeButton9;
        this.frameLayout = frameLayout10;
        this.imageView = iconImage11;
        this.headerLayout = headerLayout12;
        this.badgeImage = badgeImage13;
        this.subtitleText = subtitleText14;
    }
}
