/*
 * Holds the views of the home screen layout for the BindingUtil base class. Every view arrives
 * through the constructor except progress, which the constructor looks up on the root itself.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.tabs.TabLayout;
import com.sytenia.libs.SafeViewPager;

import databinding.BindingUtil;

public abstract class HomeBinding extends BindingUtil {
    public static final int defaultIndex=0;

    public final LinearLayout container;

    public final Button actionButton;

    public final RelativeLayout headerLayout;

    public final RelativeLayout footerLayout;

    public final TabLayout tabs;

    public final RelativeLayout toolbarLayout;

    public final View divider;

    public final LinearLayout contentLayout;

    public final SafeViewPager pager;

    /** The loading indicator, hidden once the launcher check ends. */
    public final View progress;



    /**
     * Fields are filled by argument position, not by parameter name. For example, header becomes
     * container, toolbarLayout1 becomes actionButton, tabs5 becomes toolbarLayout and
     * headerLayout8 becomes pager.
     */
    public HomeBinding(View rootView4, LinearLayout header, Button toolbarLayout1,
            RelativeLayout divider2, RelativeLayout contentLayout3,
            TabLayout footerLayout4, RelativeLayout tabs5, View toolbarLayout6,
            LinearLayout actionButton7, SafeViewPager headerLayout8) {
        super(rootView4, 0, null);
        this.container = header;
        this.actionButton = toolbarLayout1;
        this.headerLayout = divider2;
        this.footerLayout = contentLayout3;
        this.tabs = footerLayout4;
        this.toolbarLayout = tabs5;
        this.divider = toolbarLayout6;
        this.contentLayout = actionButton7;
        this.pager = headerLayout8;
        // findViewById returns null when the root has no view with this id, so progress can be
        // null.
        this.progress = rootView4.findViewById(com.sytenia.R.id.home_progress);
    }
}
