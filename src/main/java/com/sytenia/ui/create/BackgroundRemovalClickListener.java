/*
 * Handles the clicks of the background removal screen, with the mode given at construction picking
 * the action: 0 closes the screen, 1 hands the result image path back to the caller, and any other
 * value starts background removal on the current bitmap.
 */
package com.sytenia.ui.create;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import app.strings.MessageDialogHelper;
import app.ui.WidgetUtils;

public final class BackgroundRemovalClickListener implements View.OnClickListener {
    public final int mode;
    public final BackgroundRemovalActivity activity;

    public BackgroundRemovalClickListener(BackgroundRemovalActivity backgroundRemovalActivity, int mode) {
        this.mode = mode;
        this.activity = backgroundRemovalActivity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        BackgroundRemovalActivity backgroundRemovalActivity = this.activity;
        // Mode 1 sets result code 1001 only when a result path exists; with no path the screen
        // closes without calling setResult.
        switch (mode) {
            case 0:
                backgroundRemovalActivity.finish();
                return;
            case 1: {
                String resultImagePath = backgroundRemovalActivity.getResultImagePath();
                if (resultImagePath == null) {
                    backgroundRemovalActivity.finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("image_path", resultImagePath);
                    backgroundRemovalActivity.setResult(1001, intent);
                    backgroundRemovalActivity.finish();
                }
                return;
            }
            default: {
                Bitmap currentBitmap = backgroundRemovalActivity.getCurrentBitmap();
                // With no bitmap loaded the click does nothing, so no progress dialog is opened.
                if (currentBitmap != null) {
                    MessageDialogHelper.showProgress(backgroundRemovalActivity, "1/2", WidgetUtils.getString(2132017346));
                    backgroundRemovalActivity.removeBackground();
                }
                return;
            }
        }
    }
}
