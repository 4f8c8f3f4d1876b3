/*
 * Holds a button and a progress bar; the ConstraintLayout passed first is not kept.
 */
package app.binding;

import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ButtonBarBinding {
    public final AppCompatButton button;
    public final ProgressBar progressBar;

    /**
     * Parameter names differ from the fields: btn_menu fills button and divider fills progressBar.
     */
    public ButtonBarBinding(ConstraintLayout layout, AppCompatButton btn_menu, ProgressBar divider) {
        this.button = btn_menu;
        this.progressBar = divider;
    }
}
