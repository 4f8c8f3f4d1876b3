/*
 * Receives a web view script result for a sticker; each mode reads the sticker's name and then
 * calls L7.e_2.debug with an empty argument array.
 */
package com.sytenia.ui.create;

import android.webkit.ValueCallback;

import com.sytenia.entity.StickerEntity;

public final class JsResultCallback implements ValueCallback {
    public final int mode;
    public final StickerEntity entity;

    public JsResultCallback(StickerEntity stickerEntity, int mode) {
        this.mode = mode;
        this.entity = stickerEntity;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        int mode = this.mode;
        StickerEntity stickerEntity = this.entity;
        // WebView passes evaluateJavascript results as JSON-encoded strings, so the cast holds
        // when this is registered as such a callback.
        String value = (String) obj;
        switch (mode) {
            case 0:
                Se.a_2.a.getClass();
                stickerEntity.getName();
                Object[] args = new Object[0];
                L7.e_2.debug(args);
                return;
            default:
                Se.a_2.a.getClass();
                stickerEntity.getName();
                Object[] args2 = new Object[0];
                L7.e_2.debug(args2);
                return;
        }
    }
}
