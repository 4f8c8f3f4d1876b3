package app.binding;

import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ButtonBarBinding {
    public final AppCompatButton btn_menu;
    public final ProgressBar divider;

    /**
     * The layout argument is not kept. Only the button and the progress bar are stored.
     */
    public ButtonBarBinding(ConstraintLayout layout, AppCompatButton btn_menu, ProgressBar divider) {
        this.btn_menu = btn_menu;
        this.divider = divider;
    }
}
