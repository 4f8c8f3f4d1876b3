package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import j.ActionItemBinding;

/**
 * Base for the expanded item layout. Every field is final and assigned once in the constructor, so
 * subclasses can read the views but cannot replace them. mAnchor and mItem hold nested bindings
 * rather than single views.
 */
public abstract class ExpandedItemBaseBinding extends databinding.BindingUtil {
    public static final int DEFAULT_FLAGS;
    public final TextView title;
    public final LinearLayout pb;
    public final ImageView label;
    public final RecyclerView list;
    public final ConstraintLayout holder;
    public final TextView subtitle;
    public final ImageView badge;
    public final TextView primary;
    public final LinearLayout secondary;
    public final AvatarBinding mAnchor;
    public final ActionItemBinding mItem;

    static {
        DEFAULT_FLAGS = 0;
    }

    public ExpandedItemBaseBinding(View root, TextView title, LinearLayout pb, ImageView label,
        RecyclerView list, ConstraintLayout holder, TextView subtitle, ImageView badge, TextView primary,
        LinearLayout secondary, AvatarBinding anchor, ActionItemBinding item) {
        super(root, 0, null);
        this.title = title;
        this.pb = pb;
        this.label = label;
        this.list = list;
        this.holder = holder;
        this.subtitle = subtitle;
        this.badge = badge;
        this.primary = primary;
        this.secondary = secondary;
        this.mAnchor = anchor;
        this.mItem = item;
    }
}
