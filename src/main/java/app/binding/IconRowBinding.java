/*
 * Holds a ConstraintLayout root with one icon and one label; the constructor takes them icon first
 * and root last, unlike the field order.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class IconRowBinding {
    public final ConstraintLayout root;
    public final TextView label;
    public final ImageView icon;

    public IconRowBinding(ImageView icon, TextView label, ConstraintLayout root) {
        this.root = root;
        this.label = label;
        this.icon = icon;
    }
}
