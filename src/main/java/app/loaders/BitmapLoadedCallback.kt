package app.loaders

import android.graphics.Bitmap
import app.detail.TemplatePreviewDialog
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import com.sytenia.R
import com.sytenia.model.ImageDownloader

/**
 * Receives a fetched bitmap; [kind] 8 is the template preview's background save: the progress
 * closes and the bitmap is saved to the photos under [fileName], or the failure is reported.
 */
class BitmapLoadedCallback(
    private val kind: Int,
    private val dialog: TemplatePreviewDialog,
    private val fileName: String,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val bitmap = p1 as Bitmap?
        val context = dialog.requireContext()
        MessageDialogHelper.dismissAll()
        if (bitmap == null) {
            MessageDialogHelper.showMessage(context, WidgetUtils.getAppString(R.string.failed_saving_image), null)
        } else {
            ImageDownloader.saveImage(context, bitmap, fileName)
        }
        return Unit
    }
}
