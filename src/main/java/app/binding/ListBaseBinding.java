/*
 * Base binding for the template download sheet. It passes the root with 0 and null to the
 * superclass and stores eleven child views in public final fields. inflate builds the concrete
 * ListItemBinding from the inflated layout. The getters expose the fields under role names that
 * differ from the field names, e.g. full as the widget list and pb as the background list.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.R;

public abstract class ListBaseBinding extends databinding.BindingUtil {
    public static final int DEFAULT_FLAGS;
    public final ImageView label;
    public final LinearLayout secondary;
    public final RecyclerView pb;
    public final TextView subtitle;
    public final ConstraintLayout holder;
    public final ImageView icon;
    public final LinearLayout title;
    public final RecyclerView details;
    public final ImageView avatar;
    public final ImageView primary;
    public final RecyclerView full;

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Fields are assigned in parameter order after the superclass call, and every name matches its
     * field.
     */
    public ListBaseBinding(View root, ImageView label, LinearLayout secondary, RecyclerView pb,
        TextView subtitle, ConstraintLayout holder, ImageView icon, LinearLayout title,
        RecyclerView details, ImageView avatar, ImageView primary, RecyclerView full) {
        super(root, 0, null);
        this.label = label;
        this.secondary = secondary;
        this.pb = pb;
        this.subtitle = subtitle;
        this.holder = holder;
        this.icon = icon;
        this.title = title;
        this.details = details;
        this.avatar = avatar;
        this.primary = primary;
        this.full = full;
    }

    /** Inflates the template download sheet and binds its views. */
    public static ListBaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always returns a ListItemBinding built from whatever view the inflater returns, so
        // callers may cast to that type.
        return new ListItemBinding(inflater.inflate(R.layout.download_template_bottom_sheet, parent, attachToParent));
    }

    // The names the template preview dialog reads these views by.
    public RecyclerView getWidgetView() { return full; }
    /**
     * pb, details and full are all RecyclerViews, so a swap among them would compile; these
     * getters fix which one serves which role.
     */
    public RecyclerView getBackgroundView() { return pb; }
    public RecyclerView getIconsetView() { return details; }
    public LinearLayout getBackgroundLine() { return secondary; }
    public LinearLayout getIconsetLine() { return title; }
    public ImageView getBanner() { return label; }
    public ImageView getHeader() { return avatar; }
    public ImageView getBadge() { return primary; }
}
