package com.sytenia.entity

import android.graphics.Bitmap
import com.sytenia.model.DisplayType
import app.strings.JsonWrapper
import app.widget.util2.ResponseUtils
import app.widget4.UrlHandler
import app.widget4.WidgetSize

/**
 * image starts null, and neither constructor sets it.
 */
class ShopPreviewImage {
    private var image: Bitmap? = null
    val imgSrc: String
    val itemId: String
    val itemType:DisplayType
    val widgetType: WidgetSize

    constructor(data: Map<String,Any>) {
        val json = ResponseUtils.fromMap(data)
        imgSrc = ResponseUtils.toStringOrEmpty(json.getChild("imgSrc"))
        itemId = ResponseUtils.toStringOrEmpty(json.getChild("itemId"))
        // An unknown or missing itemType falls back to DisplayType.unowned.
        itemType = DisplayType.fromRawValue(ResponseUtils.toStringOrEmpty(json.getChild("itemType"))) ?: DisplayType.unowned
        // An unparsable widgetType falls back to WidgetSize.small, so widgetType is never null.
        widgetType = UrlHandler.parseSourceKind(
            ResponseUtils.toStringOrEmpty(json.getChild("widgetType"))
        ) ?: WidgetSize.small
    }

    /**
     * This repeats the map constructor's parsing, so keep the two in step when fields change.
     */
    constructor(json: JsonWrapper) {
        imgSrc = ResponseUtils.toStringOrEmpty(json.getChild("imgSrc"))
        itemId = ResponseUtils.toStringOrEmpty(json.getChild("itemId"))
        itemType = DisplayType.fromRawValue(ResponseUtils.toStringOrEmpty(json.getChild("itemType"))) ?: DisplayType.unowned
        widgetType = UrlHandler.parseSourceKind(
            ResponseUtils.toStringOrEmpty(json.getChild("widgetType"))
        ) ?: WidgetSize.small
    }
}
