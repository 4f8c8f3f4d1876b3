/*
 * Receives a bitmap and stores it under key, reporting the outcome through callback. A null bitmap
 * reports false at once. Otherwise the bitmap is saved as a PNG, the path returned by
 * saveBitmapAsPng is written to the widgetclubapp shared preferences, and true is reported. Both
 * type values follow the same steps.
 */
package app.ui.mixed

import android.content.Context
import android.graphics.Bitmap
import app.ui.WidgetUtils
import app.utils.AppUtils
import logging.LoggerHolder
import logging.Logger

class SaveBitmapCallback(
    val type: Int,
    val callback: (Boolean) -> Unit,
    val key: String
    ) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val viewBitmap = p1 as Bitmap?
                if (viewBitmap == null) {
                    callback.invoke(false)
                } else {
                    LoggerHolder.instance.i()
                    Logger.log()
                    // The same key is passed to the save call and used as the preference name,
                    // tying the stored path to that key.
                    val path = WidgetUtils.saveBitmapAsPng(6, viewBitmap, key)
                    val context = android.support.v4.media.session.b_2.appContext()
                    val sharedPref = context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                    if (sharedPref != null) {
                        AppUtils.saveStringPreference(sharedPref, key, path)
                    }
                    // True is reported even when no preferences object was available and the path
                    // was not stored.
                    callback.invoke(true)
                }
            }
            else -> {
                val viewBitmap = p1 as Bitmap?
                if (viewBitmap == null) {
                    callback.invoke(false)
                } else {
                    LoggerHolder.instance.i()
                    Logger.log()
                    val path = WidgetUtils.saveBitmapAsPng(6, viewBitmap, key)
                    val context = android.support.v4.media.session.b_2.appContext()
                    val sharedPref =
                        context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                    if (sharedPref != null) {
                        AppUtils.saveStringPreference(sharedPref, key, path)
                    }
                    callback.invoke(true)
                }
            }
        }
    }
}
