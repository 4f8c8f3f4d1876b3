// Moved from src/main/java/app/bridge2/CompositeCallback.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.bridge2

// first commit lines 3-30
import B4.l
import D8.M_2
import Fb.H_2
import G3.r_2
import J1.q_2
import M.K0_2
import M1.B_2
import O4.p_2
import S1.w_2
import T2.J_2
import U1.x_2
import U2.A_2
import U2.C_2
import U2.E_2
import U2.G_2
import U6.f_2
import Wd.F_2
import X3.o_2
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.Dispatchers

// first commit lines 33-39
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.facebook.ads.AdView
import com.facebook.ads.internal.api.AdViewParentApi
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomnavigation.BottomNavigationView

// first commit lines 46-50
import j1.m_2
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayDeque

// first commit lines 100-147
    @Suppress("UNUSED_PARAMETER")
    constructor(uuid: UUID, index: Int, data: ByteArray) : this(7, false) {
        target = uuid
    }

    constructor(buffer: ByteBuffer) : this(1, false) {
        target = buffer
        buffer.order(ByteOrder.BIG_ENDIAN)
    }

    private fun traceStub(chars: String) {
    }

    @Throws(JSONException::class)
    fun parseSettings(json: JSONObject): T8.a_2 {
        val version = json.getInt("settings_version")
        val transform: T8.b_2
        if (version != 3) {
            Log.e(
                "FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version " + version +
                    ". Using default settings values.",
                null
            )
            transform = Yc.c_2(29, false)
        } else {
            transform = e_2()
        }
        return transform.c(target as Yc.c_2, json)
    }

    @Synchronized
    fun recycle(item: r4.c_2) {
        item.b = null
        item.c = null
        @Suppress("UNCHECKED_CAST")
        (target as ArrayDeque<Any?>).offer(item)
    }

    override fun b(drawable: Drawable?) {
        val holder = target as o_2
        holder.h(X3.e_2(if (drawable != null) holder.g(drawable) else null))
    }

    override fun onAdClicked() {
        val callback = (target as W5.k).f
        callback?.reportAdClicked()
    }

// first commit lines 166-177
    override fun onConfigurationChanged(newConfig: Configuration) {
        AdView.`access$001`(target as AdView, newConfig)
    }

    @Throws(B4.k::class)
    override fun o(): Short {
        val buffer = target as ByteBuffer
        if (buffer.remaining() < 1) throw B4.k()
        return (buffer.get().toInt() and 0xFF).toShort()
    }

    override fun h(billingResult: BillingResult, purchaseToken: String) {

// first commit lines 182-187
    @Throws(B4.k::class)
    override fun a(): Int {
        val hi = o().toInt() shl 8
        val lo = o().toInt()
        return hi or lo
    }

// first commit lines 189-198
    override fun f(view: View): Boolean {
        val vp = view as ViewPager2
        val helper = target as R3.i_2
        val target = vp.currentItem - 1
        val pager = helper.e as ViewPager2
        if (pager.r) pager.c(target, true)
        return true
    }

    override fun m() {

// first commit lines 202-210
    @Synchronized
    fun findByClass(targetType: Class<*>): s4.m_2? {
        val itemCount = (target as ArrayList<*>).size
        for (index in 0..itemCount - 1) {
            val pair = (target as ArrayList<*>)[index] as J4.e_2
            if (pair.a.isAssignableFrom(targetType)) return pair.b
        }
        return null
    }

// first commit lines 212-248
    override fun getCues(presentationTimeUs: Long): List<*> {
        return if (presentationTimeUs >= 0L) target as List<*> else java.util.Collections.emptyList<Any>()
    }

    override fun getEventTime(index: Int): Long {
        h7.a_2.e(index == 0)
        return 0L
    }

    override fun getEventTimeCount(): Int {
        return 1
    }

    override fun getNextEventTimeIndex(presentationTimeUs: Long): Int {
        return if (presentationTimeUs < 0L) 0 else -1
    }

    override fun i(count: Int, bytes: ByteArray): Int {
        val buffer = target as ByteBuffer
        val read = Math.min(count, buffer.remaining())
        if (read == 0) return -1
        buffer.get(bytes, 0, read)
        return read
    }

    override fun skip(total: Long): Long {
        val buffer = target as ByteBuffer
        val toSkip = Math.min(buffer.remaining().toLong(), total).toInt()
        (buffer as Buffer).position(buffer.position() + toSkip)
        return toSkip.toLong()
    }

    override fun j(newManager: z0_2) {
        F_2.launch(F_2.scopeOf(Dispatchers.IO), null, H_2(newManager, null), 3)
    }

    override fun k() {

// first commit lines 283-297
    override fun then(task: Task<Any?>): Any? {
        val result = task.result as C8.e_2
        val request = (target as D5.c_2).f
        return if (request == null) {
            Tasks.forResult(result)
        } else {
            (result as M_2).a.n0(request)
                .continueWith(D5.b_2(result, 0))
        }
    }

    override fun u(menu: o.k) {
    }

    override fun v(code: Int) {

// first commit lines 301-380
    override fun w() {
    }

    override fun d() {
    }

    override fun e(menu: o.k, item: MenuItem): Boolean {
        val bar = target as BottomNavigationView
        val anObject = bar.e
        if (anObject == null) return false
        val persistentWrap = anObject as w_2
        val navController = persistentWrap.b as E_2
        val graphContext = navController.f()!!.b!!
        val noInitialAnim = graphContext.i(item.itemId, true)
        val isRootOfInitial = noInitialAnim is U2.a_2
        var wa = 0
        var ra = 0
        var pa = 0
        var na = 0
        if (isRootOfInitial) {
            wa = 2130772111
            ra = 2130772112
            pa = 2130772113
            na = 2130772114
        } else {
            wa = 2130837539
            ra = 2130837540
            pa = 2130837541
            na = 2130837542
        }
        var waOut = wa
        var raIn = ra
        var paIn = pa
        var naOut = na
        val navOptionsBuilder: Boolean
        navOptionsBuilder = (item.order and 0x30000) == 0
        val startRoute: Int
        if (navOptionsBuilder) {
            val startDestinationId = C_2.n
            startRoute = Ge.b_2.f0(navController.g()).h
        } else {
            startRoute = -1
        }
        val newNavOptions = G_2(
            true,
            true,
            startRoute,
            false,
            navOptionsBuilder,
            waOut,
            raIn,
            paIn,
            naOut
        )
        try {
            navController.j(item.itemId, newNavOptions)
            val remotePortraitCode = navController.f()
            return if (remotePortraitCode == null) {
                true
            } else {
                !android.support.v4.media.session.b_2.areEqual(remotePortraitCode, item.itemId)
            }
        } catch (caught: IllegalArgumentException) {
            A_2.j
            val str = navController.a
            Log.i(
                "NavigationUI",
                "Ignoring onNavDestinationSelected for MenuItem " +
                    r_2.E(item.itemId, str) +
                    " as it cannot be found from the " +
                    "current destination " + navController.f(),
                caught
            )
            return true
        }
    }

    override fun q(shapeType: Int) {
        val shapePicker = target as Ib.p_2
        if (shapePicker.a != null) {

// first commit lines 405-470
        (target as PaymentActivity).s(purchases)
    }

    override fun zza(): Any? {
        return (target as T7.e_2).b
    }

    fun getTrackDescription(format: q_2): String {
        val res = target as Resources
        val mimeType = format.n
        val bitrate = format.j
        val channels = format.C
        val height = format.v
        val width = format.u
        val codecs = format.k
        var inferredSupport = J1.H_2.i(mimeType)
        if (inferredSupport == -1) {
            inferredSupport = if (J1.H_2.j(codecs) == null) {
                if (J1.H_2.c(codecs) == null) {
                    if (width != -1 || height != -1) {
                        2
                    } else if (channels == -1 && format.D == -1) {
                        -1
                    } else {
                        1
                    }
                } else {
                    1
                }
            } else {
                2
            }
        }

        return when {
            inferredSupport == 2 -> joinNonEmpty(
                getRoleFlagsLabel(format),
                if (width != -1 && height != -1) res.getString(2132017500, width, height) else "",
                if (bitrate != -1) res.getString(2132017498, bitrate / 1000000f) else ""
            )

            inferredSupport == 1 -> joinNonEmpty(
                getTrackLabel(format),
                if (channels != -1 && channels >= 1) {
                    when (channels) {
                        1 -> res.getString(2132017499)
                        2 -> res.getString(2132017510)
                        6, 7 -> res.getString(2132017512)
                        8 -> res.getString(2132017513)
                        else -> res.getString(2132017511)
                    }
                } else {
                    ""
                },
                if (bitrate != -1) res.getString(2132017498, bitrate / 1000000f) else ""
            )

            else -> getTrackLabel(format)
        }.ifEmpty {
            val id = format.d
            if (!id.isNullOrBlank()) {
                res.getString(2132017515, id)
            } else {
                res.getString(2132017514)
            }
        }

// first commit lines 558-652
    }

    fun ensureAvailable(): K0_2 {
        val context = g_2.a()
        if (context.b() == 1) {
            return E0.i_2(true)
        }
        val state = M.E_2.z(false)
        context.g(E0.f_2(state, this))
        return state
    }

    fun reportAudioSinkError(error: Exception) {
        M1.m_2.o("MediaCodecAudioRenderer", "Audio sink error", error)
        val eventDispatcher = (target as x_2).E0
        val handler = eventDispatcher.a
        if (handler != null) {
            handler.post(U1.f_2(eventDispatcher, error, 6))
        }
    }

    fun getTrackLabel(format: q_2): String {
        val language = format.d
        val label = format.b
        var name: String
        if (!TextUtils.isEmpty(language) && "und" != language) {
            val locale = Locale.forLanguageTag(language)
            val displayLocale = if (B_2.a >= 24) {
                Locale.getDefault(Locale.Category.DISPLAY)
            } else {
                Locale.getDefault()
            }
            name = locale.getDisplayName(displayLocale)
            if (!TextUtils.isEmpty(name)) {
                try {
                    val offset = name.offsetByCodePoints(0, 1)
                    name = name.substring(0, offset).uppercase(displayLocale) + name.substring(offset)
                } catch (ignored: IndexOutOfBoundsException) {
                    // the name stays as it is
                }
            } else {
                name = ""
            }
        } else {
            name = ""
        }
        val roleFlags = getRoleFlagsLabel(format)
        val joined = joinNonEmpty(
            name,
            roleFlags
        )
        return if (TextUtils.isEmpty(joined)) {
            if (TextUtils.isEmpty(label)) "" else label
        } else {
            joined
        }
    }

    fun getRoleFlagsLabel(format: q_2): String {
        val res = target as Resources
        val roleFlags = format.f
        val label = if ((roleFlags and 0x2) != 0) {
            res.getString(2132017501)
        } else {
            ""
        }
        val accessibilityFlags = roleFlags
        return (if ((accessibilityFlags and 0x4) != 0) joinNonEmpty(
            label,
            res.getString(2132017504)
        ) else label).let {
            if ((accessibilityFlags and 0x8) != 0) {
                joinNonEmpty(
                    it,
                    res.getString(2132017503)
                )
            } else it
        }.let {
            if ((accessibilityFlags and 0x440) != 0) {
                joinNonEmpty(
                    it,
                    res.getString(2132017502)
                )
            } else it
        }
    }

    fun joinNonEmpty(vararg labels: String): String {
        var text = ""
        labels.forEach { str ->
            if (str.isNotEmpty()) {
                text = if (TextUtils.isEmpty(text)) str else (target as Resources).getString(2132017497, text, str)
            }
        }
        return text
