package com.sytenia.model;

import Ld.l;

import com.google.firebase.firestore.QuerySnapshot;

import kotlin.Unit;

/**
 * kind 0 routes to onSearchLoaded and any other value to onSearchUpdated. invoke always returns
 * Unit.INSTANCE, whichever branch runs.
 */
public final class SearchViewModelCallback implements l {
    public final int kind;
    public final SearchViewModel viewModel;

    public SearchViewModelCallback(SearchViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                this.viewModel.onSearchLoaded((QuerySnapshot) obj);
                break;
            default:
                this.viewModel.onSearchUpdated((QuerySnapshot) obj);
                break;
        }
        return Unit.INSTANCE;
    }
}
