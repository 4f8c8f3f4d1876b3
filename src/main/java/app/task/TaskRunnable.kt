// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.task

import analytics.EventAction
import analytics.EventCollector
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.view.PixelCopy
import androidx.activity.ComponentActivity
import androidx.activity.k
import androidx.media3.ui.PlayerView
import worktrack.ConstraintTrackingWorker
import androidx.work.n_2
import androidx.work.o_2
import androidx.work.s_2
import audio.DurationCounter
import audio.RendererState
import app.callbacks2.CallbackDispatcher as CaptureCallback
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.sytenia.MyApp
import com.sytenia.ui.group.edit.EditImageActivity
import com.sytenia.ui.login.GoogleSignInActivity
import com.sytenia.widget.WidgetService
import com.sytenia.widget.music.MusicControlFallbackActivity
import constraints.ConstraintsTracker
import counting.CountingAggregator
import counting.CountingAggregator as PendingCounter
import app.strings.MessageDialogHelper as LoadingDialog
import endicon.DropdownIconDelegate
import endicon.IconDelegate
import fcm.IntentTimeout
import health.HealthCheck
import app.ui.mixed.PixelCopyCallback as CaptureCopyListener
import app.ui.mixed.BlurCopyListener as PreviewCopyListener
import app.ui.mixed.TextEditorDialog as PreviewFragment
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import keys.KeysWriter
import logging.LogRelay
import media.DispatchRunnable
import media.SessionRefresher
import media.SessionState
import messaging.PreferencesQueue
import music.FinishAction as MusicCallback
import music.FallbackActions as MusicLauncher
import music.MusicSessionManager as SessionUpdater
import playback.PlayerException
import playback.PlayerInternal
import playback.QueuedMessage
import playerlog.PlayerLog
import session.SessionMetadata
import sidesheet.SettlingTracker
import store.KeyValueMap
import store.MetadataStore
import app.json.ToggleState
import androidx.work.impl.WorkManagerImpl as WorkManagerAccess
import worktrack.TrackingLog

/**
 * One Runnable serves many unrelated jobs: kind picks a branch in run(), and that branch casts
 * target to the type it needs. A target of the wrong type for its kind throws ClassCastException
 * when run() is called, not when the object is built. Kind 2 and any kind outside 0 to 28 fall to
 * the else branch.
 */
class TaskRunnable(
    val target: Any,
    val kind: Int
) : java.lang.Runnable {

    /**
     * The player argument is not used; only the message is kept, as target, and it is run as kind
     * 14.
     */
    constructor(player: PlayerInternal, message: QueuedMessage) : this(message, 14)

    /**
     * Builds a kind 7 task, which clears the loading dialog and then saves the sign-in data of
     * this activity.
     */
    constructor(parent: GoogleSignInActivity) : this(parent, 7)

    /**
     * Publishes the pending key map only if it is marked as changed, and clears the mark so the
     * same change is not written twice.
     */
    private fun dispatchSnapshot() {
        val defaultHandler = target as KeysWriter
        var published: Map<String, String>? = null
        (defaultHandler.queuedWrite as AtomicReference<Any?>).set(null)
        synchronized(defaultHandler) {
            val pending = defaultHandler.pending as AtomicMarkableReference<KeyValueMap?>
            if (pending.isMarked) {
                val rtdbState = pending.reference as KeyValueMap
                synchronized(rtdbState) {
                    // The map is copied while its own lock is held, and the copy is wrapped
                    // read-only, so later edits to rtdbState.map do not change what gets written.
                    // A marked but empty map still produces an empty write.
                    published = Collections.unmodifiableMap(HashMap(rtdbState.map))
                }
                // The reference stays the same and only the mark is reset, so a later change can
                // mark it again.
                pending.set(pending.reference, false)
            }
        }
        // The store write happens after both locks are released. When nothing was marked,
        // published stays null and no write is made.
        published?.let {
            val st = defaultHandler.metadata as SessionMetadata
            (st.store as MetadataStore).writeKeyData(st.sessionId as String, it, defaultHandler.isInternal)
        }
    }

    /**
     * Saves the whole queue as one string under queueName, holding the queue's lock so no entry is
     * added or removed during the join.
     */
    private fun saveJoinedList() {
        val tracker = target as PreferencesQueue
        val queue = tracker.queue as ArrayDeque<String>
        synchronized(queue) {
            // Every entry is followed by the separator, the last one included
            (tracker.preferences as SharedPreferences).edit().putString(tracker.queueName as String,
                queue.joinToString("") { it + (tracker.separator as String) }).commit()
        }
    }

    /**
     * Each check below returns early after setting d, in this order: cancelled, no class name, no
     * delegate built, no stored work spec, constraints not met. Only when all of them pass is the
     * delegate started.
     */
    private fun delegateWhenConstrained() {
        val constraintTrackingWorker = target as ConstraintTrackingWorker
        // When d is already cancelled, the method returns without setting any result.
        if (constraintTrackingWorker.d.isCancelled) return
        val delegateClassName =
            constraintTrackingWorker.inputData.getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
        val log = s_2.d()
        if (delegateClassName.isNullOrEmpty()) {
            log.b(TrackingLog.TAG, "No worker to delegate to.")
            val future = constraintTrackingWorker.d
            future.set(n_2())
            return
        }
        // Both a null and an empty class name were handled above, so the factory always gets a
        // non-empty name.
        constraintTrackingWorker.e =
            constraintTrackingWorker.workerFactory.createWorkerWithDefaultFallback(
                constraintTrackingWorker.applicationContext,
                delegateClassName,
                constraintTrackingWorker.a
            )
        if (constraintTrackingWorker.e == null) {
            log.a(TrackingLog.TAG, "No worker to delegate to.")
            val future = constraintTrackingWorker.d
            future.set(n_2())
            return
        }
        val workManager = WorkManagerAccess.getInstance(constraintTrackingWorker.applicationContext)
        val workSpecDao = workManager.workDatabase.workSpecDao()
        val workSpec =
            workSpecDao.getWorkSpec(constraintTrackingWorker.id.toString())
        if (workSpec == null) {
            val future = constraintTrackingWorker.d
            future.set(n_2())
            return
        }
        val trackers = workManager.trackers
        val workConstraintsTracker =
            ConstraintsTracker(trackers, constraintTrackingWorker)
        // The tracker is given only this worker's spec, so the check below covers this id alone.
        workConstraintsTracker.replace(listOf(workSpec))
        // An unmet constraint sets o_2 on d. Every other early exit above sets n_2.
        if (!workConstraintsTracker.areAllConstraintsMet(constraintTrackingWorker.id.toString())) {
            log.a(
                TrackingLog.TAG, "Constraints not met for delegate " +
                        "$delegateClassName. Requesting retry."
            )
            val future = constraintTrackingWorker.d
            future.set(o_2())
            return
        }
        log.a(TrackingLog.TAG, "Constraints met for delegate $delegateClassName")
        try {
            val innerFuture = constraintTrackingWorker.e!!.startWork()
            // The delegate's result is not read here. A DispatchRunnable of kind 3 holding the
            // worker and that future runs on backgroundExecutor once the future completes.
            innerFuture.addListener(
                DispatchRunnable(3, constraintTrackingWorker, innerFuture),
                constraintTrackingWorker.backgroundExecutor
            )
        } catch (throwable: Throwable) {
            if (Log.isLoggable(TrackingLog.TAG, Log.DEBUG)) {
                Log.d(
                    TrackingLog.TAG,
                    "Delegated worker $delegateClassName threw exception in startWork.", throwable
                )
            }
            // If startWork throws, flag c, read under lock b, decides between o_2 and n_2 for d.
            synchronized(constraintTrackingWorker.b) {
                if (constraintTrackingWorker.c) {
                    log.a(TrackingLog.TAG, "Constraints were unmet, Retrying.")
                    val future = constraintTrackingWorker.d
                    future.set(o_2())
                } else {
                    val future = constraintTrackingWorker.d
                    future.set(n_2())
                }
            }
        }
    }

    /**
     * A countdown: each call takes one from pendingCount, unless the aggregation is already done.
     * From 1 it reaches 0 and finish() is called. From 0 it reaches -1, and an
     * IllegalStateException is stored as failure instead.
     */
    private fun decrementCount() {
        val arbitraryAggregation = target as CountingAggregator
        // Java monitors are reentrant, so the inner block on the same lock below runs while this
        // one is still held.
        synchronized(arbitraryAggregation.lock) {
            if (arbitraryAggregation.isDone) return
            --arbitraryAggregation.pendingCount
            if (arbitraryAggregation.pendingCount <= 0) {
                if (arbitraryAggregation.pendingCount < 0) {
                    val nde = IllegalStateException()
                    synchronized(arbitraryAggregation.lock) {
                        arbitraryAggregation.failure = nde
                    }
                } else arbitraryAggregation.finish()
            }
        }
    }

    /**
     * Shared by kinds 4 and 7. Both static fields are set to null even when the dialog was not
     * showing, so the next dialog and timer start fresh.
     */
    private fun dismissLoadingDialog() {
        val dialog = LoadingDialog.dialog
        if (dialog != null && dialog.isShowing) {
            LoadingDialog.dialog?.dismiss()
        }
        LoadingDialog.dialog = null
        LoadingDialog.timer?.cancel()
        LoadingDialog.timer = null
    }

    override fun run() {
        when (kind) {
            //native ad
            0 -> {
                val ad = target as LevelPlayNativeAd
                LevelPlayNativeAd.c(ad)
            }
            1 -> {
                val debouncer = target as ToggleState
                val current = debouncer.active
                // active stays true only when it was true and held is false. From true with held
                // true it becomes false, and from false it becomes false.
                debouncer.active = if (current && debouncer.held || !current) false else true
            }
            3 -> {
                // Same steps as decrementCount(), repeated inline. The return inside leaves run()
                // entirely.
                val arbitraryAggregation = target as PendingCounter
                synchronized(arbitraryAggregation.lock) {
                    if (arbitraryAggregation.isDone) return
                    --arbitraryAggregation.pendingCount
                    if (arbitraryAggregation.pendingCount <= 0) {
                        if (arbitraryAggregation.pendingCount < 0) {
                            val nde = IllegalStateException()
                            synchronized(arbitraryAggregation.lock) {
                                arbitraryAggregation.failure = nde
                            }
                        } else arbitraryAggregation.finish()
                    }
                }
            }

            4 -> {
                val activity = target as EditImageActivity
                val currentId = MyApp.userId
                val editor = activity.imageEditor
                // When either the editor or the capture view is missing, the dialog is cleared and
                // no capture is made. An exception from the dismissal is caught, and LogRelay is
                // called on both paths.
                if (editor == null) {
                    try {
                        // Dismiss the loading dialog if it is showing
                        dismissLoadingDialog()
                        LogRelay.relayNoArgs()
                    } catch
                        (e: Exception) {
                        LogRelay.relayNoArgs()
                    }
                } else {
                    val contentView = activity.captureView
                    if (contentView == null) {
                        try {
                            // Dismiss the loading dialog if it is showing
                            dismissLoadingDialog()
                            LogRelay.relayNoArgs()
                        } catch
                            (e: Exception) {
                            LogRelay.relayNoArgs()
                        }
                    } else {
                        editor.panel.close()
                        val window = activity.window
                        val listener = CaptureCallback(activity, activity, currentId, 7)
                        // The bitmap has exactly the view's size, so it can hold the copied
                        // rectangle pixel for pixel.
                        val bitmap = Bitmap.createBitmap(
                            contentView.width, contentView.height, Bitmap.Config.ARGB_8888
                        )
                        val locationOfViewInWindow = IntArray(2)
                        contentView.getLocationInWindow(locationOfViewInWindow)
                        // Window coordinates turn the view's position into the source area. For
                        // example, a 300×400 view at (10, 200) gives the rectangle (10, 200, 310,
                        // 600).
                        val rect = Rect(
                            locationOfViewInWindow[0], locationOfViewInWindow[1],
                            locationOfViewInWindow[0] + contentView.width,
                            locationOfViewInWindow[1] + contentView.height
                        )
                        // The copy runs asynchronously. CaptureCopyListener gets the bitmap and
                        // the CaptureCallback on the main looper.
                        PixelCopy.request(
                            window, rect, bitmap, CaptureCopyListener(0, listener, bitmap),
                            Handler(Looper.getMainLooper())
                        )
                    }
                }
            }

            5 -> {
                val parent = target as PreviewFragment
                val imageView = parent.imageView
                // If the image view, the activity or the window is null, nothing is copied.
                imageView?.let { view ->
                    parent.activity?.let { activity ->
                        activity.window?.let { window ->
                            val width = when {
                                view.width > 0 -> view.width
                                else -> window.decorView.width
                            }
                            val height = when {
                                view.height > 0 -> view.height
                                else -> window.decorView.height
                            }
                            // This return is non-local and ends run(). It applies when neither the
                            // view nor the decor view has a positive size.
                            if (width <= 0 || height <= 0) return
                            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                            // This overload copies the whole window into the bitmap.
                            // PreviewCopyListener receives the result on the main thread.
                            PixelCopy.request(
                                window, bitmap, PreviewCopyListener(activity, view, bitmap, 0),
                                Handler(Looper.getMainLooper())
                            )
                        }
                    }
                }
            }

            6 -> {
                val appHealth = target as HealthCheck
                HealthCheck.execute(appHealth)
            }

            7 -> {
                val activity = target as GoogleSignInActivity
                // LogRelay is called before and after the dismissal. saveSignInData() runs whether
                // the dismissal succeeds or throws.
                LogRelay.relayNoArgs()
                try {
                    // Dismiss the loading dialog if it is showing
                    dismissLoadingDialog()
                    LogRelay.relayNoArgs()
                } catch
                    (e: Exception) {
                    LogRelay.relayNoArgs()
                }
                activity.saveSignInData()
            }

            8 -> {
                val tracker = target as SettlingTracker
                // posted is cleared first, so another settle task can be posted while this one
                // runs.
                tracker.posted = false
                val behavior = tracker.behavior as SideSheetBehavior<*>
                // continueSettling(true) returns true while the drag helper is still moving, and
                // settleTo is then called again for the same target. When there is no helper or
                // the movement has ended, the state is set directly.
                if (tracker.dragHelper != null && tracker.dragHelper!!.continueSettling(true)) {
                    tracker.settleTo(tracker.targetState)
                } else {
                    // 2 is the settling state
                    if (behavior.state == 2) {
                        behavior.state = tracker.targetState
                    }
                }
            }

            9 -> {
                val signal = target as SessionMetadata
                var snapshotIdToNotify: String? = null
                var shouldNotify = true
                // The id is read and its mark cleared under one lock, so only one run writes each
                // marked value.
                val userId = signal.userId as AtomicMarkableReference<String?>
                synchronized(userId) {
                    if (userId.isMarked) {
                        snapshotIdToNotify = userId.reference
                        userId.set(snapshotIdToNotify, false)
                    } else {
                        shouldNotify = false
                    }
                }
                // The write is made outside the lock. A marked null reference still leads to a
                // write of null.
                if (shouldNotify) (signal.store as MetadataStore).writeUserData(signal.sessionId as String, snapshotIdToNotify)
            }

            10 -> {
                dispatchSnapshot()
            }

            11-> {
                val parent = target as IconDelegate
                // Passes true to updateIcon on the delegate.
                parent.updateIcon(true)
            }

            12 -> {
                val parent = target as DropdownIconDelegate
                // The checked state and popupShowing are both set from the popup's current
                // visibility, so they cannot disagree after this runs.
                val showing =
                    parent.autoComplete.isPopupShowing
                parent.setChecked(showing)
                parent.popupShowing = showing
            }

            13 -> {
                val inputLayout = target as TextInputLayout
                // Asks the first child to lay out again. A layout with no children makes
                // getChildAt return null, and this line then throws.
                inputLayout.getChildAt(0).requestLayout()
            }

            14 -> {
                val message = target as QueuedMessage
                try {
                    synchronized(message) {}
                    try {
                        // markProcessed(true) is in a finally block, so the message is marked
                        // processed even when handleMessage throws.
                        message.target.handleMessage(message.type, message.payload)
                    } finally {
                        message.markProcessed(true)
                    }
                } catch (e: PlayerException) {
                    PlayerLog.error(
                        "ExoPlayerImplInternal",
                        "Unexpected error delivering message on external thread.",
                        e
                    )
                    // A PlayerException is logged and then rethrown as an unchecked
                    // RuntimeException, because run() cannot declare checked exceptions.
                    throw RuntimeException(e)
                }
            }

            15 -> {
                saveJoinedList()
            }

            16 -> {
                val timeout = target as IntentTimeout
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: ${timeout.intent.action} finishing."
                )
                // trySetResult does not throw if the completion was already set, so a timeout that
                // fires late does no harm.
                timeout.completion.trySetResult(null)
            }

            17 -> {
                val remoteViewsServiceAppWidgetManager = target as EventCollector
                // The event is sent before the listeners are released, so listeners that are still
                // registered can receive it.
                remoteViewsServiceAppWidgetManager.sendEvent(
                    remoteViewsServiceAppWidgetManager.currentEventTime(), 1028,
                    EventAction(15)
                )
                remoteViewsServiceAppWidgetManager.listeners.release()
            }

            18 -> {
                val shuffleOrder = target as SessionState
                // Passes false to update on the session state.
                shuffleOrder.update(false)
            }

            19 -> {
                val refresher = target as SessionRefresher
                refresher.refresh()
            }

            20-> {
                val parent = target as PlayerView
                parent.invalidate()
            }

            21 -> {
                val counter = target as DurationCounter
                // Nothing happens below 300000. At or above it, the renderer gets a pending reset
                // and the count restarts from 0.
                if (counter.elapsed >= 300000L) {
                    (counter.listener.renderer as RendererState).resetPending = true
                    counter.elapsed = 0L
                }
            }

            22->{
                val htl = target as HandlerThread
                // quitSafely delivers messages that are already due and drops those due later, so
                // the thread ends after its current backlog.
                htl.quitSafely()
            }

            23->{
                val widgetService = target as WidgetService
                val mScreenReceiver: BroadcastReceiver=
                    widgetService.widgetUpdateReceiver
                LogRelay.relayNoArgs()

                // Register for Intent broadcasts for the screen going on or off
                val screenStateFilter = IntentFilter()
                screenStateFilter.addAction(Intent.ACTION_SCREEN_ON)
                screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF)

                try {
                    // unregisterReceiver throws if the receiver is not registered. Unregistering
                    // first keeps the receiver from being registered twice when this kind runs
                    // again.
                    widgetService.unregisterReceiver(mScreenReceiver)
                } catch (e: Exception) {
                    LogRelay.relayEmpty()
                }
                // Register for Intent broadcasts for the screen going on or off
                widgetService.registerReceiver(
                    mScreenReceiver, screenStateFilter, Context.RECEIVER_EXPORTED
                )
                // The widgets are refreshed once the receiver is registered.
                widgetService.refreshWidgets(widgetService)
            }

            24 -> {
                delegateWhenConstrained()
            }

            25-> {
                decrementCount()
            }
            26 -> {
                val activity = target as MusicControlFallbackActivity
                // Calls perform with the activity, a MusicCallback of kind 1 and the value 4.
                MusicLauncher.perform(
                    activity, MusicCallback(activity, 1), 4
                )
            }
            27 -> {
                val mac = target as String
                // The pending task is cleared before the broadcast is sent, so a new debounced
                // task can be scheduled while this one sends. For example, a target of "x" sends
                // "x_debounced".
                SessionUpdater.pendingBroadcastTask = null
                SessionUpdater.sendTrackChangedBroadcast(null, mac + "_debounced")
            }

            28 -> {
                val activity = target as ComponentActivity
                // Asks the activity to rebuild its options menu.
                activity.invalidateMenu()
            }

            else -> {
                val genericTimer = target as k
                val pending = genericTimer.b
                // A non-null b runs once and is then set to null, so a second run() does nothing.
                // A null b is skipped.
                if (pending != null) {
                    pending.run()
                    genericTimer.b = null
                }
            }
        }
    }
}
