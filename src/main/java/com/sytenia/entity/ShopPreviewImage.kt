/*
 * Preview entry for a shop item, reading image source, item id, display type and widget size from
 * either a map or a JsonWrapper; both constructors apply the same keys and fallbacks.
 */
package com.sytenia.entity

import android.graphics.Bitmap
import com.sytenia.model.DisplayType
import app.strings.JsonWrapper
import jsonutil.fromMap
import jsonutil.toStringOrEmpty
import app.widget4.UrlHandler
import app.widget4.WidgetSize

class ShopPreviewImage {
    private var image: Bitmap? = null
    val imgSrc: String
    val itemId: String
    val itemType:DisplayType
    val widgetType: WidgetSize

    /**
     * Wraps the map with fromMap, then reads exactly the keys the JsonWrapper constructor reads.
     */
    constructor(data: Map<String,Any>) {
        val json = fromMap(data)
        imgSrc = toStringOrEmpty(json.getChild("imgSrc"))
        itemId = toStringOrEmpty(json.getChild("itemId"))
        // An itemType string that fromRawValue does not recognise falls back to
        // DisplayType.unowned.
        itemType = DisplayType.fromRawValue(toStringOrEmpty(json.getChild("itemType"))) ?: DisplayType.unowned
        // A widgetType that parseSourceKind cannot parse falls back to WidgetSize.small.
        widgetType = UrlHandler.parseSourceKind(
            toStringOrEmpty(json.getChild("widgetType"))
        ) ?: WidgetSize.small
    }

    constructor(json: JsonWrapper) {
        imgSrc = toStringOrEmpty(json.getChild("imgSrc"))
        itemId = toStringOrEmpty(json.getChild("itemId"))
        itemType = DisplayType.fromRawValue(toStringOrEmpty(json.getChild("itemType"))) ?: DisplayType.unowned
        widgetType = UrlHandler.parseSourceKind(
            toStringOrEmpty(json.getChild("widgetType"))
        ) ?: WidgetSize.small
    }
}
