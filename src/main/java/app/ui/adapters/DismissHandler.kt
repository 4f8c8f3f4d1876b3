package app.ui.adapters

import android.graphics.Bitmap
import app.strings.MessageDialogHelper
import com.sytenia.entity.RecordWidgetEntity

/**
 * The back image of a template widget being chosen (kind 0, WidgetAdapter2.selectWidget): a loaded
 * bitmap becomes the widget's back image and the choice goes on; a failed load closes the
 * "downloading" dialog and the widget is not chosen.
 */
class DismissHandler(
    private val adapter: WidgetAdapter2,
    private val position: Int,
    private val widget: RecordWidgetEntity,
    private val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(result: Any?): Any? {
        val bitmap = result as? Bitmap
        val image = widget.image
        if (bitmap == null || image == null) {
            MessageDialogHelper.dismissAll()
            return null
        }
        widget.backImage = bitmap
        adapter.selectWidget(position, image)
        return null
    }
}
