/*
 * Holds four views of a list screen for the BindingUtil base class; the subclass supplies them
 * from its own view lookup.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import databinding.BindingUtil;

public abstract class ListFragmentBinding extends BindingUtil {
    public static final int defaultIndex=0;

    public final TextView titleText;

    public final LinearLayout emptyLayout;

    public final View divider;

    public final RecyclerView recyclerView;



    /**
     * Each field keeps the argument in the matching position, from titleText1 as titleText through
     * recyclerView4 as recyclerView.
     */
    public ListFragmentBinding(View rootView2, TextView titleText1, LinearLayout emptyLayout2, View divider3, RecyclerView recyclerView4) {
        super(rootView2, 0, null);
        this.titleText = titleText1;
        this.emptyLayout = emptyLayout2;
        this.divider = divider3;
        this.recyclerView = recyclerView4;
    }
}
