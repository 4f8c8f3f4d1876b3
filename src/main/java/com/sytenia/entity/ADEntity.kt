package com.sytenia.entity

import app.strings.JsonWrapper
import app.widget.util2.ResponseUtils

class ADEntity {
    /**
     * Setters are private, so these fields change only in the constructors.
     */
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
        val modeValue = ResponseUtils.stringOrEmpty(json.getChild("mode"))
        // Match is exact and case-sensitive on rawValue; any unknown or missing mode becomes
        // unowned.
        mode = ADMode.entries.firstOrNull { it.rawValue == modeValue } ?: ADMode.unowned
        header = ResponseUtils.stringOrEmpty(json.getChild("header"))
        image = ResponseUtils.stringOrEmpty(json.getChild("image"))
        text = ResponseUtils.stringOrEmpty(json.getChild("text"))
        price = ResponseUtils.stringOrEmpty(json.getChild("price"))
        link = ResponseUtils.stringOrEmpty(json.getChild("link"))
        // Missing string fields end up as empty strings, and a missing force as false.
        force = ResponseUtils.booleanOrFalse(json.getChild("force"))
    }
}
