package com.sytenia.model;

import Ld.l;

import com.google.firebase.firestore.QuerySnapshot;

import yd.A_2;

/**
 * kind 0 routes to onSearchLoaded and any other value to onSearchUpdated. invoke always returns
 * A_2.a, whichever branch runs.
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
        return A_2.a;
    }
}
