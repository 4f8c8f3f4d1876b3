package com.sytenia.model;

import androidx.lifecycle.g0_2;

import app.dispatch5.C_2;
import app.dispatch5.h_2;
import app.dispatch5.i_2;
import app.dispatch5.t_2;

/**
 * kind selects the handler: 0 is group updates, 1 is message updates, any other value is the
 * groups list. viewModel must be of that handler's type, or the cast throws ClassCastException.
 */
public final class ViewModelCallback implements i_2 {
    public final int kind;
    public final g0_2 viewModel;

    public ViewModelCallback(g0_2 viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void a(Object obj, t_2 updateEvent) {
        switch (this.kind) {
            case 0:
                GroupDetailViewModel.onGroupUpdate((GroupDetailViewModel) this.viewModel, (h_2) obj, updateEvent);
                return;
            case 1:
                GroupDetailViewModel.onMessagesUpdate((GroupDetailViewModel) this.viewModel, (C_2) obj, updateEvent);
                return;
            default:
                GroupViewModel.onGroupsUpdate((GroupViewModel) this.viewModel, (C_2) obj, updateEvent);
                return;
        }
    }
}
