package app.binding;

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
     * rootView5 is not stored. rootLayout takes the second argument, rootView9.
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
}
