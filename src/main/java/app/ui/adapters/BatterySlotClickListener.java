/*
 * Click listener for one battery slot, picked by slotIndex, whose kind chooses between two
 * actions. Kind 0 sends a local broadcast with action "openBatteryMascotGaugeColorPicker" and puts
 * the slot index under "battery_slot_index". Any other kind shows a three-item dialog (load image,
 * GIF, remove). The chosen item goes to a RemoveOrPickClickListener of kind 1, built with the same
 * context and slot index, which broadcasts a picker action for that slot.
 */
package app.ui.adapters;

import app.ui.WidgetUtils;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sytenia.R;

import dialog.AlertDialogBuilder;
import dialog.AlertDialogParams;

import java.util.List;

import app.widget4.ActionKey;

public final class BatterySlotClickListener implements View.OnClickListener {
    public final int kind;
    public final Context context;
    public final int slotIndex;

    /**
     * The argument order is (context, slot index, kind), which differs from the field order.
     */
    public BatterySlotClickListener(Context context, int i, int i2) {
        kind = i2;
        this.context = context;
        slotIndex = i;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                Context context = this.context;
                int i = slotIndex;
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                ActionKey key = ActionKey.openBatterySlotImagePicker;
                Intent intent = new Intent("openBatteryMascotGaugeColorPicker");
                intent.putExtra("battery_slot_index", i);
                localBroadcastManager.sendBroadcast(intent);
                break;
            }
            default: {
                Context context = this.context;
                int slotIndex = this.slotIndex;
                List batteryLevelRanges = WidgetUtils.batteryLevelRanges;
                String string = context.getString(R.string.load_image);

                AlertDialogBuilder builder = new AlertDialogBuilder(context);
                // Item order matters. RemoveOrPickClickListener maps position 0 to
                // openBatterySlotImagePicker, 1 to openBatterySlotGifPicker, and any other
                // position, including 2 here, to openBatterySlotFilePicker.
                CharSequence[] items = (CharSequence[]) new String[]{string, "GIF", context.getString(R.string.remove),};
                RemoveOrPickClickListener removeOrPickClickListener = new RemoveOrPickClickListener(context, slotIndex, 1);
                AlertDialogParams params = builder.params;
                params.items = items;
                params.onClickListener = removeOrPickClickListener;
                builder.show();
                break;
            }
        }
    }
}
