/*
 * Holds the views of a swipe-to-refresh list screen for the BindingUtil base class; all of them
 * are supplied through its constructor.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import databinding.BindingUtil;

public abstract class RefreshListBinding extends BindingUtil {
    public static final int defaultIndex=0;

    public final LinearLayout container;

    public final TextView emptyText;

    public final View divider;

    public final SwipeRefreshLayout refreshLayout;

    public final RecyclerView recyclerView;



    /**
     * Fields take arguments by position, not by parameter name. For example, swipeRefreshLayout
     * becomes container, refreshLayout1 becomes emptyText, recyclerView3 becomes refreshLayout and
     * divider4 becomes recyclerView.
     */
    public RefreshListBinding(View rootView6, LinearLayout swipeRefreshLayout,
            TextView refreshLayout1, View emptyText2, SwipeRefreshLayout recyclerView3,
            RecyclerView divider4) {
        super(rootView6, 0, null);
        this.container = swipeRefreshLayout;
        this.emptyText = refreshLayout1;
        this.divider = emptyText2;
        this.refreshLayout = recyclerView3;
        this.recyclerView = divider4;
    }
}
