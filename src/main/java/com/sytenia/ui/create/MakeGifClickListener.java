/*
 * Click listener for the GIF maker screen. Kind 0 cancels by finishing with result code 0
 * (RESULT_CANCELED). Kind 1 delegates to processSelection. Any other kind counts the selected
 * frames in Registry.items and finishes with RESULT_OK only when enough are selected.
 */
package com.sytenia.ui.create;

import android.view.View;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import app.widget4.GifEditFrame;
import app.widget4.Registry;

public final class MakeGifClickListener implements View.OnClickListener {
    public final MakeGifActivity activity;
    public final int kind;

    public MakeGifClickListener(MakeGifActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        MakeGifActivity makeGifActivity = this.activity;
        switch (kind) {
            case 0: {
                Set framePositions = MakeGifActivity.FRAME_POSITIONS;
                makeGifActivity.setResult(0);
                makeGifActivity.finish();
                return;
            }
            case 1: {
                Set framePositions = MakeGifActivity.FRAME_POSITIONS;
                makeGifActivity.processSelection();
                return;
            }
            default: {
                Set framePositions = MakeGifActivity.FRAME_POSITIONS;
                makeGifActivity.getClass();
                Iterable iterable = (Iterable) Registry.items;
                boolean isCollection = iterable instanceof Collection;
                int selectedCount = 0;
                // An empty collection skips iteration and leaves the count at 0; a non-Collection
                // iterable is always walked.
                if (!isCollection || !((Collection) iterable).isEmpty()) {
                    Iterator it = iterable.iterator();
                    while (it.hasNext()) {
                        // The count increments only for selected frames; the negative check guards
                        // against int overflow after Integer.MAX_VALUE matches.
                        if (((GifEditFrame) it.next()).getSelected() && (selectedCount = selectedCount + 1) < 0) {
                            CollectionsKt.throwCountOverflow();
                        }
                    }
                }
                // At least two selected frames are needed to build a GIF.
                if (selectedCount >= 2) {
                    // -1 is RESULT_OK, telling the caller that the selected frames can be used.
                    makeGifActivity.setResult(-1);
                    makeGifActivity.finish();
                    return;
                }
                // With fewer than two selected frames, for example 1 of 3, the tap does nothing
                // and the screen stays open.
                return;
            }
        }
    }
}
