/*
 * Holds a search screen's container, button, empty-state text, search field and results list as
 * final fields, which the subclass constructor fills once from views it has already found.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import databinding.BindingUtil;

public abstract class SearchBinding extends BindingUtil {
    public static final int DEFAULT_TAG = 0;
    public final LinearLayout containerLayout;
    public final MaterialButton searchButton;
    public final TextView emptyText;
    public final SearchView searchView;
    public final RecyclerView resultsList;

    public SearchBinding(View root, LinearLayout linearLayout, MaterialButton closeButton, TextView emptyText, SearchView searchView, RecyclerView recyclerView) {
        super(root, 0, null);
        this.containerLayout = linearLayout;
        // The closeButton argument is stored as searchButton; both names refer to the same view.
        this.searchButton = closeButton;
        this.emptyText = emptyText;
        this.searchView = searchView;
        this.resultsList = recyclerView;
    }
}
