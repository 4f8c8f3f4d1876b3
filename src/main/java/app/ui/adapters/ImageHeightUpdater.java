/*
 * Runnable that sets the holder's extra ImageView height to the primary CardView's width times
 * ratio, keeping the image at a fixed aspect.
 */
package app.ui.adapters;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

public final class ImageHeightUpdater implements Runnable {

    public final CardBindingHolder holder;
    public final float ratio;

    public ImageHeightUpdater(CardBindingHolder multiBindingViewHolder, float f) {

        holder = multiBindingViewHolder;
        ratio = f;
    }

    @Override
    public final void run() {

        ViewGroup.LayoutParams layoutParams = ((ImageView) holder.getBinding().getExtra()).getLayoutParams();
        // The product is truncated toward zero; for example, width 400 and ratio 0.75 give height
        // 300. Before layout the width is 0, so the height becomes 0.
        layoutParams.height = (int) (((CardView) holder.getBinding().primary).getWidth() * ratio);
        ((ImageView) holder.getBinding().getExtra()).setLayoutParams(layoutParams);
    }
}
