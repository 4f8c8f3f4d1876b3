/*
 * Inflates the battery panel layout and keeps typed references to its root and four child views.
 * inflate builds the tree, optionally attaches it to parent, looks each child up by resource id,
 * and throws NullPointerException naming the first one absent, so the constructor only ever
 * receives a complete set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenia.widget.SmallWidgets.BatteryMeterView;

public final class BatteryPanelBinding {
    public final LinearLayout rootLayout;

    public final BatteryMeterView batteryView;

    public final LinearLayout footerLayout;

    public final TextView percentText;

    public final TextView statusText;



    /**
     * inflate passes the same LinearLayout as both root arguments, and rootLayout keeps the
     * second.
     */
    public BatteryPanelBinding(LinearLayout rootView5, LinearLayout rootView9,
            BatteryMeterView batteryView1, LinearLayout footerLayout2, TextView percentText3,
            TextView statusText4) {
        this.rootLayout = rootView9;
        this.batteryView = batteryView1;
        this.footerLayout = footerLayout2;
        this.percentText = percentText3;
        this.statusText = statusText4;
    }

    /**
     * Inflates the battery panel layout, adds it to parent when attachToParent is true, and binds
     * its views; a missing view fails with its resource name.
     */
    public static BatteryPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the root take parent's layout params,
        // while attachToParent alone decides whether addView runs; parent must be non-null when
        // that flag is true.
        View root = inflater.inflate(com.sytenia.R.layout.battery_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        LinearLayout rootLayout = (LinearLayout) root;
        BatteryMeterView batteryView = root.findViewById(2131362009);
        LinearLayout footerLayout = root.findViewById(2131362031);
        TextView percentText = root.findViewById(2131362186);
        TextView statusText = root.findViewById(2131363467);
        // Checks run in field order and the first null wins: with batteryView found and
        // footerLayout null, missingId is 2131362031. Zero means all four were found, since no
        // resource id is 0.
        int missingId = batteryView == null ? 2131362009 : footerLayout == null ? 2131362031
                : percentText == null ? 2131362186 : statusText == null ? 2131363467 : 0;
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(missingId));
        }
        return new BatteryPanelBinding(rootLayout, rootLayout, batteryView, footerLayout, percentText, statusText);
    }
}
