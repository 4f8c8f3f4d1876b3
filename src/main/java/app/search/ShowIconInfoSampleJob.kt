/*
 * Waits 500 ms, then shows one of two dialogs through the activity's fragment manager. When
 * WidgetHelper.isSpecialLauncher is false it shows IconInfoFragment. When it is true it shows
 * HelpDialogFragment aimed at "iconInfoSampleView1". Both dialogs use the activity class name as
 * their tag. Any exception from building or showing them is caught, and then no dialog appears.
 */
package app.search

import android.os.Bundle
import app.dialogs.HelpDialogFragment
import app.widget.dialog.IconInfoFragment
import app.widget4.WidgetHelper
import app.logging2.CodecCallbacks
import logging.LoggerHolder
import com.sytenia.ui.home.DownloadActivity
import kotlinx.coroutines.delay

internal class ShowIconInfoSampleJob(private val activity: DownloadActivity) {
    suspend fun run() {
        delay(500L)
        try {
            if (!WidgetHelper.isSpecialLauncher(activity)) {
                val iconInfoFragment = IconInfoFragment()
                iconInfoFragment.show(activity.supportFragmentManager, DownloadActivity::class.java.name)
            } else {
                val helpDialogFragment = HelpDialogFragment()
                val bundle = Bundle()
                // Passing the target key as a fragment argument keeps it if the dialog is
                // recreated.
                bundle.putString("targetKey", "iconInfoSampleView1")
                helpDialogFragment.arguments = bundle
                helpDialogFragment.show(activity.supportFragmentManager, DownloadActivity::class.java.name)
            }
        } catch (e: Exception) {
            LoggerHolder.instance.javaClass
            CodecCallbacks.relayEmpty()
        }
    }
}
