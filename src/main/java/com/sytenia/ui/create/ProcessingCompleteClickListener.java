/*
 * Handles the clicks of the processing-complete screen: mode 0 just closes it, and any other mode
 * returns the processed image path to the caller before closing.
 */
package com.sytenia.ui.create;

import android.content.Intent;
import android.view.View;

public final class ProcessingCompleteClickListener implements View.OnClickListener {
    public final int mode;
    public final ProcessingCompleteActivity activity;

    public ProcessingCompleteClickListener(ProcessingCompleteActivity processingCompleteActivity, int mode) {
        this.mode = mode;
        this.activity = processingCompleteActivity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        ProcessingCompleteActivity processingCompleteActivity = this.activity;
        switch (mode) {
            case 0:
                processingCompleteActivity.finish();
                return;
            default: {
                String imagePath = processingCompleteActivity.getProcessedImagePath();
                // Result code 2001 with the image_path extra is set only for a non-null path, yet
                // the screen closes in both cases, so the caller must allow for no result data.
                if (imagePath != null) {
                    Intent intent = new Intent();
                    intent.putExtra("image_path", imagePath);
                    processingCompleteActivity.setResult(2001, intent);
                }
                processingCompleteActivity.finish();
                return;
            }
        }
    }
}
