/*
 * Holds a ConstraintLayout root, an icon ImageView and a title TextView, which either constructor
 * sets once.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class AvatarBinding {
    public final ConstraintLayout root;
    public final ImageView icon;
    public final TextView title;

    public AvatarBinding(ImageView icon, TextView title, ConstraintLayout root) {
        this.root = root;
        this.icon = icon;
        this.title = title;
    }

    /**
     * The first layout argument is not stored; root comes from the third argument instead.
     */
    public AvatarBinding(ConstraintLayout layout, ImageView icon, ConstraintLayout root, TextView title) {
        this.icon = icon;
        this.root = root;
        this.title = title;
    }
}
