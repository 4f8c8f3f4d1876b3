package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class DialogBinding {
    public final ConstraintLayout rootLayout;

    public final TextView titleText;

    public final LinearLayout contentLayout;

    public final TextView firstText;

    public final TextView secondText;

    public final TextView thirdText;



    /**
     * rootView4 is not stored. rootLayout takes the second argument; the other parameters go to
     * the fields of the same name.
     */
    public DialogBinding(ConstraintLayout rootView4, ConstraintLayout rootView5,
            TextView titleText1, LinearLayout contentLayout2, TextView firstText3,
            TextView secondText4, TextView thirdText5) {
        this.rootLayout = rootView5;
        this.titleText = titleText1;
        this.contentLayout = contentLayout2;
        this.firstText = firstText3;
        this.secondText = secondText4;
        this.thirdText = thirdText5;
    }
}
