// Moved from src/main/java/app/listeners/CallbackRouter.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.listeners

// first commit lines 3-14
import B4.l
import H6.f_2
import J1.I_2
import J1.n_2
import L8.q_2
import P1.i_2
import P1.t_2
import W5.m_2
import adevents.AdEventListener
import adload.AdLoadListener
import adload.AdSlot
import adloader.AdLoaderCallback

// first commit lines 17-23
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import androidx.work.impl.WorkDatabase
import billing2.BillingCallbacks
import bindings.ViewDataBindingBase

// first commit lines 27-39
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.bumptech.glide.load.data.g_2
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.google.ads.mediation.pangle.PangleMediationAdapter
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth

// first commit lines 42-43
import com.sytenia.model.SearchViewModel
import com.sytenia.model.UserPurchase

// first commit lines 46-48
import com.sytenia.ui.walkthrough.WalkthroughPaymentActivity
import app.constants.Constants
import coroutines.ManagerChangeCoroutine

// first commit lines 50-69
import app.detail.handlers.TemplateUpdateCoroutine
import g2.h_2
import g2.j_2
import g2.p_2
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Objects
import org.json.JSONException
import org.json.JSONObject
import app.prefs.PrefsUtils
import rewarded.RewardedAdEntry
import rewarded.RewardedAdsHolder
import search.DismissHandler
import app.startup.SearchState
import app.search.SearchFragment2
import utils.AppUtils
import workitems.AdWorkItem

// first commit lines 92-115
    constructor(workDatabase: WorkDatabase) {
        this.kind = 23
        this.target = workDatabase
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            20 -> this.target = SparseArray<Any>(10)
            else -> this.target = n_2(0)
        }
    }

    override fun onUserEarnedReward(rewardItem: RewardItem?) {
        (target as RewardedAdsHolder).rewardListener.onUserEarnedReward()
    }

    override fun onUserEarnedReward(rewardItem: PAGRewardItem) {
        val callback = (target as m_2).e
        if (callback != null) {
            callback.onUserEarnedReward()
        }
    }


// first commit lines 124-177
    fun getFirebaseAuth(params: q5.b_2): FirebaseAuth {
        if (target == null) {
            var app = p5.c_2.a(params.a).a
            try {
                app = q8.h_2.e("FUIScratchApp")
            } catch (e: IllegalStateException) {
                app.a()
                val context = app.a
                app.a()
                app = q8.h_2.i(context, "FUIScratchApp", app.c)
            }
            target = FirebaseAuth.getInstance(app)
        }
        return target as FirebaseAuth
    }

    // Reads a big-endian unsigned 16-bit value
    @Throws(IOException::class)
    override fun a(): Int {
        val high = o().toInt() shl 8
        return o().toInt() or high
    }

    override fun b() {}

    override fun c(loadable: j_2, elapsedRealtimeMs: Long, loadDurationMs: Long, error: IOException, errorCount: Int): f_2 {
        var cause: Throwable? = error
        val parsingLoadable = loadable as p_2
        val source = target as V1.f_2
        val eventInfo = s_2(parsingLoadable.d.d)
        val dataType = parsingLoadable.c
        // -9223372036854775807L marks "no retry"; otherwise the delay grows with the error count
        var retryDelayMs = -9223372036854775807L
        if (error !is I_2 && error !is FileNotFoundException && error !is t_2 && error !is g2.l) {
            while (cause != null) {
                if (cause is i_2 && cause.a == 2008) {
                    break
                }
                cause = cause.cause
            }
            if (cause == null) {
                retryDelayMs = Math.min((errorCount - 1) * 1000, 5000).toLong()
            }
        }
        val action = if (retryDelayMs == -9223372036854775807L) g2.m_2.e else f_2(retryDelayMs, 0, false)
        val actionType = action.a
        val notRetried = !(actionType == 0 || actionType == 1)
        source.q.e(eventInfo, dataType, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L, error, notRetried)
        return action
    }

    override fun onStarted() {}

    override fun onFinished() {

// first commit lines 197-329
        L7.e_2.debug()
    }

    @Throws(IOException::class)
    override fun i(i1: Int, bs: ByteArray): Int {
        var i2 = 0
        var i3 = 0
        while (i2 < i1) {
            i3 = (target as InputStream).read(bs, i2, i1 - i2)
            if (i3 == -1) break
            i2 += i3
        }
        if (i2 == 0 && i3 == -1) throw B4.k()
        return i2
    }

    override fun onManagerChanged(newManager: RewardedAdManager) {
        when (kind) {
            4 -> Wd.F_2.launch(Wd.F_2.scopeOf(kotlinx.coroutines.Dispatchers.IO), null, ManagerChangeCoroutine(newManager, null), 3)
            else -> Wd.F_2.launch(Wd.F_2.scopeOf(kotlinx.coroutines.Dispatchers.IO), null, TemplateUpdateCoroutine(newManager, null), 3)
        }
    }

    override fun onLoading() {}

    override fun l(emitter: jd.i_2) {
        q8.b_2.logDebug("Subscribing to analytics events.")
        val eventsManager = target as F9.b_2
        val connector = eventsManager.a
        val listener = E3.k(9, false)
        listener.b = emitter
        eventsManager.c = connector.g("fiam", listener)
    }

    override fun onFailed() {
        L7.e_2.debug(arrayOfNulls<Any>(0))
    }

    override fun n(loadable: j_2, elapsedRealtimeMs: Long, loadDurationMs: Long) {
        val parsingLoadable = loadable as p_2
        val source = target as V1.f_2
        val eventInfo = s_2(parsingLoadable.d.d)
        source.q.d(eventInfo, parsingLoadable.c, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L)
        val newManifest = parsingLoadable.f as W1.c_2
        val oldManifest = source.H
        val oldPeriodCount = if (oldManifest == null) 0 else oldManifest.m.size
        val newFirstPeriodId = newManifest.a(0).b
        var removedPeriodCount = 0
        while (removedPeriodCount < oldPeriodCount && source.H.a(removedPeriodCount).b < newFirstPeriodId) {
            removedPeriodCount++
        }
        if (newManifest.d) {
            var accepted = false
            if (oldPeriodCount - removedPeriodCount > newManifest.m.size) {
                M1.m_2.z("DashMediaSource", "Loaded out of sync manifest")
            } else {
                val lastUpdate = source.N
                if (lastUpdate == -9223372036854775807L || newManifest.h * 1000L > lastUpdate) {
                    source.M = 0
                    accepted = true
                } else {
                    M1.m_2.z("DashMediaSource", "Loaded stale dynamic manifest: " + newManifest.h + ", " + source.N)
                }
            }
            if (!accepted) {
                // Retry with a growing delay until the load error policy gives up
                if (source.M++ < source.m.i(parsingLoadable.c)) {
                    val retryDelay = Math.min((source.M - 1) * 1000, 5000).toLong()
                    source.D.postDelayed(source.v, retryDelay)
                    return
                }
                source.C = io.ktor.utils.io.T_2()
                return
            }
        }

        source.H = newManifest
        source.I = newManifest.d and source.I
        source.J = elapsedRealtimeMs - loadDurationMs
        source.K = elapsedRealtimeMs
        source.O += removedPeriodCount
        synchronized(source.t) {
            if (parsingLoadable.b.a === source.F) {
                val location = source.H.k
                source.F = location ?: parsingLoadable.d.c
            }
        }

        val manifest = source.H
        if (manifest.d && source.L == -9223372036854775807L) {
            val utcTiming = manifest.i
            if (utcTiming != null) {
                val scheme = utcTiming.b as String?
                if (scheme == "urn:mpeg:dash:utc:direct:2014" || scheme == "urn:mpeg:dash:utc:direct:2012") {
                    try {
                        source.L = M1.B_2.J(utcTiming.c as String?) - source.K
                        source.v(true)
                    } catch (e: I_2) {
                        source.u(e)
                    }
                    return
                }
                if (scheme == "urn:mpeg:dash:utc:http-iso:2014" || scheme == "urn:mpeg:dash:utc:http-iso:2012") {
                    source.w(p_2(source.z, Uri.parse(utcTiming.c as String?), 5, V1.e_2()), R3.l(source, 25), 1)
                    return
                }
                if (scheme == "urn:mpeg:dash:utc:http-xsdate:2014" || scheme == "urn:mpeg:dash:utc:http-xsdate:2012") {
                    source.w(p_2(source.z, Uri.parse(utcTiming.c as String?), 5, U2.h_2(1)), R3.l(source, 25), 1)
                    return
                }
                if (scheme == "urn:mpeg:dash:utc:ntp:2014" || scheme == "urn:mpeg:dash:utc:ntp:2012") {
                    source.s()
                    return
                }
                source.u(IOException("Unsupported UTC timing scheme"))
                return
            }
            source.s()
            return
        }

        source.v(true)
    }

    @Throws(IOException::class)
    override fun o(): Short {
        val value = (target as InputStream).read()
        if (value == -1) throw B4.k()
        return value.toShort()
    }

    override fun onAdClicked() {
        (target as m_2).e?.reportAdClicked()

// first commit lines 348-428
    override fun onAdLoaded() {
        val item = target as AdWorkItem
        (item.owner as AdLoaderCallback).loadedAds.put((item.slot as AdSlot).key, item.ad as RewardedAdEntry)
    }

    override fun onAdShowed() {
        val ad = target as m_2
        val callback = ad.e
        if (callback != null) {
            callback.onAdOpened()
            ad.e.reportAdImpression()
        }
    }

    override fun onComplete(view: MediaView?) {
        (target as K5.e_2).d?.onVideoComplete()
    }

    override fun onEnterFullscreen(view: MediaView?) {}

    override fun onEvent(name: String, bundle: Bundle) {
        val handler = target as L8.p_2?
        if (handler != null) {
            try {
                val breadcrumb = "\$A\$:" + eventToJson(bundle, name)
                val crashlytics = handler.a
                val timestamp = System.currentTimeMillis() - crashlytics.d
                crashlytics.o.a.a(q_2(crashlytics, timestamp, breadcrumb, 0))
            } catch (e: JSONException) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
            }
        }
    }

    override fun onExitFullscreen(view: MediaView?) {}
    override fun onFullscreenBackground(view: MediaView?) {}
    override fun onFullscreenForeground(view: MediaView?) {}
    override fun onPause(view: MediaView?) {}
    override fun onPlay(view: MediaView?) {}

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        L7.e_2.debug(arrayOfNulls<Any>(0))
        list.toString()
        L7.e_2.debug()
        if (list != null) {
            val activity = target as WalkthroughPaymentActivity
            for (purchase in list) {
                Objects.toString(purchase)
                L7.e_2.debug(arrayOfNulls<Any>(0))
                val originalJson = purchase.originalJson
                val userPurchase = F9.n_2().e(UserPurchase::class.java, originalJson) as UserPurchase
                val orderId = purchase.orderId
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && orderId != null && userPurchase.purchaseToken().length > 0 && Constants.productIds.contains(userPurchase.productId())) {
                    PrefsUtils.putBoolean("isVip", true)
                    PrefsUtils.putBoolean("purchaseDone", true)
                    if (userPurchase.productId() == "widget.forever") {
                        PrefsUtils.putBoolean("purchaseForever", true)
                    }
                    PrefsUtils.putString(userPurchase.productId(), "productId")
                    PrefsUtils.putString(userPurchase.purchaseToken(), "purchaseToken")
                    userPurchase.toString()
                    L7.e_2.debug()
                    activity.onPurchaseSuccess(orderId)
                }
            }
        }
    }

    override fun onUserEarnedRewardFail(errorCode: Int, errorMessage: String?) {
        val adError = com.bumptech.glide.c_2.pangleAdError(errorCode, "Failed to reward user: $errorMessage")
        Log.d(PangleMediationAdapter.TAG, adError.toString())
    }

    override fun onVolumeChange(view: MediaView?, f: Float) {}

    override fun p(loadable: j_2, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean) {
        val parsingLoadable = loadable as p_2
        (target as V1.f_2).t(parsingLoadable)
    }

    override fun onIndexSelected(index: Int) {

// first commit lines 459-535
    override fun onPurchasesRestored(purchases: List<Purchase>) {
        L7.e_2.debug(arrayOfNulls<Any>(0))
        Objects.toString(purchases)
        (target as WalkthroughPaymentActivity).handlePurchases(purchases)
    }

    @Throws(IOException::class)
    override fun skip(total: Long): Long {
        val stream = target as InputStream
        if (total < 0L) {
            return 0L
        }
        var remaining = total
        while (remaining > 0L) {
            var skipped = stream.skip(remaining)
            if (skipped <= 0L) {
                // skip() made no progress; fall back to reading a single byte
                if (stream.read() == -1) {
                    break
                }
                skipped = 1L
            }
            remaining -= skipped
        }
        return total - remaining
    }

    fun configure(flag: Int, enabled: Boolean) {
        val builder = target as n_2
        if (enabled) {
            builder.a(flag)
            return
        }
    }

    override fun then(task: Task<Any>): Any {
        val baseUri = target as Uri
        val builder = baseUri.buildUpon()
        if (task.isSuccessful) {
            val result = task.result as y8.a_2
            val error = result.b
            if (error != null) {
                Log.w("GenericIdpActivity", "Error getting App Check token; using placeholder token instead. Error: " + error.toString())
            }
            builder.fragment("fac=" + result.a)
        } else {
            AppUtils.logMessage("Unexpected error getting App Check token: ", task.exception!!.message, "GenericIdpActivity")
        }
        return builder.build()
    }

    override fun onLoadMore(page: Int, count: Int) {
        val fragment = target as SearchFragment2
        L7.e_2.debug(arrayOfNulls<Any>(0))
        if (page >= 2) {
            L7.e_2.debug()
            (fragment.viewModelLazy.value as SearchViewModel).search(fragment.keyword, page, fragment.category, state = SearchState.LOAD_MORE)
        }
    }

    override fun onError(code: Int) {
        L7.e_2.debug(arrayOfNulls<Any>(0))
    }

    override fun onCancelled() {}

    override fun onPurchasesConsumed(purchases: List<Purchase>) {
        L7.e_2.debug(arrayOfNulls<Any>(0))
        Objects.toString(purchases)
        (target as WalkthroughPaymentActivity).handlePurchases(purchases)
    }

    override fun zza(): Any {
        val context = ((target as ob.c_2).b as T7.e_2).b
        return T7.i_2(context)
    }


// first commit lines 539-563

        // Serializes an analytics event as {"name": ..., "parameters": {...}}
        @JvmStatic
        @Throws(JSONException::class)
        fun eventToJson(bundle: Bundle, name: String): String {
            val eventJson = JSONObject()
            val bundleJson = JSONObject()
            for (key in bundle.keySet()) {
                bundleJson.put(key, bundle.get(key))
            }
            eventJson.put("name", name)
            eventJson.put("parameters", bundleJson)
            return eventJson.toString()
        }

        @JvmStatic
        fun isUserSignedIn(auth: FirebaseAuth, params: q5.b_2): Boolean {
            if (params.l) {
                val user = auth.f
                if (user != null && user.m0()) {
                    return true
                }
            }
            return false
        }
