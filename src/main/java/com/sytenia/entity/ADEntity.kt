/*
 * Holds one ad's fields as read from JSON. The second constructor fills every field from a
 * same-named child through toStringOrEmpty or toBooleanOrFalse, and the no-argument constructor
 * keeps the defaults. Setters are private, so values are set only in that constructor. The
 * Fn-named accessors return the same values under separate JVM names.
 */
package com.sytenia.entity

import app.strings.JsonWrapper
import app.widget.util2.ResponseUtils
import jsonutil.toBooleanOrFalse
import jsonutil.toStringOrEmpty

class ADEntity {
    // Java-style accessors that callers use; the same values as the properties.
    @JvmName("getImageFn") fun getImage(): String = image
    @JvmName("getLinkFn") fun getLink(): String = link
    @JvmName("getModeFn") fun getMode(): ADMode = mode
    @JvmName("getPriceFn") fun getPrice(): String = price
    @JvmName("getTextFn") fun getText(): String = text

    var mode: ADMode = ADMode.unowned
        private set
    private var header: String = ""
    var image: String = ""
        private set
    var text: String = ""
        private set
    var price: String = ""
        private set
    var link: String = ""
        private set
    private var force: Boolean = false

    constructor()

    constructor(json: JsonWrapper) {
        val modeValue = toStringOrEmpty(json.getChild("mode"))
        // A mode string matching no rawValue, such as "banner", falls back to unowned instead of
        // failing.
        mode = ADMode.entries.firstOrNull { it.rawValue == modeValue } ?: ADMode.unowned
        header = toStringOrEmpty(json.getChild("header"))
        image = toStringOrEmpty(json.getChild("image"))
        text = toStringOrEmpty(json.getChild("text"))
        price = toStringOrEmpty(json.getChild("price"))
        link = toStringOrEmpty(json.getChild("link"))
        force = toBooleanOrFalse(json.getChild("force"))
    }
}
