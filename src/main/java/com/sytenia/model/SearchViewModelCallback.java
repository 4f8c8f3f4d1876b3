package com.sytenia.model;

import Ld.l;

import app.dispatch5.C_2;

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
                SearchViewModel.onSearchLoaded(this.viewModel, (C_2) obj);
                break;
            default:
                SearchViewModel.onSearchUpdated(this.viewModel, (C_2) obj);
                break;
        }
        return A_2.a;
    }
}
