package app.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;

public final class IconPairBinding {
    public final LinearLayout rootLayout;

    public final ImageView firstIcon;

    public final ImageView secondIcon;



    /**
     * rootView1 is not stored. rootLayout takes the second argument.
     */
    public IconPairBinding(LinearLayout rootView1, LinearLayout rootView2,
            ImageView firstIcon, ImageView secondIcon) {
        this.rootLayout = rootView2;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
    }
}
