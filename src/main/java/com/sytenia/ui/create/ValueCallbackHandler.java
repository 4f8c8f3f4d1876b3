/*
 * Receives string results through ValueCallback, with kind choosing the handling. Kind 0 ignores
 * the value; any other kind also ignores it but makes a relayFourth call with an empty argument
 * array.
 */
package com.sytenia.ui.create;

import android.webkit.ValueCallback;

import java.util.List;

import app.logging2.CodecCallbacks;
import logging.LoggerHolder;

public final class ValueCallbackHandler implements ValueCallback<String> {
    /**
     * Only 0 is distinct; every other value takes the relay branch.
     */
    public final int kind;

    public ValueCallbackHandler(int i) {
        this.kind = i;
    }

    @Override
    public final void onReceiveValue(String obj) {
        int i = this.kind;
        String str = (String) obj;
        switch (i) {
            case 0:
                List list = CreateWidgetActivity.samplePreviews;
                return;
            default:
                logging.LogRelay logger = LoggerHolder.logger;
                Object[] objArr = new Object[0];
                logger.getClass();
                CodecCallbacks.relayFourth(objArr);
                return;
        }
    }
}
