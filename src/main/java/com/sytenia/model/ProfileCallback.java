package com.sytenia.model;

import Ld.l;

import com.google.firebase.firestore.QuerySnapshot;

import yd.A_2;

/**
 * kind 0 routes loaded records to onBuyRecordsLoaded, and any other value to onMultiRecordsLoaded.
 * The result is always A_2.a.
 */
public final class ProfileCallback implements l {
    public final int kind;
    public final ProfileViewModel viewModel;

    public ProfileCallback(ProfileViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                this.viewModel.onBuyRecordsLoaded((QuerySnapshot) obj);
                break;
            default:
                this.viewModel.onMultiRecordsLoaded((QuerySnapshot) obj);
                break;
        }
        return A_2.a;
    }
}
