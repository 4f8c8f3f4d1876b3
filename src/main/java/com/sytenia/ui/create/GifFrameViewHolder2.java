/*
 * Keeps a reference to the MakeGifActivity that created it and sets the inherited field a to -1 on
 * construction.
 */
package com.sytenia.ui.create;

public final class GifFrameViewHolder2 extends androidx.recyclerview.widget.I_2 {
    public final MakeGifActivity this$0;

    public GifFrameViewHolder2(MakeGifActivity makeGifActivity) {
        this.this$0 = makeGifActivity;
        this.a = -1;
    }
}
