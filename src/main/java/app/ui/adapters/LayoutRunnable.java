/*
 * Runnable with two kinds. Kind 0 makes the holder's item view square by setting its height to its
 * current width. Any other kind hides the loading view and shows the preview.
 */
package app.ui.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class LayoutRunnable implements Runnable {
    public final int kind;
    public final PreviewHolder holder;

    public LayoutRunnable(PreviewHolder previewHolder, int i) {
        this.kind = i;
        holder = previewHolder;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                RecyclerView.ViewHolder viewHolder = holder;
                int width = viewHolder.itemView.getWidth();
                ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                layoutParams.height = width;
                viewHolder.itemView.setLayoutParams(layoutParams);
                break;
            }
            default: {
                // 8 is View.GONE and 0 is View.VISIBLE.
                holder.getLoading().setVisibility(8);
                holder.getPreview().setVisibility(0);
                break;
            }
        }
    }
}
