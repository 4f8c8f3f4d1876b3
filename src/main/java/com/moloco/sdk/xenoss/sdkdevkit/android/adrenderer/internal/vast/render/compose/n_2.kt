package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import android.media.MediaMetadataRetriever
import app.detail.DismissAndBroadcastAction
import app.detail.EditProfileDialogFragment
import app.detail.ItemPickerSheet
import app.strings.MessageDialogHelper
import app.ui.getAppString
import com.sytenia.R
import java.io.File

/**
 * The app's one-argument callbacks, chosen by [kind] over the captured [target]:
 * 7 sets a frame retriever's source to the copied video file [target];
 * 16 hands the index of the tapped tag chip to the ResultCallback (options) of the OptionsAdapter [target];
 * 17 hands the tapped top-menu entry to the callback (payload) of the CreateSectionAdapter [target];
 * 26 ends the profile image upload of the EditProfileDialogFragment [target] with its success flag;
 * 27 hands the GIF picked in the ItemPickerSheet [target] to its onFrameSelected and closes it.
 */
class n_2(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            7 -> (arg as MediaMetadataRetriever).setDataSource((target as File).absolutePath)
            16 -> ((target as app.ui.adapters.OptionsAdapter).options as callbacks.ResultCallback).invoke(arg)
            17 -> ((target as com.sytenia.ui.create.CreateSectionAdapter).payload as (Any?) -> Any?).invoke(arg)
            26 -> {
                val dialog = target as EditProfileDialogFragment
                MessageDialogHelper.dismissAll()
                if (arg as Boolean) {
                    MessageDialogHelper.showWithDelay(dialog.requireContext(), getAppString(R.string.process_complete), 2.0f, DismissAndBroadcastAction(dialog, 0))
                } else {
                    MessageDialogHelper.showMessage(dialog.requireContext(), getAppString(R.string.process_uncomplete))
                }
            }
            27 -> {
                val sheet = target as ItemPickerSheet
                sheet.onFrameSelected?.invoke(arg)
                sheet.dismiss()
            }
        }
    }
}
