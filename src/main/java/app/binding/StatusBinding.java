package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

    /**
     * Inflates the time label layout, adds it to parent when attachToParent is true, and binds
     * its labels (bottom as titleText, time as subtitleText, top as valueText, as TimeLabelWidget
     * does); a missing view fails with its resource name.
     */
    public static StatusBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.sytenia.R.layout.widget_time_label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        TextView bottomLabel = root.findViewById(2131362026);
        View bottomView = root.findViewById(2131362031);
        TextView timeLabel = root.findViewById(2131363467);
        TextView topLabel = root.findViewById(2131363495);
        int missingId = bottomLabel == null ? 2131362026 : bottomView == null ? 2131362031
                : timeLabel == null ? 2131363467 : topLabel == null ? 2131363495 : 0;
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(missingId));
        }
        ConstraintLayout layout = (ConstraintLayout) root;
        return new StatusBinding(layout, layout, bottomLabel, timeLabel, topLabel);
    }
}
