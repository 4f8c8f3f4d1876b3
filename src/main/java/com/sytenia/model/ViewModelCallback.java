/*
 * Firestore snapshot listener that routes each event to a group view model chosen by kind. Kinds 0
 * and 1 expect a GroupDetailViewModel and receive a document or query snapshot respectively, while
 * any other kind expects a GroupViewModel. The snapshot and the error are passed through
 * unchanged.
 */
package com.sytenia.model;

import androidx.lifecycle.ViewModel;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

public final class ViewModelCallback implements EventListener<Object> {
    public final int kind;
    public final ViewModel viewModel;

    public ViewModelCallback(ViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void onEvent(Object obj, FirebaseFirestoreException updateEvent) {
        // The cast depends on kind, so pairing a kind with the wrong view model type throws
        // ClassCastException on the first event.
        switch (this.kind) {
            case 0:
                ((GroupDetailViewModel) this.viewModel).onGroupUpdate((DocumentSnapshot) obj, updateEvent);
                return;
            case 1:
                ((GroupDetailViewModel) this.viewModel).onMessagesUpdate((QuerySnapshot) obj, updateEvent);
                return;
            default:
                ((GroupViewModel) this.viewModel).onGroupsUpdate((QuerySnapshot) obj, updateEvent);
                return;
        }
    }
}
