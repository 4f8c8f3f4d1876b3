package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import android.media.MediaMetadataRetriever
import app.detail.DismissAndBroadcastAction
import app.detail.EditProfileDialogFragment
import app.strings.MessageDialogHelper
import app.ui.getAppString
import com.sytenia.R
import java.io.File

/**
 * The app's one-argument callbacks, chosen by [kind] over the captured [target]:
 * 7 sets a frame retriever's source to the copied video file [target];
 * 26 ends the profile image upload of the EditProfileDialogFragment [target] with its success flag.
 */
class n_2(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            7 -> (arg as MediaMetadataRetriever).setDataSource((target as File).absolutePath)
            26 -> {
                val dialog = target as EditProfileDialogFragment
                MessageDialogHelper.dismissAll()
                if (arg as Boolean) {
                    MessageDialogHelper.showWithDelay(dialog.requireContext(), getAppString(R.string.process_complete), 2.0f, DismissAndBroadcastAction(dialog, 0))
                } else {
                    MessageDialogHelper.showMessage(dialog.requireContext(), getAppString(R.string.process_uncomplete))
                }
            }
        }
    }
}
