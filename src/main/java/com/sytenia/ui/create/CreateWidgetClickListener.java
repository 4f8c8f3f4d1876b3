/*
 * Click listener whose kind picks the action on CreateWidgetActivity: kind 0 closes the screen
 * with finish, and any other kind passes the HTML returned by getHtml to loadHtml.
 */
package com.sytenia.ui.create;

import android.view.View;

import java.util.List;

public final class CreateWidgetClickListener implements View.OnClickListener {
    public final int kind;
    public final CreateWidgetActivity activity;

    public CreateWidgetClickListener(CreateWidgetActivity createWidgetActivity, int i) {
        this.kind = i;
        this.activity = createWidgetActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        CreateWidgetActivity createWidgetActivity = this.activity;
        switch (i) {
            case 0:
                List list = CreateWidgetActivity.samplePreviews;
                createWidgetActivity.finish();
                return;
            default:
                // getHtml is called at click time, so the HTML current at that moment is loaded,
                // not a value captured when the listener was made.
                createWidgetActivity.loadHtml(createWidgetActivity.getHtml());
                return;
        }
    }
}
