/*
 * Click listener that clears one battery photo media slot in WidgetStore's options and asks for a
 * reload. It copies the current slots, or their defaults, into a mutable list and replaces the
 * entry at slotIndex with a new BatteryPhotoMediaSlot. It then writes the list back to the
 * options, stores those options on the current record, and broadcasts "reloadEditWidget" locally.
 */
package app.ui.adapters;

import app.ui.WidgetUtils;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.widget4.ActionKey;
import app.widget4.WidgetStore;

import com.sytenia.MyApp;
import com.sytenia.entity.WidgetOptions;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BatterySlotResetListener implements View.OnClickListener {

    public final int slotIndex;

    public BatterySlotResetListener(int i) {
        this.slotIndex = i;
    }

    @Override
    public final void onClick(View v) {

        List batteryLevelRanges = WidgetUtils.batteryLevelRanges;
        List mutableList = CollectionsKt.toMutableList((Collection) WidgetOptions.getBatteryPhotoMediaSlotsOrDefaults(WidgetStore.INSTANCE.getOptions()));
        // A negative or too-large index returns before anything is changed or broadcast.
        if (!CollectionsKt.getIndices((Collection) mutableList).contains(slotIndex)) {
            return;
        }
        mutableList.set(slotIndex, new WidgetOptions.BatteryPhotoMediaSlot());
        WidgetStore.INSTANCE.getOptions().setBatteryPhotoMediaSlots(mutableList);
        WidgetStore.INSTANCE.getCurrentRecord().setOptions(WidgetStore.INSTANCE.getOptions());

        MyApp instance = MyApp.instance;
        LocalBroadcastManager instance2 = LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext());
        ActionKey actionKey = ActionKey.openBatterySlotImagePicker;
        instance2.sendBroadcast(new Intent("reloadEditWidget"));
    }
}
