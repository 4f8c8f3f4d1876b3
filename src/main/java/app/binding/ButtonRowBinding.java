/*
 * Holds a layout's ConstraintLayout root and one Button, both stored once by the constructor.
 */
package app.binding;

import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ButtonRowBinding {
    public final ConstraintLayout rootView;
    public final Button btn_menu;

    public ButtonRowBinding(ConstraintLayout rootView, Button btn_menu) {
        this.rootView = rootView;
        this.btn_menu = btn_menu;
    }

}
