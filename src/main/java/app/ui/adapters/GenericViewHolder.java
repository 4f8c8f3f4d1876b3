/*
 * RecyclerView holder for one item view, with a public cardView field that stays null until
 * something assigns it.
 */
package app.ui.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GenericViewHolder extends RecyclerView.ViewHolder {
    public View cardView;

    public GenericViewHolder(View view) {
        super(view);
    }
}
