package core

import android.graphics.Bitmap
import app.widget4.WidgetStore
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.WidgetOptions

/**
 * The editor's state as the editor's receiver reads it: the same values WidgetStore keeps for the
 * widget being edited, plus which colour the colour picker edits.
 */
object EditWidgetState {
    /** Which colour the picker edits: the holder (WidgetStore.owner) that the picker's answer is stored by. */
    val colorTarget: app.ui.adapters.AdapterOwner get() = WidgetStore.owner

    val widgetEntity: RecordWidgetEntity get() = WidgetStore.currentRecord
    val widgetOptions: WidgetOptions get() = WidgetStore.options

    var gifImages: MutableList<Bitmap>
        get() = WidgetStore.itemsA
        set(value) { WidgetStore.itemsA = value }
    var styleGifImagesToDisplay: MutableList<Bitmap>
        get() = WidgetStore.itemsA
        set(value) { WidgetStore.itemsA = value }
    /** The GIF sources; null clears them. */
    var styleGifSrc: MutableList<String>?
        get() = WidgetStore.itemsB
        set(value) { WidgetStore.itemsB = value ?: ArrayList() }

    val flipImages: MutableList<Bitmap> get() = WidgetStore.favoriteItems
    val flipImagePaths: MutableList<String> get() = WidgetStore.recentItems

    val primaryColor: String get() = WidgetStore.primaryColor
    val secondaryColor: String get() = WidgetStore.secondaryColor
    val accentColor: String get() = WidgetStore.accentColor
    val titleText: String get() = WidgetStore.titleText
}
