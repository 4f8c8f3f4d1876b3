/*
 * Builds a banner record from a document map and its id. Most fields are decoded through a JSON
 * wrapper, while the dates come straight from the raw map. The constructor can change the link so
 * that it carries the app's current language as a path segment. For languages other than ja and
 * en, it swaps in a per-language title and description when the document has them.
 */
package com.sytenia.entity

import logging.LoggerHolder
import app.strings.JsonWrapper
import app.ui.WidgetUtils
import jsonutil.toIntOrZero
import jsonutil.toJsonStream
import jsonutil.toMapOrEmpty
import jsonutil.toStringOrEmpty
import app.widget4.Language
import com.sytenia.MyApp
import java.util.Date

data class TopBannerEntity(
    var docId: String = "",
    var image: String = "",
    var startDate: Date? = null,
    var endDate: Date? = null,
    var priority: Int = 0,
    var url: String = "",
    var title: String = "",
    var desc: String = "",
    var platform: String = "",
    var device: String = "",
    var localized: Boolean = false
){
    // Java-style accessors that callers use; the same values as the properties.
    @JvmName("getDescFn") fun getDesc(): String = desc
    @JvmName("getImageFn") fun getImage(): String = image
    @JvmName("getTitleFn") fun getTitle(): String = title

    constructor(data: Map<String, Any?>, documentId: String) : this() {
        this.docId = documentId
        val decoder = JsonWrapper(data.toJsonStream())
        this.image = decoder.getChild("image").toStringOrEmpty()
        this.priority = decoder.getChild("priority").toIntOrZero()
        val url: String = decoder.getChild("url").toStringOrEmpty()
        val wcBase = "https://widget-club.com/"
        var lang = MyApp.language
        if (url.startsWith(wcBase)) {
            // A language segment is detected by the Language entry's name, but the rewrite below
            // inserts lang.rawValue, so the two can differ for the same language.
            val current = Language.values().firstOrNull {
                url.startsWith("${wcBase}${it.name}/")
            }
            // 設定 Languageにない場合は直接チェック zh-TW,zh-CNのため
            val currentZ = if (current == null){
                listOf("zh-TW","zh-CN").firstOrNull{
                    url.startsWith("${wcBase}${it}/")
                }
            } else {
                current
            }
            LoggerHolder.w(currentZ.toString())
            // Example: for the site base followed by item/1, with no known language segment and a
            // current language other than en, the link becomes base + rawValue + /item/1. With en,
            // or when a segment was already found, the URL is stored unchanged.
            if (currentZ == null) {
                if(lang != Language.en)
                this.url = url.replace(wcBase, "${wcBase}${lang.rawValue}/")
                else
                this.url = url
            } else {
                this.url = url
            }
        } else {
            this.url = url
        }

        this.title = decoder.getChild("title").toStringOrEmpty()
        this.desc = decoder.getChild("desc").toStringOrEmpty()

        this.platform = decoder.getChild("platform").toStringOrEmpty()
        this.device = decoder.getChild("device").toStringOrEmpty()

        // The dates are read from the raw map instead of the decoder used for the other fields.
        this.startDate = WidgetUtils.getDateValue("startDate", data)
        this.endDate = WidgetUtils.getDateValue("endDate", data)

        // The Language name is the key into both localize maps. A key that is missing keeps the
        // default title or desc, and localized becomes true when either value is found.
        if (!listOf("ja", "en").contains(MyApp.language.name)) {
            val titles=decoder.getChild("localize_title_lang").toMapOrEmpty().map {
                    (lang, title) -> lang to title.toStringOrEmpty()
            }.toMap()
            val descs=decoder.getChild("localize_desc_lang").toMapOrEmpty().map {
                    (lang, desc) -> lang to desc.toStringOrEmpty()
            }.toMap()
            val newTitle = titles[MyApp.language.name]
            val newDesc = descs[MyApp.language.name]
            LoggerHolder.w(titles.toString())
            if (newTitle != null) {
                title = newTitle
                localized = true
            }
            if (newDesc != null) {
                desc = newDesc
                localized = true
            }
        }
    }
}
