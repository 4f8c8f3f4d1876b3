/*
 * Activity-result callback for the GIF maker, chosen by kind. Kind 0 takes a list of picked items
 * and launches a MakeGifCoroutine when the list is non-empty. Kind 1 takes one Uri and launches a
 * UriToGifTask. Any other kind handles a crop result, which pairs the cropped output with the
 * frame position saved in the activity before the crop started.
 */
package com.sytenia.ui.create;

import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Set;

public final class MakeGifResultCallback implements g.b_2 {
    public final MakeGifActivity activity;
    public final int kind;

    public MakeGifResultCallback(MakeGifActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        int kind = this.kind;
        MakeGifActivity makeGifActivity = this.activity;
        switch (kind) {
            case 0: {
                List list = (List) obj;
                Set framePositions = MakeGifActivity.FRAME_POSITIONS;
                // A null or empty list, for example when the picker is dismissed, launches
                // nothing.
                if (list != null && !list.isEmpty()) {
                    Wd.F_2.launch(androidx.lifecycle.Z_2.lifecycleScope(makeGifActivity), null, new MakeGifCoroutine(makeGifActivity, list, null), 3);
                    break;
                }
                break;
            }
            case 1: {
                Uri uri = (Uri) obj;
                Set framePositions = MakeGifActivity.FRAME_POSITIONS;
                if (uri != null) {
                    Wd.F_2.launch(androidx.lifecycle.Z_2.lifecycleScope(makeGifActivity), null, new UriToGifTask(makeGifActivity, uri), 3);
                    break;
                }
                break;
            }
            default: {
                androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) obj;
                Set framePositions = MakeGifActivity.FRAME_POSITIONS;
                // Any result other than RESULT_OK (-1) just clears the pending position, so a
                // cancelled crop does not leave a stale frame index.
                if (result.getResultCode() != -1) {
                    makeGifActivity.setPendingPosition(-1);
                    break;
                } else {
                    Intent intent = result.getData();
                    if (intent != null) {
                        // The cropped image's location is read from uCrop's output-URI extra.
                        Uri outputUri = (Uri) intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
                        int position = makeGifActivity.getPendingPosition();
                        // The position is cleared before it is used, so a repeated delivery cannot
                        // apply the same crop twice; -1 means no frame is waiting.
                        makeGifActivity.setPendingPosition(-1);
                        if (position != -1) {
                            // Only when a frame position was pending does a MakeGifPreviewAction
                            // run, with that position and the cropped output Uri.
                            Wd.F_2.launch(androidx.lifecycle.Z_2.lifecycleScope(makeGifActivity), null, new MakeGifPreviewAction(makeGifActivity, position, outputUri, null), 3);
                            break;
                        }
                    }
                }
                break;
            }
        }
    }
}
