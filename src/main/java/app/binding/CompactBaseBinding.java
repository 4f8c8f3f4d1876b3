/*
 * Abstract BindingUtil subclass holding the ten views of the set-widget setting layout as public
 * final fields. A subclass resolves the views and passes them to the constructor, which stores
 * each one once.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import databinding.BindingUtil;

/**
 * Base for the set-widget setting layout: holds the views its subclass receives already resolved.
 */
public abstract class CompactBaseBinding extends BindingUtil {
    public final MaterialButton completeButton;
    public final ImageView icon;
    public final MaterialButton primaryButton;
    public final TextView title;
    public final TextView subtitle;
    public final TextView details;
    public final ConstraintLayout holder;
    public final TextView time;
    public final TextView caption;
    public final MaterialButton secondaryButton;

    public CompactBaseBinding(View root, MaterialButton completeButton, ImageView icon,
            MaterialButton primaryButton, TextView title, TextView subtitle, TextView details,
            ConstraintLayout holder, TextView time, TextView caption, MaterialButton secondaryButton) {
        // root goes only to the superclass; this class keeps no field for it. Each argument is
        // stored as given with no null check, so a null view stays null in its field.
        super(root, 0, null);
        this.completeButton = completeButton;
        this.icon = icon;
        this.primaryButton = primaryButton;
        this.title = title;
        this.subtitle = subtitle;
        this.details = details;
        this.holder = holder;
        this.time = time;
        this.caption = caption;
        this.secondaryButton = secondaryButton;
    }
}
