/*
 * Function0 whose kind selects one of six actions on EditWidgetActivity. Kinds 0 and 1 return a
 * view model and a LocalBroadcastManager, kind 2 sets the selected index to -1, and kinds 3 and 4
 * open the picker for photos or videos. Any other kind makes a relayFourth call, sets the global
 * exit flag and finishes the activity. The action kinds return Unit.
 */
package com.sytenia.ui.create;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.logging2.CodecCallbacks;
import app.widget4.AppState;
import com.sytenia.model.BaseDetailViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import logging.LoggerHolder;

public final class EditWidgetLazyInit implements Function0 {
    public final int kind;
    public final EditWidgetActivity activity;

    public EditWidgetLazyInit(EditWidgetActivity editWidgetActivity, int i) {
        this.kind = i;
        this.activity = editWidgetActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        EditWidgetActivity editWidgetActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = EditWidgetActivity.REQUEST_PICK_FILES;
                // Builds BaseDetailViewModel scoped to this activity through ViewModelProvider.
                return (BaseDetailViewModel) new androidx.lifecycle.ViewModelProvider(editWidgetActivity).get(BaseDetailViewModel.class);
            case 1:
                int i3 = EditWidgetActivity.REQUEST_PICK_FILES;
                return LocalBroadcastManager.getInstance(editWidgetActivity.getApplicationContext());
            case 2:
                editWidgetActivity.setSelectedIndex(-1);
                return unit;
            case 3:
                int i4 = EditWidgetActivity.REQUEST_PICK_FILES;
                // The "photo" and "video" strings passed to openBatteryPicker are the only
                // difference between kinds 3 and 4.
                editWidgetActivity.openBatteryPicker("photo");
                return unit;
            case 4:
                int i5 = EditWidgetActivity.REQUEST_PICK_FILES;
                editWidgetActivity.openBatteryPicker("video");
                return unit;
            default:
                int i6 = EditWidgetActivity.REQUEST_PICK_FILES;
                logging.LogRelay logger = LoggerHolder.logger;
                Object[] objArr = new Object[0];
                logger.getClass();
                CodecCallbacks.relayFourth(objArr);
                // AppState.exitRequested is set before finish is called, so any code run while the
                // activity finishes already sees it as true.
                AppState.exitRequested = true;
                editWidgetActivity.finish();
                return unit;
        }
    }
}
