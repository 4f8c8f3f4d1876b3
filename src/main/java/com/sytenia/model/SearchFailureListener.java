/*
 * Failure listener for a Tasks operation that sends the exception to the view model: kind 0 goes
 * to onFirstSearchFailure, and every other kind goes to onSearchFailure.
 */
package com.sytenia.model;

import com.google.android.gms.tasks.OnFailureListener;

public final class SearchFailureListener implements OnFailureListener {
    public final int kind;
    public final SearchViewModel viewModel;

    public SearchFailureListener(SearchViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void onFailure(Exception exception) {
        switch (this.kind) {
            case 0:
                this.viewModel.onFirstSearchFailure(exception);
                return;
            default:
                this.viewModel.onSearchFailure(exception);
                return;
        }
    }
}
