package app.detail.handlers

import android.content.Context
import android.graphics.Bitmap
import app.receiver.CommonUtils
import app.strings.MessageDialogHelper
import com.sytenia.entity.RecordBaseEntity
import com.sytenia.model.ImageDownloader

/**
 * Gets the image of a detail screen's record and saves it to the gallery under the name of its
 * url. Mode 0 serves DetailActivity (a template), mode 1 ShopDetailActivity (a shop item).
 */
class BitmapCallback(
    private val mode: Int,
    private val entity: RecordBaseEntity,
    private val context: Context,
) : (Any?) -> Any? {

    override fun invoke(result: Any?): Any? {
        val bitmap = result as Bitmap?
        MessageDialogHelper.show(context, "0/1")
        if (bitmap != null) {
            ImageDownloader().saveImage(context, bitmap, CommonUtils.toFileName(entity.imageUrl))
        }
        MessageDialogHelper.complete(context, "1/1 complete", null)
        return Unit
    }
}
