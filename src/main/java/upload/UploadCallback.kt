package upload

import android.graphics.Bitmap
import app.ui.adapters.ShopPreviewAdapter
import com.sytenia.entity.RecordWidgetEntity
import kotlin.jvm.internal.Ref

/**
 * Gets the back image of the shop widget held by [widgetRef] (kind 23); with the front [image]
 * already loaded, both are set on the widget, which then goes to the adapter's loader.
 */
class UploadCallback(
    val widgetRef: Ref.ObjectRef<RecordWidgetEntity>,
    val image: Bitmap?,
    val adapter: ShopPreviewAdapter,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val widget = widgetRef.element
        widget.image = image
        widget.setBackImage(p1 as Bitmap?)
        adapter.loader?.invoke(widget)
        return Unit
    }
}
