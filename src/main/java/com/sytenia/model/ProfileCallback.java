package com.sytenia.model;

import Ld.l;

import com.google.firebase.firestore.QuerySnapshot;

import kotlin.Unit;

/**
 * kind 0 routes loaded records to onBuyRecordsLoaded, and any other value to onMultiRecordsLoaded.
 * The result is always Unit.INSTANCE.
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
        return Unit.INSTANCE;
    }
}
