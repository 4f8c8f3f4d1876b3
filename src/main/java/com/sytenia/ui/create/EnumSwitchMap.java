/*
 * Filled once when the class loads; a switch indexes the array by a FrameType ordinal and branches
 * on the number found there.
 */
package com.sytenia.ui.create;

import app.widget4.FrameType;
import app.widget4.FrameTypeCompanion;

// Maps FrameType ordinals to switch case labels.
public abstract class EnumSwitchMap {
    public static final int[] $SwitchMap$app$widget4$FrameType;

    static {
        // Sized by the number of FrameType constants. Slots not assigned below stay 0, so ordinal
        // 1 gives 1, ordinal 2 gives 2, ordinal 0 gives 3, and any higher ordinal gives 0.
        int[] iArr = new int[FrameType.values().length];
        try {
            FrameTypeCompanion companion = FrameType.Companion;
            iArr[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            FrameTypeCompanion companion = FrameType.Companion;
            iArr[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            FrameTypeCompanion companion = FrameType.Companion;
            iArr[0] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$widget4$FrameType = iArr;
    }
}
