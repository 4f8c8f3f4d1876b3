/*
 * Asks the launcher to pin a widget of the current default size with a bitmap preview of the
 * chosen design. It then closes any timed dialog, saves the design's style, and refreshes the
 * placed widgets of that size that show this design. Finally it reports the outcome in a toast and
 * runs the finish callback. Everything happens in one pass through invoke, and each stage after
 * the pin request runs even when pinning is blocked or fails. The stages share static state in
 * WidgetStore and MessageDialogHelper, plus the "widgetclubapp" shared preferences.
 */
package app.widget4

import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.media.session.b_2
import android.widget.RemoteViews
import android.widget.Toast
import app.constants.Constants
import app.logging2.Logger2
import app.notifier.FocusNotifier
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.ui.adapters.DialogDismissTask
import app.utils.AppUtils
import app.widget.WidgetStyle
import app.widget.flip.FlipWidgetRenderer
import app.widget3.SlideWidgetController
import com.sytenia.MyApp
import com.sytenia.entity.WidgetDesigns
import com.sytenia.model.WidgetSetManager
import com.sytenia.widget.WidgetIcon
import com.sytenia.widget.WidgetLarge
import com.sytenia.widget.WidgetMedium
import com.sytenia.widget.WidgetSmall

/**
 * Implements () -> Unit so an instance can be handed over and called as a plain callback; all work
 * happens in invoke.
 */
internal class PinWidgetAction(
   private val context: Context,
   private val designId: Int,
   private val previewBitmap: Bitmap,
   private val designs: WidgetDesigns,
   widgetName: String,
   private val onFinished: DialogDismissTask
): () -> Unit {
   override fun invoke() {
      // Without the pin permission, pinning only goes on for Xiaomi devices that allow it
      val pinBlocked = !WidgetHelper.hasPinPermission(context) &&
         (!XiaomiCompat.isXiaomiDevice(context) || !XiaomiCompat.hasBackgroundPopupPermission(context)) &&
         (!XiaomiCompat.isXiaomiDevice(context) || XiaomiCompat.isXiaomiShortcutPermissionCompleted())

      // A blocked request only logs; the dialog cleanup and widget refresh below still run.
      if (pinBlocked) {
         Logger2.relayFourth()
      } else {
         // The size name is a string here, and any name other than large, medium or small falls
         // back to the icon layout and WidgetIcon provider.
         val widgetSize = WidgetStore.defaultType.name
         val widgetId = AppWidgetHost(context, 414944).allocateAppWidgetId() + 1
         val widgetManager = AppWidgetManager.getInstance(context)
         if (!widgetManager.isRequestPinAppWidgetSupported) {
            Toast.makeText(context, 2132017449, 0).show()
         } else {
            // The widget id, design id and size go into the callback, which the system sends only
            // if the user confirms the pin.
            val successIntent = FocusNotifier.createPinCallback(context, widgetId, designId, widgetSize)
            val bundle = Bundle()
            // Both whens key on the same string, so the preview layout always belongs to the
            // provider that is requested, for example "medium" pairs with WidgetMedium.
            val safeWidgetLayout = when (widgetSize) {
               "large" -> 2131558643
               "medium" -> 2131558737
               "small" -> 2131558851
               else -> 2131558621
            }
            val safeWidgetClass: Class<*> = when (widgetSize) {
               "large" -> WidgetLarge::class.java
               "medium" -> WidgetMedium::class.java
               "small" -> WidgetSmall::class.java
               else -> WidgetIcon::class.java
            }

            // Preview shows only the bitmap, the live content views are hidden
            val previewViews = RemoteViews(context.packageName, safeWidgetLayout)
            previewViews.setImageViewBitmap(2131362495, previewBitmap)
            // A visibility of 8 is View.GONE and 0 is View.VISIBLE.
            previewViews.setViewVisibility(2131362587, 8)
            previewViews.setViewVisibility(2131362491, 8)
            previewViews.setViewVisibility(2131363571, 8)
            previewViews.setViewVisibility(2131362495, 0)
            // This extra view is hidden only for the three sized layouts, not the icon fallback.
            if (safeWidgetLayout == 2131558643 || safeWidgetLayout == 2131558737 || safeWidgetLayout == 2131558851) {
               previewViews.setViewVisibility(2131362390, 8)
            }

            // This key is AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, so the launcher shows these
            // views in its pin prompt.
            bundle.putParcelable("appWidgetPreview", previewViews)

            try {
               widgetManager.requestPinAppWidget(ComponentName(context, safeWidgetClass), bundle, successIntent)
               // The counter moves as soon as the request returns without throwing, before the
               // user has accepted or declined.
               if (safeWidgetClass == WidgetIcon::class.java) {
                  WidgetHelper.incrementAdCounter(ViewDataBindingBase.iconset)
               } else {
                  WidgetHelper.incrementAdCounter(ViewDataBindingBase.widget)
               }
            } catch (e: Exception) {
               // On failure nothing is counted and only a log call runs.
               Logger2.relayEmpty()
            }
         }
         Logger2.relayFourth()
      }

      try {
         // Both statics are nulled after dismiss and cancel, so later code sees no pending dialog
         // or timer.
         val timedDialog = MessageDialogHelper.timedDialog
         if (timedDialog != null && timedDialog.isShowing) {
            MessageDialogHelper.timedDialog?.dismiss()
         }
         MessageDialogHelper.timedDialog = null
         MessageDialogHelper.countDownTimer?.cancel()
         MessageDialogHelper.countDownTimer = null
         Logger2.relayFourth()
      } catch (e: Exception) {
         Logger2.relayFourth()
      }

      designs.designStyle.toString()
      Logger2.relayFourth()
      val widgetType = WidgetStore.defaultType
      // Without a stored design the style is unowned, which skips the whole save-and-refresh block
      // below.
      val widgetStyle = WidgetStore.design?.designStyle ?: WidgetStyle.unowned
      // Photo sources are copied only for photo styles; other styles pass an empty list.
      val flipSources = if (widgetStyle.usesPhotos()) {
         WidgetStore.design?.flipSrc?.toList() ?: emptyList()
      } else {
         emptyList()
      }

      if (widgetStyle != WidgetStyle.unowned) {
         val styleName = widgetStyle.name
         // The key joins "widget", the size name and the design id formatted by formatTwoDigits.
         val styleKey = String.format("widget%s%s", widgetType.name, WidgetUtils.formatTwoDigits(designId))
         val preferences = b_2.appContext().getSharedPreferences("widgetclubapp", 0)
         if (preferences != null) {
            AppUtils.saveStringPreference(preferences, styleKey, styleName)
         }

         var updated = false
         try {
            val widgetManager = AppWidgetManager.getInstance(context)
            // The when covers each WidgetSize value, and onUpdate then rebuilds every widget of
            // that provider, not only those showing this design.
            val appWidgetIds = when (widgetType) {
               WidgetSize.small -> widgetManager.getAppWidgetIds(ComponentName(context, WidgetSmall::class.java))
               WidgetSize.medium -> widgetManager.getAppWidgetIds(ComponentName(context, WidgetMedium::class.java))
               WidgetSize.large -> widgetManager.getAppWidgetIds(ComponentName(context, WidgetLarge::class.java))
            }
            when (widgetType) {
               WidgetSize.small -> WidgetSmall().onUpdate(context, widgetManager, appWidgetIds)
               WidgetSize.medium -> WidgetMedium().onUpdate(context, widgetManager, appWidgetIds)
               WidgetSize.large -> WidgetLarge().onUpdate(context, widgetManager, appWidgetIds)
            }
            Logger2.getStatus()

            val widgetSetKey = WidgetSetManager.buildWidgetKey(designId, widgetType.name)
            for (appWidgetId in appWidgetIds) {
               Logger2.relayFourth()
               val idKey = String.format(Constants.WIDGET_ID_KEY_FORMAT, widgetType.name, appWidgetId.toString())
               val idPreferences = b_2.appContext().getSharedPreferences("widgetclubapp", 0)
               // An id with no saved entry reads as 0.
               val savedDesignId = idPreferences?.getInt(idKey, 0) ?: 0
               // Only widgets showing this design are refreshed
               if (savedDesignId == designId) {
                  if (widgetStyle.usesPhotos()) {
                     if (widgetStyle.isSlideshow()) {
                        // Slideshow styles store their sources through the slide controller; other
                        // photo styles store them through the flip renderer.
                        SlideWidgetController.storeSources(context, appWidgetId, flipSources, false)
                     } else {
                        FlipWidgetRenderer.storeSources(appWidgetId, context, flipSources)
                     }
                  }

                  if (widgetStyle.isTapToFlip()) {
                     WidgetHelper.setTappedFlag(widgetSetKey, true, appWidgetId)
                     Logger2.getStatus()
                  }

                  if (widgetStyle.isTapToFlip() || widgetStyle.usesListView() || widgetStyle.usesFlipperView() || widgetStyle.usesStackView()) {
                     // The first view id is used only when the style is purely a list view;
                     // tap-to-flip, flipper and stack styles notify the second id.
                     widgetManager.notifyAppWidgetViewDataChanged(
                        appWidgetId,
                        if (!widgetStyle.isTapToFlip() && !widgetStyle.usesFlipperView() && !widgetStyle.usesStackView()) 2131362491 else 2131363571
                     )
                     Logger2.getStatus()
                  }
               }
            }
            Logger2.relayFourth()
            // This is reached only if every widget was handled, and the finally block picks the
            // success or failure message from it.
            updated = true
         } catch (e: Exception) {
            e.toString()
            Logger2.relayFourth()
         } finally {
            WidgetUtils.showToastOnMainThread(context, WidgetUtils.getAppString(if (updated) 2132018315 else 2132017527))
         }
      }

      // The flag and the finish callback run on every path, including blocked pinning, an unowned
      // style or a failed refresh.
      MyApp.isSplashShown = true
      onFinished.invoke()
   }
}
