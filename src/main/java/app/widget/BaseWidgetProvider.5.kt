package app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.b_2
import android.view.View
import android.widget.RemoteViews
import app.logging2.CodecCallbacks
import app.receiver.CommonUtils
import app.ui.WidgetUtils
import app.util.CloseableUtils
import app.widget4.WidgetHelper
import app.widget4.WidgetSize
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.MainActivity
import com.sytenia.R
import com.sytenia.ShortcutActivity
import com.sytenia.entity.RecordIconEntity
import com.sytenia.model.WidgetSetManager
import com.sytenia.widget.music.MusicControlReceiver
import java.util.Locale

// Excerpt: this part of the class holds the bitmap scaling helper, the remote views
// builder for the icon widget, and the pending intent factory for music controls.
// Used here, declared in other parts:
//   fun createLaunchPendingIntent(widgetId: Int, context: Context): PendingIntent
//   abstract fun getWidgetType(): String
abstract class BaseWidgetProvider : AppWidgetProvider() {

    companion object {
        @JvmField
        val widgetCache = LinkedHashMap<Any, Any>()

        @JvmField
        val mainHandler = Handler(Looper.getMainLooper())

        @JvmField
        val stateCache = LinkedHashMap<Any, Any>()

        @JvmField
        val pendingCache = LinkedHashMap<Any, Any>()
    }

    /**
     * Stays 0 until set. Scaling with a zero size throws, so these must be set before scaleForSize
     * or buildRemoteViews runs.
     */
    var bitmapWidth = 0
    var bitmapHeight = 0



    /**
     * Scale bitmap to the widget size and process it for the current widget size
     */
    fun scaleForSize(source: Bitmap): Bitmap {
        val filteredBitmap = Bitmap.createScaledBitmap(source, bitmapWidth, bitmapHeight,true)
        // Any type other than "large" or "medium" gets the small corner rounding.
        return when (getWidgetType()) {
            "large" -> WidgetHelper.roundCorners(filteredBitmap, WidgetSize.large)
            "medium" -> WidgetHelper.roundCorners(filteredBitmap, WidgetSize.medium)
            else -> WidgetHelper.roundCorners(filteredBitmap, WidgetSize.small)
        }
    }



    /**
     * Build RemoteViews for a widget
     */
    fun buildRemoteViews(
        context: Context,
        widgetId: Int,
        packageName: String,
        layoutRes: Int,
        record: RecordIconEntity,
        baseBitmap: Bitmap,
        widgetStyle : WidgetStyle
    ): RemoteViews {
        CloseableUtils.logByteCount(baseBitmap.byteCount)
        var bitmap = Bitmap.createScaledBitmap(baseBitmap, bitmapWidth, bitmapHeight, true)


        CodecCallbacks.log()
        val views = RemoteViews(packageName, layoutRes)

            if (!record.isNoname) {
            // Pick the launcher-specific icon layout
            val layout = if (record.versionCode >= 226) {
                // A missing launcher name becomes "", which falls through to unowned. Records
                // below versionCode 226 are always unowned.
                val launcherName = b_2.K()
                    .getSharedPreferences("widgetclubapp", 0)
                    .getString("launcherName", null) ?: ""
                when {
                    launcherName == "com.nttdocomo.android.homezozo" -> LauncherIconType.arrows
                    launcherName == "com.sec.android.app.launcher" -> LauncherIconType.galaxy
                    launcherName == "com.sonymobile.launcher" -> LauncherIconType.xperia
                    // Locale.ROOT keeps the lowercase match independent of the device language.
                    // Both the maker and the launcher must match.
                    Build.MANUFACTURER.lowercase(Locale.ROOT) == "vivo" && launcherName == "com.android.launcher3" -> LauncherIconType.vivo
                    else -> {
                        CodecCallbacks.log()
                        LauncherIconType.unowned
                    }
                }
            } else {
                LauncherIconType.unowned
            }

            CodecCallbacks.log()

            // Render the icon with its label into a view
            val newIconView = IconTextWidgetView(context)

            val finalIconSizePixel = WidgetUtils.dpToPx(57)
            // The choice hangs on LauncherIconType ordinals, so reordering that enum changes the
            // icon height. Ordinals 1 to 4 get 80dp and the rest 102dp, over a fixed 57dp width.
            val finalIconSize = WidgetUtils.dpToPx(
                when (layout.ordinal) {
                    1, 2, 3, 4 -> 80
                    else -> 102
                }
            )


                newIconView.update(widgetStyle, finalIconSizePixel, finalIconSize, record, bitmap, layout)

            // Must stay in step with the height chosen for finalIconSize above, or the view and
            // its scaled bitmap disagree.
            val finalSize =  when (layout.ordinal) {
                1, 2, 3, 4 -> 80
                else -> 102
            }

            val iconDP = WidgetUtils.dpToPx(finalSize)
            val marginUx = record.margin
            var mBitmap = Bitmap.createScaledBitmap(F_2.x(newIconView), WidgetUtils.dpToPx(57), iconDP, true)

            if(layout != LauncherIconType.unowned){
                // The bitmap is rebuilt only when scaleToBitmapLimit changed its size.
                val (scaledWidth, scaledHeight) = WidgetSetManager.scaleToBitmapLimit(mBitmap.width, mBitmap.height)
                if (scaledWidth != mBitmap.width || scaledHeight != mBitmap.height) {
                    mBitmap = Bitmap.createScaledBitmap(mBitmap, scaledWidth, scaledHeight, true)
                }
            } else {

                // Scale the bitmap size by the icon margin
                val defaultScale = (if (10 - marginUx < 1) 1 else 10 - marginUx) / 10f

                // Margin 5 gives a 0.5 scale, so 57 / 0.5 = 114 and, with finalSize 102, 102 / 0.5
                // = 204. Both are passed through dpToPx again below, so the bitmap grows as the
                // margin rises.
                var mWidthCurrent=(57  / defaultScale).toInt()
                // Keeps each side positive, since createScaledBitmap rejects a zero width or
                // height.
                if(mWidthCurrent<WidgetUtils.dpToPx(1)){
                    mWidthCurrent=WidgetUtils.dpToPx(1)
                }
                var mHeightCurrent=(finalSize / defaultScale).toInt()
                if(mHeightCurrent<WidgetUtils.dpToPx(1)){
                    mHeightCurrent=WidgetUtils.dpToPx(1)
                }
                val (scaledWidth, scaledHeight) = WidgetSetManager.scaleToBitmapLimit(
                    WidgetUtils.dpToPx(mWidthCurrent), WidgetUtils.dpToPx(mHeightCurrent)
                )
                mBitmap =  Bitmap.createScaledBitmap(
                    mBitmap, (scaledWidth),
                    (scaledHeight), true
                )
            }
            CloseableUtils.logByteCount(mBitmap.byteCount)

            views.setImageViewBitmap(R.id.icon, mBitmap)

            var mementingPadding = 0
            if(layout != LauncherIconType.unowned) {
                 val paddingLaun= WidgetUtils.dpToPx(5-record.margin).toDouble()
                 // Ordinals 1 and 4 get half of (5 - margin) dp as top and bottom padding, and 2
                 // and 3 get all of it. Margin 1 gives 4dp in px, or half that.
                 val paddingFactor = when (layout.ordinal) {
                    1, 4 -> 0.5
                    2, 3 -> 1.0
                    else -> 0.0
                }
                 mementingPadding = (paddingLaun * paddingFactor).toInt()
                views.setViewPadding(R.id.icon, 0,mementingPadding,0,mementingPadding)
            }
            views.setViewVisibility(R.id.icon, View.VISIBLE)





        } else {
            // No name: render a square icon
            val iconView = IconWidgetView(context)
                iconView.update(widgetStyle, WidgetUtils.dpToPx(57), WidgetUtils.dpToPx(57), record, bitmap)
            val marginUx = record.margin
            val iconMargin = WidgetUtils.dpToPx(57)
            val bitmapIcon =  F_2.x(iconView)
            var bitmapIcon2 = Bitmap.createScaledBitmap( bitmapIcon, iconMargin, iconMargin, true)



            // Same margin scale as the labelled icon. A margin of 9 or more floors at 0.1 instead
            // of dividing by zero, and a negative margin gives a scale above 1.
            val defaultScale = (if (10 - marginUx < 1) 1 else 10 - marginUx) / 10f

            val mWidthCurrent=(57  / defaultScale).toInt()
            // The single width is used for both sides, so this icon stays square.
            val mWidthFinal=WidgetUtils.dpToPx(if(mWidthCurrent<WidgetUtils.dpToPx(1)){WidgetUtils.dpToPx(1)}else{mWidthCurrent})
            val (scaledWidth, scaledHeight) = WidgetSetManager.scaleToBitmapLimit(
                mWidthFinal, mWidthFinal
            )
            bitmapIcon2 =  Bitmap.createScaledBitmap(
                bitmapIcon2, (scaledWidth),
                (scaledHeight), true
            )
            CloseableUtils.logByteCount(bitmapIcon2.byteCount)

            views.setImageViewBitmap(R.id.icon, bitmapIcon2)
            views.setViewVisibility(R.id.icon, View.VISIBLE)


        }
        CodecCallbacks.log()
        CodecCallbacks.log()

        val info = record.googleplay
        // With no googleplay info or an empty bundleID, the tap opens MainActivity instead of the
        // shortcut.
        val finalPackageName: String = info?.bundleID ?: ""
        CodecCallbacks.log()
        if (finalPackageName.isEmpty()) {
            val launchIntent = Intent(context, MainActivity::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            }

            val requestId =  0
            views.setOnClickPendingIntent(R.id.main_layout, PendingIntent.getActivity(
                context, requestId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            ))
        } else {

            val launchIntent = Intent(context, ShortcutActivity::class.java).apply {
                action = "com.sytenia.action.START"
                putExtra("SHORTCUT_APP_LINK", finalPackageName)
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            }
            // The request code is part of a PendingIntent's identity, so the offset keeps each
            // widget's shortcut intent separate.
            val intentPendingId =  widgetId + 9999999
            views.setOnClickPendingIntent(
                R.id.main_layout,
                PendingIntent.getActivity(
                    context,
                    intentPendingId,
                    launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }



        return views
    }

    /**
     * Create PendingIntents for music widget control buttons
     */
    fun createMusicIntent(context: Context, widgetId: Int, isResizeApp: Boolean, lastCardClicked: Boolean): PendingIntent{
        // Resize mode sends the action back to this provider class. Only Xiaomi devices with the
        // last card clicked toggle playback, and every other case reloads the music.
        if(isResizeApp){
            if(CommonUtils.isXiaomiDevice() && lastCardClicked){
                CodecCallbacks.log()
                val intent = Intent(context, this::class.java).apply {
                    action = "com.sytenia.action.TOGGLE_PLAY_PAUSE_AFTER_RESIZE"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                }
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    widgetId - 957102224,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                return pendingIntent
            }else{
                CodecCallbacks.log()
                val intent = Intent(context, this::class.java).apply {
                    action = "com.sytenia.action.RELOAD_MUSIC_AFTER_RESIZE"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)

                }
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    widgetId + 9999999,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                return pendingIntent
            }



        }else{
            if(lastCardClicked){
                val intent = Intent(context, MusicControlReceiver::class.java).apply {
                    action = "com.sytenia.ACTION_TOGGLE_PLAY_PAUSE"
                }
                // This intent carries no widget id, so the request code is the only thing telling
                // widgets apart.
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    -1823548012 + widgetId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                return pendingIntent
            }else{
                // Outside resize mode, a tap that is not on the last card opens the launch target.
                return createLaunchPendingIntent(widgetId, context)
            }
        }

    }

}
