// The kinds of app.multi.MultiTypeHolder whose code copies outside libraries' internals (media3 cues and
// renderers, ad-SDK mediation, Tink keysets, Compose accessibility...), moved here from the built class:
// no code of this app constructs them, and they need those libraries' internals to compile. Not built.
package app.multi

import accessibility.NodeInfo
import accessibility.NodeProvider
import android.content.ClipData
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.ContentInfo
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.asset.AssetMediaFactory
import bitmaps.BitmapSizes
import cache.CacheKey
import cache.CacheValue
import cache.FlipState
import changes.ChangeEntry
import changes.ChangeKind
import androidx.core.content.ContextCompat as ColorCompat
import com.applovin.impl.S0_2
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.crypto.tink.shaded.protobuf.A_2
import com.google.crypto.tink.shaded.protobuf.C_2
import com.google.crypto.tink.shaded.protobuf.o_2
import com.moloco.sdk.internal.publisher.F_2
import com.vungle.ads.J0_2
import com.vungle.ads.z_2
import com.vungle.mediation.VungleInterstitialAdapter
import com.sytenia.MyApp
import com.sytenia.ui.create.WidgetSearchFragment
import compat.ActivityDelegate
import compat.ToolbarBar
import content.ContentInfoWrapper
import creation.InstanceFactory
import creation.UnsafeCreator
import crypto.Encrypter
import crypto.KeyRegistry
import crypto.KeysetInfos
import crypto.PrefixKey
import crypto.Prefixes
import crypto.PrimitiveEntry
import crypto.PrimitiveSetBuilder
import encoders.EventSerializer
import encoding.ContentEncoder
import flags.FlagSet
import graphics.Edges
import inject.LazyProvider
import insets.Api34InsetsBuilder
import insets.BaseInsetsBuilder
import insets.ContentPayload
import app.viewtree.InsetsCompat
import insets.InsetsListener
import insets.LegacyInsetsBuilder
import insets.RootInsets
import insets.ViewInsets
import app.viewtree.ViewStateStore
import keys.KeySet
import keys.KeyStatus
import keys.MaterialType
import keys.PrefixType
import keys.SealedKeySet
import keystore.KeysetReader
import kotlinx.serialization.descriptors.SerialDescriptor
import listeners.TaskListener
import logging.Logs
import media.TrackFormat
import memory.WeakBitmapCache
import menu.MenuCallback
import menu.MenuModel
import platform.SdkVersion
import pools.Pool
import primitives.PrimitiveFactory
import primitives.WrappedPrimitive
import reflection.ReflectionHelper
import schema.DescriptorKey
import search.BrowserLauncher
import search.SearchContinuation
import sessions.SessionEvent
import strings.FilterOperatorUtils
import subtitle.CueTimeline
import transport.EventPriority
import transport.PayloadEncoding
import transport.TransportEvent
import transport.TransportSource
import transportruntime.TransportSourceImpl
import video.VideoRenderer
import video.VideoSinkListener
import widget.QueryTextListener
import widget.ReflectionCache
import java.io.CharConversionException
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import java.util.Objects
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Implements many unrelated callback and factory interfaces in one class. The kind field picks a
 * branch in the few methods that switch on it, and nearly every method casts delegate to the one
 * type it needs, so calling a method on an instance whose delegate has another type fails with a
 * ClassCastException.
 */
class MultiTypeHolder : CueTimeline, QueryTextListener, FlipState, InsetsCompat, VideoSinkListener, InsetsListener, MenuCallback, z_2, InstanceFactory, BrowserLauncher, org.chromium.net.c_2 {

    /**
     * Fixed at construction. onApplyWindowInsets branches on 14 against every other value,
     * construct on 20, and toString on 17.
     */
    val kind: Int

    /**
     * Holds the single collaborator or state object for this instance; no method here reassigns it
     * after construction.
     */
    var delegate: Any? = null

    // The kind decides which default state object is created.
    constructor(kind: Int) {
        this.kind = kind
        // For example, MultiTypeHolder(19) holds a Pool(10), MultiTypeHolder(26) holds null, and
        // any unlisted kind such as 0 gets an empty TreeMap, which is the map mergeChange casts
        // delegate to.
        delegate = when (kind) {
            // kind is already assigned here, but delegate is still null while the NodeProvider
            // constructor runs with this.
            16 -> NodeProvider(this)
            19 -> Pool(10)
            26 -> null
            // This map is what getCachedValue reads: descriptor to inner map.
            27 -> ConcurrentHashMap<Any, Any>(16)
            // The FlagSet that setItemChecked casts delegate to.
            28 -> FlagSet(1)
            else -> TreeMap<Any, Any>()
        }
    }

    /**
     * The generic form; readKeyset uses it with kind 17, so toString describes the wrapped keyset.
     */
    constructor(delegate: Any?, k: Int) { kind = k; this.delegate = delegate }

    /**
     * Kind 9 with a Resources delegate is the form getTrackName needs, because getRoleFlagsLabel
     * and joinNonEmpty cast delegate to Resources.
     */
    constructor(res: Resources) { kind = 9; delegate = res }

    /**
     * Kind 2; logSessionEvent resolves the provider on each call, not here.
     */
    constructor(transportFactoryProvider: LazyProvider<TransportSource>) { kind = 2; delegate = transportFactoryProvider }

    constructor(content: ClipData, i: Int) { kind = 12; delegate = com.google.android.gms.internal.ads.a_2.j(content, i) }

    /**
     * Kind 6; delegate is the asset loader that buildMraidHtml reads its two scripts from.
     */
    constructor(localAssetLoader: AssetMediaFactory, contentEncoder: ContentEncoder) {
        kind = 6
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.m_2()
        delegate = localAssetLoader
    }

    /**
     * setLinkUri, build and setExtras all need delegate to be a ContentInfo.Builder.
     */
    override fun setLinkUri(uri: Uri) { com.google.android.gms.internal.ads.a_2.u(delegate as ContentInfo.Builder, uri) }

    /**
     * With no display surface, nothing happens. With a surface, renderedFirstFrame is set even
     * when the dispatcher has no handler; the event itself is posted only when a handler exists.
     */
    override fun onFirstFrameRendered() {
        val renderer = delegate as VideoRenderer
        val surface = renderer.displaySurface
        if (surface != null) {
            val events = renderer.eventDispatcher
            val handler = events.handler
            if (handler != null) {
                // The timestamp is taken at callback time, before posting, so delay on the handler
                // thread doesn't shift it.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                handler.post(S0_2(events, surface, elapsedRealtime, 2))
            }
            renderer.renderedFirstFrame = true
        }
    }

    /**
     * Builds the platform ContentInfo from the builder and wraps it twice, so callers get a
     * ContentPayload, not the platform type.
     */
    override fun build(): ContentPayload { return ContentPayload(ContentInfoWrapper((delegate as ContentInfo.Builder).build())) }

    override fun setFlags(flags: Int) { com.google.android.gms.internal.ads.a_2.t(delegate as ContentInfo.Builder, flags) }

    override fun onStateChanged(state: Int) { }

    /**
     * Returns false, so the selection is left to other handlers.
     */
    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean { return false }

    /**
     * The lookup always misses; entries go in only through set.
     */
    override fun get(key: CacheKey): CacheValue? { return null }

    override fun onApplyWindowInsets(view: View, insets: ViewInsets): ViewInsets {
        var result: ViewInsets? = insets
        // Kind 14 positions the action-mode view and a status-bar guard view for an activity
        // delegate; every other kind treats delegate as an AppBarLayout.
        when (kind) {
            14 -> {
                // systemTop keeps the incoming top inset. top may be zeroed below, and new insets
                // are built only when the two differ.
                val systemTop = insets.top()
                val activityDelegate = delegate as ActivityDelegate
                val ctx = activityDelegate.context
                var top = insets.top()
                // changed defaults to true so that the branch resetting topMargin to 0 re-applies
                // the layout params at the end.
                var changed = true
                val showGuard: Boolean

                val v = activityDelegate.actionModeView
                // Without an action-mode view that has margin params, the guard is hidden and the
                // insets go through with top unchanged.
                if (v != null && v.layoutParams is ViewGroup.MarginLayoutParams) {
                    val lp = activityDelegate.actionModeView.layoutParams as ViewGroup.MarginLayoutParams
                    if (activityDelegate.actionModeView.isShown) {
                        // Both rects are allocated once, on first need, and reused on later
                        // passes.
                        if (activityDelegate.tempRect1 == null) { activityDelegate.tempRect1 = Rect(); activityDelegate.tempRect2 = Rect() }
                        val t1 = activityDelegate.tempRect1
                        val t2 = activityDelegate.tempRect2
                        // t1 starts as the raw insets. The reflective computeFitSystemWindows call
                        // may rewrite it; if the cached method is null or the call throws (only
                        // logged), t1 keeps the raw values.
                        t1.set(insets.left(), insets.top(), insets.right(), insets.bottom())
                        val subDecor = activityDelegate.subDecor
                        val h = ReflectionCache.computeFitSystemWindows
                        if (h != null) { try { h.invoke(subDecor, t1, t2) } catch (e: Exception) { Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e) } }
                        val tNew = t1.top; val lNew = t1.left; val rNew = t1.right
                        val rootInsets = RootInsets.get(activityDelegate.subDecor)
                        // The sub-decor's root insets give the guard's side margins, 0 when none
                        // are available.
                        val guardLeft: Int = rootInsets?.left() ?: 0
                        val guardRight: Int = rootInsets?.right() ?: 0

                        val marginsChanged: Boolean
                        // The margins are written only when they differ, and marginsChanged
                        // decides below whether layoutParams is set again.
                        if (lp.topMargin == tNew && lp.leftMargin == lNew && lp.rightMargin == rNew) {
                            marginsChanged = false
                        } else {
                            lp.topMargin = tNew; lp.leftMargin = lNew; lp.rightMargin = rNew
                            marginsChanged = true
                        }
                        // The guard is created once, the first time the top margin is positive. It
                        // starts GONE, with width -1 (MATCH_PARENT), height equal to the top
                        // margin, pinned top-left, and is appended as the sub-decor's last child.
                        if (tNew > 0 && activityDelegate.statusGuard == null) {
                            val newGuard = View(ctx)
                            activityDelegate.statusGuard = newGuard
                            newGuard.visibility = View.GONE
                            val lp2 = FrameLayout.LayoutParams(-1, lp.topMargin, Gravity.TOP or Gravity.LEFT)
                            lp2.leftMargin = guardLeft
                            lp2.rightMargin = guardRight
                            activityDelegate.subDecor.addView(activityDelegate.statusGuard, -1, lp2)
                        } else {
                            // An existing guard is resized to follow the top margin and root side
                            // insets, and layoutParams is set only when one of them changed.
                            val topCover = activityDelegate.statusGuard
                            if (topCover != null) {
                                val coverLp = topCover.layoutParams as ViewGroup.MarginLayoutParams
                                val height = coverLp.height
                                val topMargin = lp.topMargin
                                if (height != topMargin || coverLp.leftMargin != guardLeft || coverLp.rightMargin != guardRight) {
                                    coverLp.height = topMargin; coverLp.leftMargin = guardLeft; coverLp.rightMargin = guardRight
                                    activityDelegate.statusGuard.layoutParams = coverLp
                                }
                            }
                        }
                        val guard = activityDelegate.statusGuard
                        val hasGuard = guard != null
                        // The colour is chosen only while the guard is not yet VISIBLE, so it is
                        // picked once per show, not on every insets pass.
                        if (hasGuard && guard.visibility != View.VISIBLE) {
                            val guardView = activityDelegate.statusGuard
                            // Light status bar gets the light guard colour.
                            guardView.setBackgroundColor(if ((guardView.windowSystemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) ColorCompat.getColor(ctx, 2131099654) else ColorCompat.getColor(ctx, 2131099653))
                        }
                        // Without an overlaid action mode, the guard takes up the top, so the top
                        // inset is used up. For example, system top 63 with a guard gives top 0,
                        // which differs from 63, so the insets are rebuilt below.
                        if (!activityDelegate.overlayActionMode && hasGuard) {
                            top = 0
                        }
                        showGuard = hasGuard
                        changed = marginsChanged
                    } else if (lp.topMargin != 0) {
                        lp.topMargin = 0
                        showGuard = false
                    } else {
                        showGuard = false
                        changed = false
                    }
                    if (changed) {
                        activityDelegate.actionModeView.layoutParams = lp
                    }
                } else { showGuard = false }
                val guard = activityDelegate.statusGuard
                // Visibility is applied after every branch, so a guard from an earlier pass is
                // hidden once the action-mode view is gone or hidden.
                if (guard != null) guard.visibility = if (!showGuard) View.GONE else View.VISIBLE
                if (systemTop != top) {
                    val left = insets.left(); val right = insets.right(); val bottom = insets.bottom()
                    // Only the system window insets are replaced: left, right and bottom are
                    // copied unchanged, and only top takes the new value.
                    val builder: BaseInsetsBuilder = if (Build.VERSION.SDK_INT >= 34) Api34InsetsBuilder(insets) else LegacyInsetsBuilder(insets)
                    builder.setSystemWindowInsets(Edges.of(left, top, right, bottom))
                    result = builder.build()
                }
                // When top was not changed, the original insets are dispatched as they came.
                return ViewStateStore.dispatchApplyInsets(view, result)
            }
            else -> {
                val appBar = delegate as AppBarLayout
                // An AppBarLayout that doesn't fit system windows stores null in place of the
                // insets.
                if (!appBar.fitsSystemWindows) {
                    result = null
                }
                // Objects.equals also handles null on either side, so layout is requested only
                // when the stored value really changes. Drawing stays off unless field u is
                // non-null and topInset is positive.
                if (!Objects.equals(appBar.g, result)) {
                    appBar.g = result
                    val willNotDraw = !(appBar.u != null && appBar.topInset > 0)
                    appBar.setWillNotDraw(willNotDraw)
                    appBar.requestLayout()
                }
                // The original insets are returned whatever was stored, so later handling sees
                // them unchanged.
                return insets
            }
        }
    }

    /**
     * The same cue list is returned for any time.
     */
    override fun getCues(timeUs: Long): List<*> { return delegate as List<*> }
    override fun getEventTime(index: Int): Long { return 0L }
    /**
     * This timeline has exactly one event time, 0, and getNextEventTimeIndex answers -1, meaning
     * no later event.
     */
    override fun getEventTimeCount(): Int { return 1 }
    override fun getNextEventTimeIndex(timeUs: Long): Int { return -1 }

    @Throws(IOException::class)
    override fun h(): FileChannel { val pfd = delegate as ParcelFileDescriptor; if (pfd.statSize == -1L) { pfd.close(); throw IllegalArgumentException("Not a file: $pfd") } else { val ais = ParcelFileDescriptor.AutoCloseInputStream(pfd); return ais.channel } }

    /**
     * Dropped frames are counted only while a display surface is attached.
     */
    override fun onFrameDropped() { (delegate as VideoRenderer).run { if (displaySurface != null) updateDroppedBufferCounters(0, 1) } }

    /**
     * The cache entry's size is the bitmap's allocation size, computed here.
     */
    override fun set(key: CacheKey, bitmap: Bitmap, extras: Map<*, *>) { (delegate as WeakBitmapCache).put(key, bitmap, extras, BitmapSizes.allocationSize(bitmap)) }

    // Inlines mraid.js into the ad markup and loads it base64-encoded in a sandboxed iframe next to the bridge script.
    @Throws(IOException::class)
    fun buildMraidHtml(html: String): String {
        val assetLoader = delegate as AssetMediaFactory
        val mraidJs = assetLoader.load("mraid.js")
        val bridgeJs = assetLoader.load("mraid-bridge.js")
        // The markup first goes through m_2.a. Only the exact, case-sensitive tag string is
        // replaced with the inlined script, so a tag written any other way stays as it is.
        val content = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.m_2.a(html)
            .replace("<script src=\"mraid.js\"></script>", FilterOperatorUtils.concat("<script>", mraidJs, "</script>"), false)
        val bytes = content.trimIndent().toByteArray(Charsets.UTF_8)
        // NO_PADDING omits trailing '=' characters; for example, 4 bytes encode to 6 characters
        // instead of 8.
        val encoded = Base64.encodeToString(bytes, Base64.NO_PADDING)
        // trimIndent strips the common leading whitespace of the template lines, so the result
        // starts at the bridge script tag.
        return ("\n            <script>" + bridgeJs
                + "</script>\n            <iframe id=\"adFrame\"\n                style=\"width:100vw; height:100vh; border:none;\"\n                src=\"data:text/html;base64,"
                + encoded
                + "\"\n                sandbox=\"allow-scripts allow-same-origin\"\n            >\n            </iframe>\n        ").trimIndent()
    }

    /**
     * Kind 20 allocates an instance of the delegate class through UnsafeCreator without running a
     * constructor; any other kind runs the delegate's no-argument Constructor. Each failure is
     * rethrown as a RuntimeException.
     */
    override fun construct(): Any? {
        when (kind) {
            20 -> {
                val c = delegate as Class<*>
                return try { UnsafeCreator.allocator.newInstance(c) } catch (e: Exception) { throw RuntimeException("Unable to create instance of $c. Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e) }
            }
            else -> {
                val constructor = delegate as Constructor<*>
                try {
                    return constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e)
                } catch (e: InvocationTargetException) {
                    // The invocation wrapper is unwrapped, so the constructor's own exception
                    // becomes the cause.
                    throw RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e.cause)
                } catch (e: IllegalAccessException) {
                    throw RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e)
                }
            }
        }
    }

    /**
     * A click is reported as clicked and then opened, in that order, and only when
     * VungleInterstitialAdapter.j(a) returns non-null.
     */
    override fun onAdClicked(ad: com.vungle.ads.C_2) { val a = delegate as VungleInterstitialAdapter; if (VungleInterstitialAdapter.j(a) != null) { VungleInterstitialAdapter.j(a).onAdClicked(a); VungleInterstitialAdapter.j(a).onAdOpened(a) } }
    override fun onAdEnd(ad: com.vungle.ads.C_2) { }
    /**
     * A load failure is converted, logged and forwarded. A play failure below is only logged.
     */
    override fun onAdFailedToLoad(ad: com.vungle.ads.C_2?, adError: J0_2) { val error = VungleMediationAdapter.getAdError(adError); Log.w(VungleMediationAdapter.TAG, error.toString()); val a = delegate as VungleInterstitialAdapter; if (VungleInterstitialAdapter.j(a) != null) { VungleInterstitialAdapter.j(a).onAdFailedToLoad(a, error) } }
    override fun onAdFailedToPlay(ad: com.vungle.ads.C_2?, adError: J0_2) { val error = VungleMediationAdapter.getAdError(adError); Log.w(VungleMediationAdapter.TAG, error.toString()) }
    override fun onAdImpression(ad: com.vungle.ads.C_2) { }
    override fun onAdLeftApplication(ad: com.vungle.ads.C_2) { val a = delegate as VungleInterstitialAdapter; if (VungleInterstitialAdapter.j(a) != null) { VungleInterstitialAdapter.j(a).onAdLeftApplication(a) } }
    override fun onAdLoaded(ad: com.vungle.ads.C_2) { val a = delegate as VungleInterstitialAdapter; if (VungleInterstitialAdapter.j(a) != null) { VungleInterstitialAdapter.j(a).onAdLoaded(a) } }
    override fun onAdStart(ad: com.vungle.ads.C_2) { }
    override fun onQueryTextChange(newText: String?) { }

    /**
     * An empty or "und" language gives no name. Otherwise the locale's display name has its first
     * code point upper-cased, for example "français" becomes "Français". That name is joined with
     * the role label; if both are empty, format.label is returned, or "" when it is empty too.
     */
    fun getTrackName(format: TrackFormat): String {
        val language = format.language
        val label = format.label
        val displayName: String
        if (!TextUtils.isEmpty(language) && "und" != language) {
            val sdkInt = SdkVersion.sdkInt
            // Before API 21, the tag goes to the Locale constructor unparsed, so a tag such as
            // "pt-BR" is read whole as a language.
            val locale = if (sdkInt >= 21) Locale.forLanguageTag(language) else Locale(language)
            val displayLocale = if (sdkInt >= 24) Locale.getDefault(Locale.Category.DISPLAY) else Locale.getDefault()
            var name = locale.getDisplayName(displayLocale)
            if (!TextUtils.isEmpty(name)) {
                try {
                    // Stepping by one code point keeps a surrogate pair together. On
                    // IndexOutOfBoundsException the name is kept unchanged.
                    val offsetByCodePoints = name.offsetByCodePoints(0, 1)
                    name = name.substring(0, offsetByCodePoints).uppercase(displayLocale) + name.substring(offsetByCodePoints)
                } catch (e: IndexOutOfBoundsException) { }
            } else {
                name = ""
            }
            displayName = name
        } else {
            displayName = ""
        }
        val joined = joinNonEmpty(displayName, getRoleFlagsLabel(format))
        return if (TextUtils.isEmpty(joined)) (if (TextUtils.isEmpty(label)) "" else label) else joined
    }

    /**
     * Each set bit appends its string through joinNonEmpty. Mask 0x440 matches if either of its
     * two bits is set and returns at once. For example, flags 6 give the bit-2 string joined with
     * the bit-4 string.
     */
    fun getRoleFlagsLabel(a_: TrackFormat): String {
        val b = delegate as Resources
        val flags = a_.roleFlags
        var r = ""
        if ((flags and 2) != 0) r = b.getString(2132017501)
        if ((flags and 4) != 0) r = joinNonEmpty(r, b.getString(2132017504))
        if ((flags and 8) != 0) r = joinNonEmpty(r, b.getString(2132017503))
        if ((flags and 0x440) != 0) return joinNonEmpty(r, b.getString(2132017502))
        return r
    }

    /**
     * Empty parts are skipped. The first non-empty part becomes the result, and each later part is
     * combined with the result so far through a format string resource. For example, ("", "A",
     * "B") gives the format of "A" and "B".
     */
    fun joinNonEmpty(vararg p: String): String { var result = ""; for (s in p) { if (s.isNotEmpty()) { result = if (TextUtils.isEmpty(result)) s else (delegate as Resources).getString(2132017497, result, s) } }; return result }

    override fun setExtras(extras: Bundle) { com.google.android.gms.internal.ads.a_2.v(delegate as ContentInfo.Builder, extras) }

    fun getAlternateFormat(track: Int): NodeInfo? { return null }
    fun getFallbackFormat(track: Int): NodeInfo? { return null }

    /**
     * Two-level lookup: descriptor to inner map, then key. The answer is null when the descriptor
     * has no inner map.
     */
    fun getCachedValue(descriptor: SerialDescriptor, key: DescriptorKey): Any? { val map = (delegate as ConcurrentHashMap<Any, Any>)[descriptor] as Map<Any?, Any?>?; return map?.get(key) }

    /**
     * Folds successive changes to one document key into a single TreeMap entry. A METADATA first
     * change yields to any later kind except ADDED. A later METADATA keeps the first kind with the
     * new path unless the first was REMOVED. MODIFIED after MODIFIED stays MODIFIED, MODIFIED
     * after ADDED stays ADDED, and REMOVED after ADDED drops the key. REMOVED after MODIFIED
     * becomes REMOVED. ADDED after REMOVED becomes MODIFIED. Any other pair throws.
     */
    fun mergeChange(event: ChangeEntry) {
        val path = event.document; val key = path.key; val map = delegate as TreeMap<Any, ChangeEntry>; val existing = map[key]
        if (existing == null) { map[key] = event; return }
        val firstKind = existing.type; val secondKind = event.type
        val METADATA = ChangeKind.METADATA; val ADDED = ChangeKind.ADDED
        // The order of checks matters: for example, METADATA then METADATA is settled here, before
        // the METADATA rule below.
        if (secondKind != ADDED && firstKind == METADATA) { map[key] = event; return }
        val REMOVED = ChangeKind.REMOVED
        if (secondKind == METADATA && firstKind != REMOVED) { map[key] = ChangeEntry(firstKind, path); return }
        val MODIFIED = ChangeKind.MODIFIED
        if (secondKind == MODIFIED && firstKind == MODIFIED) { map[key] = ChangeEntry(MODIFIED, path); return }
        if (secondKind == MODIFIED && firstKind == ADDED) { map[key] = ChangeEntry(ADDED, path); return }
        if (secondKind == REMOVED && firstKind == ADDED) { map.remove(key); return }
        if (secondKind == REMOVED && firstKind == MODIFIED) { val newFirst = existing.document; map[key] = ChangeEntry(REMOVED, newFirst); return }
        if (secondKind != ADDED || firstKind != REMOVED) {
            F_2.A("Unsupported combination of changes %s after %s", secondKind, firstKind)
            throw NullPointerException()
        }
        map[key] = ChangeEntry(MODIFIED, path)
    }

    /**
     * Only adds: passing false leaves the flag set as it was, so this method never clears a bit.
     */
    fun setItemChecked(pos: Int, value: Boolean) { val flags = delegate as FlagSet; if (value) flags.add(pos) }

    @Throws(GeneralSecurityException::class)
    fun buildPrimitiveSet(): WrappedPrimitive {
        // An Encrypter wrapper must be registered before any key is looked at; the check is
        // repeated at the end.
        val cls: Class<*>? = if (KeyRegistry.wrappers[Encrypter::class.java] == null) null else Encrypter::class.java
        if (cls == null) throw GeneralSecurityException("No wrapper found for ".plus(Encrypter::class.java.name))
        val set = delegate as KeySet
        val primaryId = set.primaryKeyId()
        var firstSupported = true
        var enabledCount = 0
        var primarySeen = false
        var allPublic = true
        for (entry in set.keyList()) {
            if (entry.status() != KeyStatus.ENABLED) continue
            if (!entry.hasKeyData()) throw GeneralSecurityException(String.format("key %d has no key data", entry.keyId()))
            if (entry.prefixType() == PrefixType.UNKNOWN_PREFIX) throw GeneralSecurityException(String.format("key %d has unknown prefix", entry.keyId()))
            if (entry.status() == KeyStatus.UNKNOWN_STATUS) throw GeneralSecurityException(String.format("key %d has unknown status", entry.keyId()))
            // A second ENABLED key with the primary id is rejected.
            if (entry.keyId() == primaryId) { if (primarySeen) throw GeneralSecurityException("keyset contains multiple primary keys"); primarySeen = true }
            if (entry.keyData().materialType() != MaterialType.ASYMMETRIC_PUBLIC) { allPublic = false }
            enabledCount++
        }
        if (enabledCount == 0) throw GeneralSecurityException("keyset must contain at least one ENABLED key")
        // A keyset whose ENABLED keys are all asymmetric public material may lack a primary; any
        // other keyset needs one.
        if (!primarySeen && !allPublic) throw GeneralSecurityException("keyset doesn't contain a valid primary key")
        val builder = PrimitiveSetBuilder(cls)
        val builderClass = builder.primitiveClass as Class<*>
        for (entry in set.keyList()) {
            if (entry.status() != KeyStatus.ENABLED) continue
            val typeUrl = entry.keyData().typeUrl()
            val serialized = entry.keyData().value()
            val typedMgr = KeyRegistry.keyManagerFor(typeUrl).manager
            val supported = (typedMgr.factories as Map<*, *>).keys
            val primitives = typedMgr.factories as Map<*, *>
            // If the manager has no factory for the class, the loop skips to building an error
            // that lists every class it does support.
            if (supported.contains(cls)) {
                try {
                    if (!primitives.keys.contains(cls) && Void::class.java != cls) {
                        throw IllegalArgumentException("Given internalKeyMananger " + typedMgr.toString() + " does not support primitive class " + cls.name)
                    }
                } catch (e: IllegalArgumentException) {
                    throw GeneralSecurityException("Primitive type not supported", e)
                }
                val prim = try {
                    val view = typedMgr.parseKey(serialized)
                    if (Void::class.java == cls) throw GeneralSecurityException("Cannot create a primitive for Void")
                    typedMgr.validateKey(view)
                    val factory = primitives[cls] as PrimitiveFactory?
                        ?: throw IllegalArgumentException("Requested primitive class " + cls.canonicalName + " not supported.")
                    factory.create(view)
                } catch (e: C_2) {
                    throw GeneralSecurityException("Failures parsing proto of type ".plus((typedMgr.keyClass as Class<*>).name), e)
                }
                val rawMap = builder.entries as ConcurrentHashMap<Any, Any>
                if (entry.status() != KeyStatus.ENABLED) throw GeneralSecurityException("only ENABLED key is allowed")
                // Ordinal 1 gives 5 bytes: 0x01, then the big-endian key id, so id 0x01020304
                // becomes 01 01 02 03 04. Ordinals 2 and 4 start with 0x00 instead, 3 uses
                // Prefixes.raw, and any other ordinal throws.
                val prefix: ByteArray = when (entry.prefixType().ordinal) {
                    1 -> ByteBuffer.allocate(5).put(1.toByte()).putInt(entry.keyId()).array()
                    2 -> ByteBuffer.allocate(5).put(0.toByte()).putInt(entry.keyId()).array()
                    3 -> Prefixes.raw
                    4 -> ByteBuffer.allocate(5).put(0.toByte()).putInt(entry.keyId()).array()
                    else -> throw GeneralSecurityException("unknown output prefix type")
                }
                val entityForEntry = PrimitiveEntry(prim, prefix, entry.status(), entry.prefixType())
                val newEntry = ArrayList<Any?>()
                newEntry.add(entityForEntry)
                val identifier = entityForEntry.identifier
                // The map key wraps a copy of the identifier, so later changes to the entry's
                // array can't alter it.
                val key = PrefixKey(identifier?.copyOf())
                // put replaces the old list. When one existed, the old entries plus the new one
                // are stored again, so entries sharing a prefix keep insertion order. Every stored
                // list is unmodifiable.
                val existing = rawMap.put(key, Collections.unmodifiableList(newEntry)) as List<*>?
                if (existing != null) {
                    val merged = ArrayList<Any?>()
                    merged.addAll(existing)
                    merged.add(entityForEntry)
                    rawMap[key] = Collections.unmodifiableList(merged)
                }
                // For the primary key, the builder must hold entries under the primary's
                // identifier.
                if (entry.keyId() == set.primaryKeyId()) {
                    if (entityForEntry.status != KeyStatus.ENABLED) throw IllegalArgumentException("the primary entry has to be ENABLED")
                    if (builder.entriesFor(identifier?.copyOf()).isEmpty()) throw IllegalArgumentException("the primary entry cannot be set to an entry which is not held by this primitive set")
                }
                continue
            }
            // Reached only for an unsupported manager. The message lists every supported class,
            // separated by commas, and is thrown at once.
            val msg = StringBuilder("Primitive type ").append(cls.name).append(" not supported by key manager of type ").append(typedMgr.javaClass).append(", supported primitives: ")
            val supportedNames = StringBuilder()
            for (supportedClass in (typedMgr.factories as Map<*, *>).keys) {
                if (!firstSupported) supportedNames.append(", ")
                supportedNames.append((supportedClass as Class<*>).canonicalName)
                firstSupported = false
            }
            throw GeneralSecurityException(msg.append(supportedNames.toString()).toString())
        }
        if (KeyRegistry.wrappers[Encrypter::class.java] == null) throw GeneralSecurityException("No wrapper found for ".plus(builderClass.name))
        if (Encrypter::class.java != builderClass) throw GeneralSecurityException("Wrong input primitive class, expected " + Encrypter::class.java.toString() + ", got " + builderClass)
        return WrappedPrimitive(builder)
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 17 prints the keyset's description in place of the default identity string.
            17 -> KeysetInfos.describe(delegate as KeySet).toString()
            else -> super.toString()
        }
    }

    override fun onMenuModeChange(menu: MenuModel) {
        val bar = delegate as ToolbarBar
        val callback = bar.windowCallback
        // While the overflow menu shows, the mode change is reported as a panel close. Otherwise
        // the menu is opened only if onPreparePanel, called with a null view, returns true.
        if (bar.decorToolbar.toolbar.isOverflowMenuShowing()) {
            callback.onPanelClosed(108, menu)
            return
        }
        if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu)
        }
    }

    fun logSessionEvent(sessionEvent: SessionEvent) {
        // The provider is resolved on every call. The event is sent on the named transport as
        // "json" with a serializer built on this holder, at DEFAULT priority.
        val transportSource = (delegate as LazyProvider<*>).get() as TransportSource
        val encoding = PayloadEncoding("json")
        val serializer = EventSerializer(this)
        (transportSource as TransportSourceImpl).getTransport("FIREBASE_APPQUALITY_SESSION", encoding, serializer)
            .schedule(TransportEvent(sessionEvent, EventPriority.DEFAULT, null), com.applovin.impl.sdk.ad.f_2(23))
    }

    fun handleBundleEvent(action: Int, flags: Int, arguments: Bundle?): Boolean { return false }

    /**
     * Forwards the state to the continuation's host for its anchor.
     */
    fun setEnabledState(state: Boolean) { (delegate as SearchContinuation).run { host.setEnabledFor(anchor, state) } }

    companion object {
        /**
         * Parses the sealed keyset and rejects an empty encrypted payload. It copies the
         * ciphertext into a new array and passes it, with an empty byte array, to aead.u, then
         * parses the result as a keyset that needs at least one key. A protobuf parse failure
         * becomes a GeneralSecurityException without its cause. The keyset is returned wrapped as
         * kind 17.
         */
        @JvmStatic
        @Throws(C_2::class, CharConversionException::class, FileNotFoundException::class, GeneralSecurityException::class)
        fun readKeyset(reader: KeysetReader, aead: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.f_2): MultiTypeHolder {
            val k = SealedKeySet.parseFrom(reader.read(), o_2.a())
            if (k.encryptedKeyset().size() == 0) { throw GeneralSecurityException("empty keyset") }
            val handle = try {
                val h = k.encryptedKeyset()
                val size = h.size()
                val prv = if (size == 0) A_2.b else ByteArray(size).apply { h.f(size, this) }
                val parsed = KeySet.parseFrom(aead.u(prv, ByteArray(0)), o_2.a())
                if (parsed.keyCount() <= 0) { throw GeneralSecurityException("empty keyset") }
                parsed
            } catch (e: C_2) {
                throw GeneralSecurityException("invalid keyset, corrupted key material")
            }
            return MultiTypeHolder(handle, 17)
        }
    }
}
