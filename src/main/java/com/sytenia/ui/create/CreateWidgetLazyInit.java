/*
 * Supplies lazily computed values for CreateWidgetActivity, chosen by kind. Kind 0 returns the
 * LocalBroadcastManager for the application context, and any other kind posts a CreateWidgetTask
 * of kind 0 to the UI thread and returns Unit.
 */
package com.sytenia.ui.create;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CreateWidgetLazyInit implements Function0 {
    public final int kind;
    public final CreateWidgetActivity activity;

    public CreateWidgetLazyInit(CreateWidgetActivity createWidgetActivity, int i) {
        this.kind = i;
        this.activity = createWidgetActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        CreateWidgetActivity createWidgetActivity = this.activity;
        switch (i) {
            case 0:
                List list = CreateWidgetActivity.samplePreviews;
                // The application context is used, so the manager holds no reference to this
                // activity instance.
                return LocalBroadcastManager.getInstance(createWidgetActivity.getApplicationContext());
            default:
                List list2 = CreateWidgetActivity.samplePreviews;
                createWidgetActivity.runOnUiThread(new CreateWidgetTask(createWidgetActivity, 0));
                return Unit.INSTANCE;
        }
    }
}
