package app.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.session.b_2
import app.group.actions.ResultCallback
import app.logging.LoggerHolder
import app.queue.TaskQueue
import app.receiver.CommonUtils
import app.split.WidgetUtils
import app.strings.ContentText
import app.strings.FontManager
import app.update.DelayedUpdateTask
import app.widget4.WidgetSize
import com.bumptech.glide.c_2
import com.sytenia.entity.AnimateAnimationType
import com.sytenia.entity.AnimateRotateType
import com.sytenia.model.WidgetSetManager
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.WidgetLarge
import com.sytenia.widget.WidgetMedium
import com.sytenia.widget.WidgetSmall
import java.time.LocalDateTime
import kotlin.jvm.internal.Ref

abstract class BaseWidgetProvider : AppWidgetProvider() {

    companion object {
        @JvmField
        val mainHandler = Handler(Looper.getMainLooper())
        // ウィジェットIDごとの最新遅延レンダリングタスク
        @JvmField
        val lastRenderByWidget = mutableMapOf<Int, Runnable>()

        /**
         * アニメーションウィジェット（small_animate）の場合は
         * 方向ronate_type×速度×animation_type×速度 に対応した動的レイアウトIDを返す。
         * 非アニメーションや未対応の状態では[defaultLayout]をそのまま返す。
         */
        @JvmStatic
        fun getAnimatedLayoutId(
            context: Context,
            packageName: String,
            defaultLayout: Int,
            rotateType: AnimateRotateType,
            rotateSpeed: Float,
            animationType: AnimateAnimationType,
            animationSpeed: Float,
            style: WidgetStyle
        ): Int {
            if (style != WidgetStyle.small_animate) return defaultLayout
            // With neither rotation nor animation set, the static layout is used.
            if (rotateType == AnimateRotateType.unowned &&
                animationType == AnimateAnimationType.unowned) {
                return defaultLayout
            }
            // rotate_type に応じた方向&速度をベース文字列として組み立てる
            val direction = when (rotateType) {
                // The "_slow" rotate types use the plain base name and the others use the "_fast"
                // base. Speed picks the suffix, so right with FAST gives "right_fast_fast".
                AnimateRotateType.right_slow -> when (toAnimationSpeed(rotateSpeed)) { AnimationSpeed.SLOW -> "right_slow"; AnimationSpeed.NORMAL -> "right"; AnimationSpeed.FAST -> "right_fast" }
                AnimateRotateType.right -> when (toAnimationSpeed(rotateSpeed)) { AnimationSpeed.SLOW -> "right_fast_slow"; AnimationSpeed.NORMAL -> "right_fast_normal"; AnimationSpeed.FAST -> "right_fast_fast" }
                AnimateRotateType.left_slow -> when (toAnimationSpeed(rotateSpeed)) { AnimationSpeed.SLOW -> "left_slow"; AnimationSpeed.NORMAL -> "left"; AnimationSpeed.FAST -> "left_fast" }
                AnimateRotateType.left -> when (toAnimationSpeed(rotateSpeed)) { AnimationSpeed.SLOW -> "left_fast_slow"; AnimationSpeed.NORMAL -> "left_fast_normal"; AnimationSpeed.FAST -> "left_fast_fast" }
                AnimateRotateType.none -> "right"
                AnimateRotateType.unowned -> "right"
            }
            val animationName: String = if (animationType == AnimateAnimationType.unowned) {
                "small_widget_animate_$direction"
            } else {
                val anim = when (animationType) {
                    AnimateAnimationType.pulse -> "pulse"
                    AnimateAnimationType.flash -> "flash"
                    AnimateAnimationType.shakex -> "shakex"
                    AnimateAnimationType.shakey -> "shakey"
                    AnimateAnimationType.none -> "pulse"
                    AnimateAnimationType.unowned -> "pulse"
                }
                // Uses the enum name, giving for example "small_widget_animate_left_flash_SLOW".
                val speedStr = toAnimationSpeed(animationSpeed).name
                "small_widget_animate_${direction}_${anim}_$speedStr"
            }
            // getIdentifier returns 0 when no layout exists. The lookup tries the full name, then
            // the rotation-only layout, then defaultLayout.
            return context.resources
                .getIdentifier(animationName, "layout", packageName)
                .takeIf { it != 0 }
                ?: context.resources
                    // レイアウトが見つからない場合のフォールバック（回転のみの組み合わせ）
                    .getIdentifier("small_widget_animate_$direction", "layout", packageName)
                    .takeIf { it != 0 } ?: defaultLayout
        }
    }

    @JvmField
    var bitmapHeight: Int = 0

    /**
     * 同じウィジェットの保留中タスクを取り消し、500ms 後に更新タスクを実行する
     */
    fun requestDelayedUpdate(context: Context, kind: String, type: String, appWidgetId: Int) {
        // Debounce: each new request within 500 ms cancels the previous one, so only the last
        // request renders.
        val pending = lastRenderByWidget.remove(appWidgetId)
        if (pending != null) {
            mainHandler.removeCallbacks(pending)
        }
        // The delayed task keeps the application context, not the caller's context.
        val applicationContext = context.applicationContext
        val task = DelayedUpdateTask(appWidgetId, kind, type, this, applicationContext)
        lastRenderByWidget[appWidgetId] = task
        mainHandler.postDelayed(task, 500L)
    }

    /**
     * AlarmManager でウィジェットの次回更新を予約する関数
     */
    fun scheduleAlarm(context: Context, appWidgetId: Int, delayMillis: Long, style: WidgetStyle) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Returns before any intent is built, so for these styles no alarm is cancelled or set.
        if (style.needsAlarm()) return
        val widgetType = this.widgetType ?: return
        val applicationId = WidgetSize.getWidgetSize(widgetType) ?: return
        val updateIntent : Intent? = if(applicationId == WidgetSize.small) {
            Intent(context, WidgetSmall::class.java)
        } else if (applicationId == WidgetSize.medium){
            Intent(context, WidgetMedium::class.java)
        } else if (applicationId == WidgetSize.large){
            Intent(context, WidgetLarge::class.java)
        } else {
            null
        }
        updateIntent?.apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // IntentをURIの文字列形式に変換して、それをさらにURIとしてパースする
            val uriString = this.toUri(Intent.URI_INTENT_SCHEME)
            data = Uri.parse(uriString)
        }
        val pendingIntent = updateIntent?.let {
            // The request code is also the widget id. FLAG_UPDATE_CURRENT refreshes the extras of
            // an existing match, and FLAG_IMMUTABLE is required for PendingIntents from Android S
            // onward.
            PendingIntent.getBroadcast(context, appWidgetId, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        val nowTime = LocalDateTime.now()
        // Seconds of the current wall-clock minute as milliseconds, 0 to 59000.
        val mill  = nowTime.second * 1000
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Without exact timing, the elapsed seconds are subtracted so the alarm lands on a minute
        // boundary. At 12:00:37 with a 60000 ms delay, the trigger is 23000 ms from now, at
        // 12:01:00. The result is an absolute elapsed-realtime trigger, as ELAPSED_REALTIME_WAKEUP
        // expects.
        val diff = if(!style.isExactTiming()){
            ((elapsedRealtime - mill) + delayMillis)
        } else {
            (elapsedRealtime + delayMillis)
        }
        LoggerHolder.logger.relayFourth()

        pendingIntent?.also{
            // 1. 既存のアラームをキャンセル
            alarmManager.cancel(it)

            // 2. 新しいアラームを設定
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android S and later, nothing is scheduled unless exact alarms are allowed.
                if (alarmManager.canScheduleExactAlarms()) {
                    try {
                        alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            diff,
                            it
                        )
                    } catch (e: Exception) {
                        LoggerHolder.logger.relayEmpty()
                    }
                }
            } else {
                try {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        diff,
                        it
                    )
                } catch (e: Exception) {
                    LoggerHolder.logger.relayEmpty()
                }
            }
        }
    }

    /**
     * ウィジェットを更新する処理
     */
    fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val widgetType = this.widgetType ?: return
        val widgetModel = WidgetSetModel()
        val savedIndex = widgetModel.getSavedIndex(appWidgetId, widgetType)

        LoggerHolder.logger.relayFourth()

        // iconwidget または savedIndex が 0 の場合は直接レンダリング
        if (providerKind == "iconwidget" || savedIndex == 0) {
            loadAndUpdateWidget(context, appWidgetManager, appWidgetId, savedIndex)
            return
        }

        // データ取得が不要・失敗した場合のレンダリング
        val renderFallback = { loadAndUpdateWidget(context, appWidgetManager, appWidgetId, savedIndex) }
        val type = this.widgetType
        if (type == null) {
            renderFallback()
            return
        }
        val builderKey = WidgetSetManager.buildWidgetKey(savedIndex, type)

        try {
            val data = WidgetSetManager.createWidget(context, builderKey)
            if (data == null) {
                renderFallback()
                return
            }
            val groupId = data.groupId
            val youtubeChannelId = data.channelId
            val designStyle = data.designStyle

            LoggerHolder.logger.relayFourth()

            // Each fetch calls enqueue before it starts and tally in its callback. whenAllDone
            // runs FirestoreHelper once the counts match.
            val targetCount = TaskQueue(12, false)
            val updateCount = TaskQueue(12, false)

            val targetLock = Ref.IntRef()
            // The fortune, weather and YouTube fetches run only when partnerItemId is non-empty or
            // c_2.F() is true.
            val premiumBuilder = data.partnerItemId.orEmpty().isNotEmpty() || c_2.F()

            if (premiumBuilder) {
                if (designStyle.contains("_fortune")) {
                    targetLock.element++
                    targetCount.enqueue()
                    FortuneRepository.fetchFortune(ResultCallback { targetCount.tally() }, false)
                }

                if (designStyle.contains("_weather")) {
                    targetLock.element++
                    targetCount.enqueue()
                    CommonUtils.fetchWeather(ResultCallback { targetCount.tally() }, false)
                }

                youtubeChannelId?.takeIf { it.isNotEmpty() }?.apply {
                    if (designStyle.contains("_youtube")) {
                        targetLock.element++
                        targetCount.enqueue()
                        WidgetUtils.fetchYoutubeChannel(this, designStyle, false, ResultCallback { targetCount.tally() })
                    }
                }
            }

            // The group fetch does not depend on that condition. It needs only "_group" in the
            // style and a non-empty groupId.
            if (designStyle.contains("_group") && !groupId.orEmpty().isEmpty()) {
                targetLock.element++
                targetCount.enqueue()
                b_2.H(context, groupId.orEmpty(), ActionInvoker { targetCount.tally() })
            }

            // ALL の非同期が終わったら実行
            targetCount.whenAllDone(
                FirestoreHelper(data, targetLock, updateCount, context, appWidgetId, builderKey, renderFallback)
            )
        } catch (e: Exception) {
            LoggerHolder.logger.relayFourth()
            renderFallback()
        }
    }

    /**
     * ウィジェットを更新する処理
     */
    fun loadAndUpdateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, savedIndex: Int) {
        val providerKind = this.providerKind ?: return
        val widgetType = this.widgetType ?: return
        LoggerHolder.logger.relayFourth()
        val widgetModel = WidgetSetModel()

        // iconwidget providers skip loadWidget and render with an unloaded model.
        val isSmallWidget = (providerKind != "iconwidget")
        if (isSmallWidget) {
            val screenWidth: Int = context.resources.displayMetrics.widthPixels

            LoggerHolder.logger.relayFourth()

            widgetModel.loadWidget(context, savedIndex, widgetType)

            val fontName = widgetModel.activeStyle.toString()

            LoggerHolder.logger.relayFourth()
        }

        // With no font name, the widget renders right away. Otherwise rendering happens in
        // WidgetSetLoadCallback after the typeface load.
        if (widgetModel.fontName.isEmpty()) {
            LoggerHolder.logger.relayFourth()
            renderWidget(context, appWidgetManager, appWidgetId, savedIndex, widgetModel)
        } else {
            val typefaceCache = FontManager.typefaceCache

            LoggerHolder.logger.relayFourth()

            val fallbackFont = ContentText.defaultFontName
            FontManager.loadTypeface(context, fallbackFont, true, WidgetSetLoadCallback(widgetModel, context, savedIndex, appWidgetId, providerKind, this, appWidgetManager))
        }
    }

}
