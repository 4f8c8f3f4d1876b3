// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.remoteconfig

import Ld.l
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.launch.TaskResultHandler
import com.google.android.gms.tasks.Task
import com.google.android.material.card.MaterialCardView
import com.sytenia.R
import app.constants.PleaseNoteText
import app.widget4.NavigationHelper
import app.utils.AppUtils as PreferenceUtils
import views.ViewFinder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared holder whose slots take a different meaning depending on the constructor used.
 */
class RemoteConfigManager {

    /**
     * Each slot is untyped, and the typed accessors below cast it when read, so a slot that holds
     * the wrong kind of object fails with a cast exception on the read, not on the write.
     */
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    @JvmField
    var fifth: Any? = null

    @JvmField
    var sixth: Any? = null

    @JvmField
    var seventh: Any? = null

    /**
     * The root goes into first and the six views go into second through seventh, in parameter
     * order.
     */
    constructor(
        root: ViewGroup?,
        firstView: View?,
        secondView: View?,
        thirdView: View?,
        fourthView: View?,
        fifthView: View?,
        sixthView: View?
    ) {
        first = root
        second = firstView
        third = secondView
        fourth = thirdView
        fifth = fourthView
        sixth = fifthView
        seventh = sixthView
    }

    // The parent is not stored; only the seven views are kept.
    constructor(
        parent: ViewGroup?,
        firstView: View?,
        secondView: View?,
        thirdView: View?,
        fourthView: View?,
        fifthView: View?,
        sixthView: View?,
        seventhView: View?
    ) {
        first = firstView
        second = secondView
        third = thirdView
        fourth = fourthView
        fifth = fifthView
        sixth = sixthView
        seventh = seventhView
    }

    /**
     * Every slot starts null, so before fetchConfig runs the caller must set first to a Handler,
     * second to the config, fourth and fifth to AtomicBoolean, sixth to a lock object and seventh
     * to an ArrayList, or the casts and the non-null assertion throw.
     */
    constructor()

    // The remote-config role's slots under the names its callers use: first the main-thread
    // handler, second the config, third the fetch settings, fourth "fetching", fifth "fetched",
    // sixth the lock, seventh the waiting callbacks.
    var listeners: Any? get() = first; set(v) { first = v }
    var target: Any? get() = second; set(v) { second = v }
    val firebaseRemoteConfig: V9.d_2 @JvmName("firebaseRemoteConfigValue") get() = getFirebaseRemoteConfig()
    var configSetting: Any? get() = third; set(v) { third = v }
    var fileSystemDir: Any? get() = fourth; set(v) { fourth = v }
    val fetching: Any? get() = fourth
    /**
     * Casting a null fifth to AtomicBoolean throws NullPointerException.
     */
    var flags: AtomicBoolean get() = fifth as AtomicBoolean; set(v) { fifth = v }
    val fetched: Any? get() = fifth
    var executor: Any? get() = sixth; set(v) { sixth = v }
    val lock: Any get() = sixth!!
    @Suppress("UNCHECKED_CAST")
    var random: ArrayList<Any?> get() = seventh as ArrayList<Any?>; set(v) { seventh = v }
    val pendingCallbacks: Any? get() = seventh

    fun system() = storeConfigValues()

    fun init(listeners: List<*>, value: Boolean) = notifyListeners(listeners, value)

    companion object {
        // Volatile makes a write from one thread visible to reads on other threads.
        @JvmField
        @Volatile
        var instance: RemoteConfigManager? = null

        // i always holds the id being looked up, so the exception names the first view that is
        // missing: if config_img is absent, i is still R.id.config_img when the loop of checks
        // falls through.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): RemoteConfigManager {
            // With attachToRoot false, the inflated view is not added to parent.
            val root = inflater.inflate(R.layout.remote_config_manager, parent, false)
            var i = R.id.config_frame
            val configFrame = ViewFinder.findChildView(R.id.config_frame, root) as MaterialCardView?
            if (configFrame != null) {
                i = R.id.config_img
                val configImg = ViewFinder.findChildView(R.id.config_img, root) as ImageView?
                if (configImg != null) {
                    // This throws ClassCastException if the layout's root is not a
                    // ConstraintLayout.
                    val rootView = root as ConstraintLayout
                    i = R.id.config_title
                    val configTitle = ViewFinder.findChildView(R.id.config_title, root) as TextView?
                    if (configTitle != null) {
                        i = R.id.configs_control
                        val configsControl = ViewFinder.findChildView(R.id.configs_control, root) as LinearLayoutCompat?
                        if (configsControl != null) {
                            i = R.id.update_config_btn
                            val updateConfigBtn = ViewFinder.findChildView(R.id.update_config_btn, root) as TextView?
                            if (updateConfigBtn != null) {
                                // Slots are filled as first root, second frame, third image,
                                // fourth root again, fifth title, sixth control row and seventh
                                // button.
                                return RemoteConfigManager(rootView, configFrame, configImg, rootView, configTitle, configsControl, updateConfigBtn)
                            }
                        }
                    }
                }
            }
            val missingId = root.resources.getResourceName(i)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }

    }

    /**
     * The callback is queued first; it is run at once only when fifth already reads true, and
     * otherwise it waits while at most one fetch is started.
     */
    fun fetchConfig(callback: l) {
        val callbacks = seventh as ArrayList<Any?>
        // Under the lock, adding the callback and draining the list happen as one step, so no
        // other caller can add a callback between the snapshot and the clear.
        val queue: List<Any?>? = synchronized(sixth!!) {
            callbacks.add(callback)
            // The list is copied and then cleared, so each queued callback is handed on only once.
            if ((fifth as AtomicBoolean).get()) {
                callbacks.toList().also { callbacks.clear() }
            } else {
                null
            }
        }
        // Callbacks run outside the lock, so a callback that calls fetchConfig again cannot block
        // on the lock.
        if (queue != null) {
            notifyListeners(queue, true)
            return
        }

        // Only the caller that changes fourth from false to true goes on to fetch; any other
        // caller returns with its callback left in the queue.
        if (!(fourth as AtomicBoolean).compareAndSet(false, true)) return

        val d_ = getFirebaseRemoteConfig()
        (d_.fetchAndActivate() as Task<Any?>)
            .addOnCompleteListener(TaskResultHandler(this, 6))
    }

    /**
     * A null second throws an exception whose message mimics an uninitialized lateinit property.
     */
    fun getFirebaseRemoteConfig(): V9.d_2 {
        val remoteConfig = second as V9.d_2?
        if (remoteConfig != null) {
            return remoteConfig
        }
        throw UninitializedPropertyAccessException("lateinit property firebaseRemoteConfig has not been initialized")
    }

    fun notifyListeners(listeners: List<*>, value: Boolean) {
        // An empty list posts nothing and invokes nothing.
        if (!listeners.isEmpty()) {
            // Callbacks always run on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                (first as Handler).post { notifyListeners(listeners, value) }
                return
            }
            // Callbacks run in list order. For example, a call from a worker thread with two
            // callbacks makes one post, and both callbacks then run on the main thread.
            for (listener in listeners) {
                (listener as l).invoke(value)
            }
        }
    }

    /**
     * For each PleaseNoteText entry, the remote string stored under the entry's name is copied
     * into the "widgetclubapp" preferences under that same name. Mode 0 is Context.MODE_PRIVATE.
     */
    fun storeConfigValues() {
        for (item in PleaseNoteText.values()) {
            // If second is null, this throws on the first entry, before anything is saved.
            val firebaseRemoteConfig = getFirebaseRemoteConfig()
            val name = item.name
            val value = firebaseRemoteConfig.getString(name)
            val key = item.name
            val context = android.support.v4.media.session.b_2.appContext()
            val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
            // A null preferences object skips the save for that entry only.
            if (sharedPreferences != null) {
                PreferenceUtils.saveStringPreference(sharedPreferences, key, value)
            }
        }
        // This runs once, after every entry has been written, and it still runs when there are no
        // entries.
        NavigationHelper.updateAdsTier()
    }
}
