/*
 * Click action for the text editor dialog that opens the shared color picker for either the shadow
 * color (kind 0) or the text color (any other kind). Both branches first record the target with
 * setCallbackHolder and then show the picker under the same tag. The stored target is therefore
 * the only thing that tells the picked color's handler which color to set. Nothing happens if the
 * fragment has no activity, for example when it is detached.
 */
package com.sytenia.ui.create;

import androidx.fragment.app.FragmentActivity;

import colorpicker.ColorPickerLauncher;

public final class ColorPickerAction implements Ld.a_2 {
    public final TextEditorDialogFragment fragment;
    public final int kind;

    public ColorPickerAction(TextEditorDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                TextEditorDialogFragment textEditorDialogFragment = this.fragment;
                Integer shadowColor = textEditorDialogFragment.getShadowColor();
                // Falls back to opaque black when no shadow colour is set.
                int color = shadowColor != null ? shadowColor.intValue() : -16777216;
                ColorTarget colorTarget = ColorTarget.SHADOW;
                FragmentActivity activity = textEditorDialogFragment.getActivity();
                if (activity != null) {
                    textEditorDialogFragment.setCallbackHolder(colorTarget);
                    // The picker opens preset to the current shadow color, or to the fallback
                    // above.
                    ColorPickerLauncher.show(activity, "text_editor_color_picker", color, true);
                }
                break;
            }
            default: {
                TextEditorDialogFragment textEditorDialogFragment = this.fragment;
                // The text color is an int, so no fallback is needed here.
                int color = textEditorDialogFragment.getColorCode();
                ColorTarget colorTarget = ColorTarget.TEXT;
                FragmentActivity activity = textEditorDialogFragment.getActivity();
                if (activity != null) {
                    textEditorDialogFragment.setCallbackHolder(colorTarget);
                    ColorPickerLauncher.show(activity, "text_editor_color_picker", color, true);
                }
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
