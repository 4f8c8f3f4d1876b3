/*
 * Maps each SelectActionType ordinal to a switch case number: ok to 1, premium to 2, watchAd to 3,
 * and any other constant to 0.
 */
package com.sytenia.ui.create;

import com.sytenia.model.SelectActionType;

public abstract class SelectActionSwitchMap {
    public static final int[] $SwitchMap$com$sytenia$model$SelectActionType;

    static {
        int[] map = new int[SelectActionType.values().length];
        try {
            // Each entry has its own try, so a constant missing at run time fails only that entry
            // and leaves the rest intact.
            map[SelectActionType.ok.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            map[SelectActionType.premium.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            map[SelectActionType.watchAd.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $SwitchMap$com$sytenia$model$SelectActionType = map;
    }
}
