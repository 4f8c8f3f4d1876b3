package com.bumptech.glide

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.sytenia.model.WidgetSetManager
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.music.MusicControlFallbackActivity

/** Font load callback of the app: [F] gets the loaded typeface, [E] the failure reason (ResourcesCompat.FontCallback). */
abstract class d_2 : ResourcesCompat.FontCallback() {
    abstract fun E(reason: Int)

    abstract fun F(typeface: Typeface)

    override fun onFontRetrieved(typeface: Typeface) = F(typeface)

    override fun onFontRetrievalFailed(reason: Int) = E(reason)

    companion object {
        /** True when the widget [appWidgetId] of size [widgetSize] holds a saved music design. */
        @JvmStatic
        fun g(context: Context, appWidgetId: Int, widgetSize: String): Boolean {
            val savedIndex = WidgetSetModel.getSavedIndex(appWidgetId, widgetSize)
            val data = WidgetSetManager.createWidget(context, WidgetSetManager.buildWidgetKey(savedIndex, widgetSize)) ?: return false
            return data.designStyle.contains("_music")
        }

        /** The intent a music widget's tap opens: the music app chooser, preferring [sourcePackage]. */
        @JvmStatic
        fun l(context: Context, appWidgetId: Int, sourcePackage: String?): Intent =
            Intent(context, MusicControlFallbackActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("extra_widget_id", appWidgetId)
                .putExtra("extra_preferred_package", sourcePackage)
    }
}
