/*
 * Dialog listener whose kind decides how owner is used. Kind 0 casts owner to IconAdapter, removes
 * the item at index and refreshes the adapter. Any other kind casts owner to a Context and sends a
 * local broadcast. Its action is the name of a picker ActionKey chosen from the tapped item, and
 * index goes under "battery_slot_index".
 */
package app.ui.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.widget4.ActionKey;

public final class RemoveOrPickClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object owner;
    public final int index;

    /**
     * The argument order is (owner, index, kind); owner's real class must match kind for the cast
     * to succeed.
     */
    public RemoveOrPickClickListener(Object obj, int i, int i2) {
        this.kind = i2;
        this.owner = obj;
        this.index = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        switch (kind) {
            case 0: {
                IconAdapter iconAdapter = (IconAdapter) owner;
                int i2 = index;
                iconAdapter.getItems()
                        .remove(i2);

                iconAdapter.notifyDataSetChanged();
                break;
            }
            default: {
                Context context = (Context) owner;
                ActionKey key;
                // Item 0 picks the image picker, 1 the GIF picker, and any other position, such as
                // 2, the file picker.
                switch (i) {
                    case 0:
                        key = ActionKey.openBatterySlotImagePicker;
                        break;
                    case 1:
                        key = ActionKey.openBatterySlotGifPicker;
                        break;
                    default:
                        key = ActionKey.openBatterySlotFilePicker;
                        break;
                }
                Intent intent = new Intent(key.name());
                intent.putExtra("battery_slot_index", index);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            }
        }
    }
}
