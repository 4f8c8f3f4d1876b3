/*
 * Serves two capture steps chosen by kind, with the owner, value, session and extra fields meaning
 * different things for each constructor. Kind 0 turns a View into a Bitmap. It can lay the view
 * out at a capture size taken from two IntRefs and scale it to the provider's bitmap size. Kind 1
 * hands a finished Bitmap back to an EditWidgetActivity, stores it in WidgetStore when its frame
 * is still selected, and asks the editor to reload through a local broadcast.
 */
package app.widget

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.strings.MessageDialogHelper
import app.widget4.ActionKey
import app.widget4.WidgetStore
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.entity.FrameContentRect
import com.sytenia.ui.create.EditWidgetActivity
import com.sytenia.ui.create.FrameItem
import callbacks.ResultCallback
import kotlin.jvm.internal.Ref
import drawing.BitmapCanvas
import java.io.Serializable

class WidgetCaptureCallback : ResultCallback {
  @JvmField
  val kind: Int

  /**
   * Holds a BaseWidgetProvider for kind 0 or an EditWidgetActivity for kind 1. session and extra
   * are likewise the capture width and height refs, or the image name and the FrameItem.
   */
  @JvmField
  val owner: Any
  @JvmField
  val value: Boolean
  @JvmField
  val session: Serializable
  @JvmField
  val extra: Any



  constructor(
      ownerActivity: EditWidgetActivity,
      notifyOnUiThread: Boolean,
      imageFileName: String,
      outputModel: FrameItem
  ) {
    kind = 1
    owner = ownerActivity
    value = notifyOnUiThread
    session = imageFileName
    extra = outputModel
  }
  constructor(
      clearExistingCache: Boolean,
      imageLayerCache: BaseWidgetProvider,
      imageCaptureSize: Ref.IntRef,
      imagePreviewSize: Ref.IntRef
  ) {
    kind = 0
    value = clearExistingCache
    owner = imageLayerCache
    session = imageCaptureSize
    extra = imagePreviewSize
  }

  override fun invoke(rawImage: Any?): Any? {
    when (kind) {
      0 -> {
        val imageLayerCache = owner as BaseWidgetProvider
        val imageCaptureSize = session as Ref.IntRef
        val imagePreviewSize = extra as Ref.IntRef
        val imageSourceView = rawImage as View
        val capturedImage: Bitmap?

        if (value) {
          var captureTargetWidthPx = imageCaptureSize.element
          var captureTargetHeightPx = imagePreviewSize.element
          var outputWidthPx = imageLayerCache.bitmapWidth
          var outputHeightPx = imageLayerCache.bitmapHeight
          // Every size is raised to at least 1, so createBitmap never gets a zero dimension and
          // the scale factors below never divide by zero.
          if (captureTargetWidthPx < 1) {
            captureTargetWidthPx = 1
          }
          if (captureTargetHeightPx < 1) {
            captureTargetHeightPx = 1
          }
          if (outputWidthPx < 1) {
            outputWidthPx = 1
          }
          if (outputHeightPx < 1) {
            outputHeightPx = 1
          }

          // The view is measured and laid out at exactly the capture size only when its current
          // size differs, which avoids an extra layout pass otherwise.
          if (
              imageSourceView.width != captureTargetWidthPx
                  || imageSourceView.height != captureTargetHeightPx
          ) {
            imageSourceView.measure(
                View.MeasureSpec.makeMeasureSpec(captureTargetWidthPx, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(captureTargetHeightPx, View.MeasureSpec.EXACTLY)
            )
            imageSourceView.layout(0, 0, captureTargetWidthPx, captureTargetHeightPx)
          }
          // When the sizes match, the view is drawn without scaling. Otherwise it is drawn onto an
          // output-sized bitmap through a scaled canvas. Example: capture 200x100 into output
          // 400x300 scales by 2.0 across and 3.0 down.
          if (captureTargetWidthPx == outputWidthPx && captureTargetHeightPx == outputHeightPx) {
            capturedImage = F_2.drawToBitmap(imageSourceView)
          } else {
            capturedImage = Bitmap.createBitmap(outputWidthPx, outputHeightPx, Bitmap.Config.ARGB_8888)
            val imageCanvas: Canvas = BitmapCanvas.checkedCanvas(capturedImage, "createBitmap(...)", capturedImage)
            imageCanvas.scale(
                outputWidthPx.toFloat() / captureTargetWidthPx,
                outputHeightPx.toFloat() / captureTargetHeightPx
            )
            imageSourceView.draw(imageCanvas)
          }
        } else {
          // Without the value flag, the view is drawn at whatever size it already has, with no
          // measuring or scaling.
          capturedImage = F_2.drawToBitmap(imageSourceView)
        }

        return capturedImage
      }
      else -> {
        val activity = owner as EditWidgetActivity
        val expectedImageName = session as String
        val outputModel: FrameContentRect? = (extra as FrameItem).contentRect
        val capturedImage = rawImage as Bitmap?

        activity.running = false
        if (value) {
          activity.runOnUiThread { MessageDialogHelper.hide() }
        }

        // A capture made for a frame that is no longer selected is ignored entirely, with no store
        // update and no broadcast.
        if (expectedImageName == WidgetStore.options.selectedFrameName) {
          if (capturedImage != null) {
            WidgetStore.backgroundBitmap = capturedImage
            WidgetStore.currentRecord.image = capturedImage
            var widgetSize = outputModel
            // The FrameItem's content rect is used only when both its width and height are
            // positive. Otherwise the rect is computed from the activity and bitmap, and a null
            // result leaves the stored rect unchanged.
            if (widgetSize == null || !(widgetSize.width > 0.0f) || !(widgetSize.height > 0.0f)) {
              widgetSize = EditWidgetActivity.computeFrameRect(activity, capturedImage)
            }
            if (widgetSize != null) {
              WidgetStore.options.setFrameContentRect(widgetSize)
            }
            activity.pendingImageName = null
          } else {
            // A null bitmap leaves the stores untouched and keeps the name as pending, and the
            // reload broadcast below is still sent.
            activity.pendingImageName = expectedImageName
          }

          val broadcastManager = LocalBroadcastManager.getInstance(activity.applicationContext)
          val openBatterySlotImagePicker = ActionKey.openBatterySlotImagePicker
          broadcastManager.sendBroadcast(Intent("reloadEditWidget"))
        }

        return Unit
      }
    }
  }
}
