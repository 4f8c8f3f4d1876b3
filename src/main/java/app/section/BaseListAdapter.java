package app.section;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One section of a sectioned list (see lists.AdapterBuilder): an optional header row and its
 * content rows, each from the layout its AdapterConfig names. The sections name the members they override in their own words, so each role has several
 * names here; each name falls back to the next one, and a section overrides whichever it uses.
 */
public abstract class BaseListAdapter {
    private final AdapterConfig config;

    public BaseListAdapter(AdapterConfig config) {
        this.config = config;
    }

    public final int getContentLayout() {
        return config.getContentLayout();
    }

    public final int getHeaderLayout() {
        return config.getHeaderLayout();
    }

    public final boolean hasHeader() {
        return config.getHeaderLayout() != 0;
    }

    /** Rows this section takes in the list: the header, then the content rows. */
    public final int getSectionItemsTotal() {
        return (hasHeader() ? 1 : 0) + getContentItemsTotal();
    }

    // ---- number of content rows ----

    public int getContentItemsTotal() {
        return getItemCount();
    }

    public int getItemCount() {
        return contentItemCount();
    }

    public int contentItemCount() {
        throw new UnsupportedOperationException("The section does not tell its number of items");
    }

    // ---- content row holders ----

    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return createHolder(view);
    }

    public RecyclerView.ViewHolder createHolder(View view) {
        return createContentHolder(view);
    }

    public RecyclerView.ViewHolder createContentHolder(View view) {
        return createPlainHolder(view);
    }

    public RecyclerView.ViewHolder createPlainHolder(View view) {
        return createItemHolder(view);
    }

    public RecyclerView.ViewHolder createItemHolder(View view) {
        return createCardHolder(view);
    }

    public RecyclerView.ViewHolder createCardHolder(View view) {
        return createViewHolder(view);
    }

    public RecyclerView.ViewHolder createViewHolder(View view) {
        throw new UnsupportedOperationException("The section makes no holder for its items");
    }

    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        refreshHolder(holder, position);
    }

    public void refreshHolder(RecyclerView.ViewHolder holder, int position) {
        bindContent(holder, position);
    }

    public void bindContent(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder(holder, position);
    }

    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        throw new UnsupportedOperationException("The section does not bind its items");
    }

    // ---- header row holder ----

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return createHeaderHolder(view);
    }

    public RecyclerView.ViewHolder createHeaderHolder(View view) {
        return createBoundHolder(view);
    }

    public RecyclerView.ViewHolder createBoundHolder(View view) {
        return onCreateViewHolder(view);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        return createBindingHolder(view);
    }

    public RecyclerView.ViewHolder createBindingHolder(View view) {
        return createSecondaryHolder(view);
    }

    public RecyclerView.ViewHolder createSecondaryHolder(View view) {
        return createSearchHolder(view);
    }

    public RecyclerView.ViewHolder createSearchHolder(View view) {
        throw new UnsupportedOperationException("The section has a header layout but makes no holder for it");
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        bindHeader(holder);
    }

    public void bindHeader(RecyclerView.ViewHolder holder) {
        bindTitleHolder(holder);
    }

    public void bindTitleHolder(RecyclerView.ViewHolder holder) {
        bindContent(holder);
    }

    public void bindContent(RecyclerView.ViewHolder holder) {
        bindHolder(holder);
    }

    public void bindHolder(RecyclerView.ViewHolder holder) {
        bindSecondaryHolder(holder);
    }

    public void bindSecondaryHolder(RecyclerView.ViewHolder holder) {
        bindEmptyText(holder);
    }

    /** The header needs no binding unless the section says so. */
    public void bindEmptyText(RecyclerView.ViewHolder holder) {
    }
}
