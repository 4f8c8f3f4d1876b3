/*
 * Adapts a two-argument callback into a search call: it casts the first argument to String,
 * unboxes the second as a Boolean, and forwards both with the stored enabled flag and searchType
 * to runSearch, always returning Unit.
 */
package com.sytenia.model;

import Ld.p_2;

import kotlin.Unit;

public final class SearchCallback implements p_2 {
    public final boolean enabled;
    public final SearchViewModel viewModel;
    public final SearchType searchType;

    public SearchCallback(boolean enabled, SearchViewModel viewModel, SearchType searchType) {
        this.enabled = enabled;
        this.viewModel = viewModel;
        this.searchType = searchType;
    }

    @Override
    public final Object invoke(Object text, Object flag) {
        // Unboxing the flag throws NullPointerException if the caller passes null for it.
        this.viewModel.runSearch(this.enabled, this.searchType, (String) text, ((Boolean) flag).booleanValue());
        return Unit.INSTANCE;
    }
}
