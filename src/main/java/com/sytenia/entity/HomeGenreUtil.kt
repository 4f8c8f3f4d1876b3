/*
 * Returns ja when MyApp.isJapanese, otherwise the resource named key, falling back to en.
 */
package com.sytenia.entity

import app.ui.WidgetUtils
import com.sytenia.MyApp

class HomeGenreUtil {
    companion object {
        fun resolveName(key: String, en: String, ja: String): String =
            if (MyApp.isJapanese) ja
            else WidgetUtils.getStringResourceByName(key) ?: en
    }
}
