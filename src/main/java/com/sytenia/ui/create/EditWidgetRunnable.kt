/*
 * Runs one editor action on the EditWidgetActivity, picked by kind: 0 shows a timed dialog, 1
 * reports a font import, 2 updates arm visibility, 3 loads widget data, 4 updates the frame image,
 * and any other value refreshes the adapter. The font import path hands off to FontLoadCallback of
 * kind 1, which finishes the refresh.
 */
package com.sytenia.ui.create

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import logging.LoggerHolder
import app.strings.FontManager
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import com.sytenia.R

class EditWidgetRunnable(
    private val activity: EditWidgetActivity,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Any exception from showing the dialog is caught and dropped.
                try {
                    MessageDialogHelper.instance.showTimedDialog(
                        activity,
                    )
                } catch (e: Exception) {
                }
                return
            }
            1 -> {
                try {
                    LoggerHolder.logger.relayFourth()
                    val families = FontManager.fontFamilyNames
                    val fontCount = families.size
                    if (fontCount > 0) {
                        // The family count is put into the success string, so 3 families give the
                        // message with 3 filled in.
                        val message = String.format(WidgetUtils.getAppString(R.string.text_import_success), fontCount.toString())
                        WidgetUtils.showToastOnMainThread(activity, message)
                        val firstFont = families.first()
                        // FontLoadCallback kind 1 stores the loaded typeface and name if non-null,
                        // refreshes the adapter and broadcasts reloadEditWidget.
                        FontManager.loadTypeface(activity.applicationContext, firstFont, true, FontLoadCallback(activity, firstFont, 1))
                    } else {
                        // With no families, this branch does that same refresh and broadcast
                        // itself after the failure toast.
                        WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.text_import_failed))
                        activity.adapter.notifyDataSetChanged()
                        LocalBroadcastManager.getInstance(activity)
                            .sendBroadcast(Intent("reloadEditWidget"))
                    }
                    LoggerHolder.logger.relayFourth()
                } catch (e: Exception) {
                    // Exceptions while reporting the import are only logged.
                    LoggerHolder.logger.relayEmpty()
                }
                return
            }
            2 -> {
                val constraintRoot = activity.constraintRoot
                // When constraintRoot is null nothing is updated.
                if (constraintRoot != null) {
                    activity.updateArmVisibility(constraintRoot)
                }
                return
            }
            3 -> {
                activity.loadWidgetData()
                return
            }
            4 -> {
                activity.updateFrameImage()
                return
            }
            else -> {
            activity.adapter.notifyDataSetChanged()
            return
        }
        }
    }
}
