/*
 * Applies a typeface delivered by a font load to the shared WidgetStore. Kind 0 handles a font
 * change: a null result shows an error toast and falls back to the no-argument
 * FontManager.loadTypeface(), a name in FontResolver.fixedFaceNames shows a different toast, and
 * either case sets fontFallbackApplied before the typeface becomes mainFont and the widget data is
 * refreshed. Other kinds store the typeface and font name only when non-null, then refresh the
 * adapter and broadcast reloadEditWidget.
 */
package com.sytenia.ui.create

import android.content.Intent
import android.graphics.Typeface
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import logging.LoggerHolder
import app.strings.FontManager
import app.ui.WidgetUtils
import app.widget4.FontResolver
import app.widget4.WidgetStore
import com.sytenia.R

class FontLoadCallback(
    private val activity: EditWidgetActivity,
    private val fontName: String,
    private val kind: Int,
) : (Any?) -> Unit {
    
    override fun invoke(p1: Any?) {
        var loadedTypeface: Typeface?
        val adapter = activity.adapter
        when (kind) {
            0 -> {
                loadedTypeface = p1 as Typeface?
                LoggerHolder.logger.relayFourth()
                if (loadedTypeface == null) {
                    WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.text_err_change_font))
                    loadedTypeface = FontManager.loadTypeface()
                    WidgetStore.fontFallbackApplied = true
                } else {
                    // A fixed face still becomes mainFont; only the toast and the flag differ.
                    if (FontResolver.fixedFaceNames.contains(fontName)) {
                        WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.text_err_diy_font))
                        WidgetStore.fontFallbackApplied = true
                    } else {
                        WidgetStore.fontFallbackApplied = false
                    }
                }
                // The adapter is refreshed only when a fallback was applied and the section has
                // more than three items; adapter.data must be a WidgetSection for this cast.
                if (WidgetStore.fontFallbackApplied && (adapter.data as app.ui.adapters.WidgetSection).items.size > 3) {
                    adapter.notifyDataSetChanged()
                }
                WidgetStore.mainFont = loadedTypeface
                activity.refreshWidgetData()
                return
            }
            else -> {
            loadedTypeface = p1 as Typeface?
            if (loadedTypeface != null) {
                WidgetStore.mainFont = loadedTypeface
                WidgetStore.fontName = fontName
            }
            adapter.notifyDataSetChanged()
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("reloadEditWidget"))
            return
        }
        }
    }
    
}
