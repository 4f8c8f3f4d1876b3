/*
 * Click listener for the DIY web view screen, dispatched on kind. Kinds 0 and 1 pass a
 * WebViewAction (of kind 6 and 4 respectively) to checkPreviewVisible, which decides whether and
 * when it runs. Kinds 2 and 3 both hide the image list, and any other kind closes the activity.
 */
package com.sytenia.ui.create;

import android.view.View;

public final class DiyWebViewClickListener implements View.OnClickListener {
    public final DIYWebViewActivity activity;
    public final int kind;

    public DiyWebViewClickListener(DIYWebViewActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        DIYWebViewActivity diyWebViewActivity = this.activity;
        switch (kind) {
            case 0: {
                int requestCode = DIYWebViewActivity.REQUEST_CODE;
                // The action is not run directly; checkPreviewVisible receives it and controls
                // when it runs.
                diyWebViewActivity.checkPreviewVisible(new WebViewAction(diyWebViewActivity, 6));
                return;
            }
            case 1: {
                int requestCode = DIYWebViewActivity.REQUEST_CODE;
                diyWebViewActivity.checkPreviewVisible(new WebViewAction(diyWebViewActivity, 4));
                return;
            }
            case 2: {
                int requestCode = DIYWebViewActivity.REQUEST_CODE;
                diyWebViewActivity.hideImageList();
                return;
            }
            case 3: {
                int requestCode = DIYWebViewActivity.REQUEST_CODE;
                diyWebViewActivity.hideImageList();
                return;
            }
            default: {
                int requestCode = DIYWebViewActivity.REQUEST_CODE;
                diyWebViewActivity.finish();
                return;
            }
        }
    }
}
