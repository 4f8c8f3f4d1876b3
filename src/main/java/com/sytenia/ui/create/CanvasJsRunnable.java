/*
 * Runs one script call in the activity's web view, setting either a canvas text object's text
 * (mode 0) or its fill colour (any other mode).
 */
package com.sytenia.ui.create;

import app.format.StaticHelpers;

public final class CanvasJsRunnable implements Runnable {
    public final int mode;
    public final DIYWebViewActivity activity;
    public final String objectId;
    public final String value;

    public CanvasJsRunnable(DIYWebViewActivity activity, String objectId, String value, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.objectId = objectId;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The value is inserted as given, so it must already be a script literal: objectId
                // 4 and value 'Hi' with its quotes give setTextObjectText(4, 'Hi');.
                this.activity.runJavascript(StaticHelpers.concatFive("setTextObjectText(", this.objectId, ", ", this.value, ");"));
                return;
            default:
                this.activity.runJavascript(StaticHelpers.concatFive("setTextFillColor(", this.objectId, ", ", this.value, ");"));
                return;
        }
    }
}
