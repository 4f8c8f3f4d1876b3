/*
 * Abstract BindingUtil subclass holding the fourteen views of the edit-widget layout as public
 * final fields. A subclass finds the views and passes them to the constructor in the declared
 * order, and the fields are set once here.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import databinding.BindingUtil;

/**
 * Base for the edit-widget layout: holds the views its subclass resolved, in constructor order.
 */
public abstract class EditWidgetBinding extends BindingUtil {
    public final TextView editWidgetText;
    public final MaterialButton primary;
    public final ImageView closeButton;
    public final FrameLayout editWidgetLayout;
    public final ImageView editPreviewImage;
    public final MaterialCardView cardView;
    public final ImageView avatarImage;
    public final View divider;
    public final TextView musicBackButton;
    public final MaterialButton premiumBtn;
    public final RecyclerView iconListRecyclerView;
    public final MaterialButton confirmButton;
    public final ImageView profileBackgroundImage;
    public final ImageView list;

    public EditWidgetBinding(View root, TextView editWidgetText, MaterialButton primary,
            ImageView closeButton, FrameLayout editWidgetLayout, ImageView editPreviewImage,
            MaterialCardView cardView, ImageView avatarImage, View divider, TextView musicBackButton,
            MaterialButton premiumBtn, RecyclerView iconListRecyclerView, MaterialButton confirmButton,
            ImageView profileBackgroundImage, ImageView list) {
        // root goes only to the superclass, not to a field of this class. The arguments are
        // positional, and five are ImageView and three MaterialButton, so swapping two of the same
        // type still compiles but fills the wrong fields. Each argument is stored unchanged with
        // no null check.
        super(root, 0, null);
        this.editWidgetText = editWidgetText;
        this.primary = primary;
        this.closeButton = closeButton;
        this.editWidgetLayout = editWidgetLayout;
        this.editPreviewImage = editPreviewImage;
        this.cardView = cardView;
        this.avatarImage = avatarImage;
        this.divider = divider;
        this.musicBackButton = musicBackButton;
        this.premiumBtn = premiumBtn;
        this.iconListRecyclerView = iconListRecyclerView;
        this.confirmButton = confirmButton;
        this.profileBackgroundImage = profileBackgroundImage;
        this.list = list;
    }
}
