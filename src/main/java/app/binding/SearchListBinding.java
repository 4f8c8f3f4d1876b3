/*
 * Holds a searchable list dialog's views and also keeps the root view in its own field. inflate
 * builds the Impl from a freshly inflated layout, and whether that layout joins the parent follows
 * the attachToParent value passed in.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.R;

import databinding.BindingUtil;

public abstract class SearchListBinding extends BindingUtil {
    public static final int DEFAULT_TAG = 0;
    public final RecyclerView listView;
    public final LinearLayout containerLayout;
    public final TextView emptyText;
    public final SearchView searchView;
    public final View root;

    public SearchListBinding(View root, RecyclerView recycleView, LinearLayout linearLayout, TextView emptyView, SearchView searchView) {
        super(root, 0, null);
        this.root = root;
        this.listView = recycleView;
        this.containerLayout = linearLayout;
        this.emptyText = emptyView;
        this.searchView = searchView;
    }

    /** Inflates search_youtube_channel_dialog and binds its views. */
    public static SearchListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // LayoutInflater.inflate returns the parent when attachToParent is true and parent is
        // non-null, and the inflated root otherwise. The Impl is built on whichever view it
        // returns.
        return new SearchListBindingImpl(inflater.inflate(R.layout.search_youtube_channel_dialog, parent, attachToParent));
    }
}
