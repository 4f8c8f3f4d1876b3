/*
 * Holds the card, avatar image, progress bar and title views of one layout as final fields, so
 * code that shows an image card reads them directly instead of searching the view tree; a subclass
 * supplies the views it has already found.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import databinding.BindingUtil;

public abstract class CardImageBinding extends BindingUtil {

    public final MaterialCardView cardView;
    public final ShapeableImageView avatarImage;
    public final ProgressBar progressBar;
    public final MaterialTextView titleText;

    public CardImageBinding(View root, MaterialCardView cardView, ShapeableImageView avatarImageView, ProgressBar progressBar, MaterialTextView titleTextView) {
        super(root, 0, null);
        this.cardView = cardView;
        this.avatarImage = avatarImageView;
        this.progressBar = progressBar;
        this.titleText = titleTextView;
    }
}
