/*
 * Holds the twenty views of a detail screen and accepts them in two shapes. The first constructor
 * takes plain views: autoResizeText and holder are ImageViews, card is a MaterialCardView and
 * caption is a PlayerView. The second constructor takes an AutoResizeBinding, a HeaderBinding, a
 * RecyclerView and a ClickListener in those slots instead. Fields whose content differs between
 * the two constructors are typed Object, View or ViewGroup. Code that reads them must know which
 * constructor built the instance before it casts.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import listeners.ClickListener;

public final class DetailBinding {
    public final ImageView avatar;
    public final TextView title;
    public final LinearLayout buttonBar;
    public final LinearLayout iconRow;
    public final ImageView label;
    public final MaterialButton buttonSingle;
    public final Object autoResizeText;
    public final TextView subtitle;
    public final Object card;
    public final View holder;
    public final TextView badge;
    public final View secondary;
    public final LinearLayout primary;
    public final TextView item;
    public final MaterialButton icon;
    public final MaterialButton time;
    public final TextView details;
    public final LinearLayout pb;
    public final ViewGroup caption;
    public final Object content;

    /**
     * Each argument goes to the field of the same name, layout is not stored, and content receives
     * a TextView.
     */
    public DetailBinding(ConstraintLayout layout, ImageView avatar, TextView title,
            LinearLayout buttonBar, LinearLayout iconRow, ImageView label,
            MaterialButton buttonSingle, ImageView autoResizeText, TextView subtitle,
            MaterialCardView card, ImageView holder, TextView badge, View secondary,
            LinearLayout primary, TextView item, MaterialButton icon, MaterialButton time,
            TextView details, LinearLayout pb, PlayerView caption, TextView content) {
        this.avatar = avatar;
        this.title = title;
        this.buttonBar = buttonBar;
        this.iconRow = iconRow;
        this.label = label;
        this.buttonSingle = buttonSingle;
        // Typed Object so that both this ImageView and the second constructor's AutoResizeBinding
        // fit the same field.
        this.autoResizeText = autoResizeText;
        this.subtitle = subtitle;
        this.card = card;
        // Typed View so it can hold this ImageView or the second constructor's RecyclerView.
        this.holder = holder;
        this.badge = badge;
        this.secondary = secondary;
        this.primary = primary;
        this.item = item;
        this.icon = icon;
        this.time = time;
        this.details = details;
        this.pb = pb;
        // A PlayerView here and a LinearLayout in the second constructor; ViewGroup is a common
        // supertype of both.
        this.caption = caption;
        // A TextView here and a ClickListener in the second constructor, so the field is an Object
        // and needs a cast before use.
        this.content = content;
    }

    /**
     * The layout argument is not stored. In this form, autoResizeText is an AutoResizeBinding, card is a
     * HeaderBinding, holder is a RecyclerView, content is a ClickListener and caption is a
     * LinearLayout. The parameter order differs from the first constructor, so swapping two
     * arguments of the same type still compiles.
     */
    public DetailBinding(ConstraintLayout layout, TextView title, LinearLayout buttonBar,
            LinearLayout iconRow, ImageView avatar, AutoResizeBinding autoResizeText,
            MaterialButton buttonSingle, ImageView label, TextView subtitle,
            RecyclerView holder, ClickListener content, View secondary, LinearLayout primary,
            TextView badge, HeaderBinding card, MaterialButton icon, MaterialButton time,
            TextView item, LinearLayout pb, LinearLayout caption, TextView details) {
        // Assignments follow the parameter order rather than the field order, but each final field
        // is still assigned exactly once, as Java requires.
        this.title = title;
        this.buttonBar = buttonBar;
        this.iconRow = iconRow;
        this.avatar = avatar;
        this.autoResizeText = autoResizeText;
        this.buttonSingle = buttonSingle;
        this.label = label;
        this.subtitle = subtitle;
        this.holder = holder;
        this.content = content;
        this.secondary = secondary;
        this.primary = primary;
        this.badge = badge;
        this.card = card;
        this.icon = icon;
        this.time = time;
        this.item = item;
        this.pb = pb;
        this.caption = caption;
        this.details = details;
    }
}
