/*
 * Base for an expanded item binding. It passes the root, 0 and null to databinding.BindingUtil,
 * then stores eleven child views, including an AvatarBinding and an ActionItemBinding, in public
 * final fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import j.ActionItemBinding;

public abstract class ExpandedItemBaseBinding extends databinding.BindingUtil {
    /**
     * Assigned once, to 0, in the static block below.
     */
    public static final int DEFAULT_FLAGS;
    public final TextView title;
    public final LinearLayout progress;
    public final ImageView image;
    public final RecyclerView recyclerView;
    public final ConstraintLayout details;
    public final TextView subtitle;
    public final ImageView icon;
    public final TextView time;
    public final LinearLayout footer;
    public final AvatarBinding avatarHolder;
    public final ActionItemBinding itemHolder;

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Parameter names differ from the fields they fill: pb to progress, label to image, list to
     * recyclerView, holder to details, badge to icon, primary to time, secondary to footer, anchor
     * to avatarHolder and item to itemHolder.
     */
    public ExpandedItemBaseBinding(View root, TextView title, LinearLayout pb, ImageView label,
        RecyclerView list, ConstraintLayout holder, TextView subtitle, ImageView badge, TextView primary,
        LinearLayout secondary, AvatarBinding anchor, ActionItemBinding item) {
        // The superclass call must come first, before any final field is assigned.
        super(root, 0, null);
        this.title = title;
        this.progress = pb;
        this.image = label;
        this.recyclerView = list;
        this.details = holder;
        this.subtitle = subtitle;
        this.icon = badge;
        this.time = primary;
        this.footer = secondary;
        this.avatarHolder = anchor;
        this.itemHolder = item;
    }
}
