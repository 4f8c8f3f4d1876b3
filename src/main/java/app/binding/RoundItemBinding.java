/*
 * Holds a RelativeLayout root, a RoundView item and an emoji TextView, each stored once by the
 * constructor.
 */
package app.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.csdn.roundview.RoundView;

public final class RoundItemBinding {
    public final RelativeLayout root;
    public final RoundView item;
    public final TextView emoji;

    public RoundItemBinding(RelativeLayout root, RoundView item, TextView emoji) {
        this.root = root;
        this.item = item;
        this.emoji = emoji;
    }
}
