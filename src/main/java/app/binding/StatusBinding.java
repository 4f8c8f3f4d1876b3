package app.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class StatusBinding {
    public final ConstraintLayout rootLayout;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView valueText;



    /**
     * rootView2 is not stored. rootLayout takes the second argument, which may be the same view.
     */
    public StatusBinding(ConstraintLayout rootView2, ConstraintLayout rootView3,
            TextView titleText1, TextView subtitleText2, TextView valueText3) {
        this.rootLayout = rootView3;
        this.titleText = titleText1;
        this.subtitleText = subtitleText2;
        this.valueText = valueText3;
    }
}
