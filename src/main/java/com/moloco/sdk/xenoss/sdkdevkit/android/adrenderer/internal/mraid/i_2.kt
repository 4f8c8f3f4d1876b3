package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sytenia.MyApp

/**
 * A callback of the editor's dialogs and loads, chosen by kind: 19 is told that a YouTube channel
 * has been fetched and has the widget editor reload its preview; 17, 23, 24 and 25 are dialog
 * buttons that only close their dialog.
 */
class i_2(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            19 -> LocalBroadcastManager.getInstance(MyApp.instance).sendBroadcast(Intent("reloadEditWidget"))
        }
        return Unit
    }
}
