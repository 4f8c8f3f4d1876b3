/*
 * Immutable pairing of a widget design with optional preview URL, frame-overlay URL and create
 * option; withPreviewUrl copies it with only the preview replaced.
 */
package app.search

import com.sytenia.entity.WidgetDesigns

data class SearchWidgetDesignItem(
    val design: WidgetDesigns,
    val previewUrl: String?,
    val frameOverlayUrl: String?,
    val createOption:String?
) {
    fun withPreviewUrl(newPreviewUrl: String?): SearchWidgetDesignItem {
        return SearchWidgetDesignItem(this.design, newPreviewUrl, this.frameOverlayUrl, this.createOption)
    }
}
