/*
 * Holds a template preview's image source plus a private, initially null image string.
 */
package com.sytenia.entity

class TemplatePreviewImage(val imgSrc: String) {
    private var image: String? = null
}
