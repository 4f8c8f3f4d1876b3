/*
 * Bundles several unrelated behaviours behind one abstract base: the kind field selects the
 * behaviour, and the single delegate object, whose runtime type the constructors set, backs it.
 * Player methods cast this to S1.D_2 (kind 1) or t_2 (other kinds) and pass delegate as a scratch
 * U_2 or q0_2 to the timeline's m(). The name/value methods treat delegate as a map of string
 * lists and fire onNewKey and onNewValue; setMembership treats it as a set, recycle as a bounded
 * deque, drawStateLayer as a z_2. Each method needs a matching kind and delegate, or its cast
 * throws ClassCastException.
 */
@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")

package media.player

import A.c0_2
import J1.A_2
import J1.P_2
import J1.U_2
import L.q_2
import L.z_2
import M.K0_2
import M.Z_2
import M.l0_2
import M.x_2
import M1.B_2
import M1.w_2
import Nc.l
import O4.p_2
import S1.J_2
import S1.f0_2
import android.util.Pair
import c0.o_2
import m0.h_2
import q0.F_2
import r6.d0_2
import r6.q0_2
import r6.t_2
import v4.g_2
import y4.u_2
import z.s_2
import java.util.ArrayDeque
import java.util.Collections
import java.util.IdentityHashMap

/**
 * The five supertypes are implemented together; the overrides below (q, s, a, d, l, contains,
 * clear, isEmpty, names) all work on the same delegate, so only an instance built with the
 * matching delegate can serve them.
 */
abstract class MediaPlayerBase : P_2, c0_2, l, d0_2, u_2 {

    // Selects which of the combined behaviours this instance provides.
    @JvmField
    var kind: Int = 0

    // Backing object whose type depends on [kind].
    @JvmField
    var delegate: Any? = null

    /**
     * Leaves delegate null, so every method that casts delegate fails until a subclass or caller
     * assigns it.
     */
    constructor(kind: Int, marker: Boolean) {
        this.kind = kind
    }

    /**
     * Takes the delegate as given; the caller must pass an object of the type that the methods
     * used with this kind cast it to.
     */
    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * Picks the delegate from kind, for example kind 7 gives an identity-based set for
     * setMembership and kind 11 gives the pool deque for recycle. Any unlisted kind, including 1,
     * gets a U_2, which is what the kind 1 player methods cast delegate to; kind 10 gets the q0_2
     * that the other player branch casts to.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            4 -> delegate = Nc.b_2()
            7 -> delegate = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
            10 -> delegate = q0_2()
            11 -> {
                // Reading the field makes sure its owner class is initialised.
                val chars = p_2.a
                delegate = ArrayDeque<Any?>(20)
            }
            else -> delegate = U_2()
        }
    }

    /**
     * Fixes kind to 3 and wraps the factory in a Z_2 delegate; the boolean only distinguishes this
     * signature.
     */
    constructor(marker: Boolean, defaultFactory: Ld.a_2) {
        this.kind = 3
        delegate = Z_2(defaultFactory)
    }

    constructor(defaultFactory: Ld.a_2) : this(false, defaultFactory)

    constructor(info: Ld.l) {
        this.kind = 9
        delegate = info
    }

    /**
     * Builds the z_2 state read by drawStateLayer: a_5 is the bounded flag, b the given alpha
     * source, and c starts from s_2.a(0.0f), so the layer draws nothing until that value rises
     * above 0.
     */
    constructor(bounded: Boolean, rippleAlpha: M.d0_2) {
        this.kind = 2
        val state = z_2()
        state.a_5 = bounded
        state.b = rippleAlpha
        state.c = s_2.a(0.0f)
        state.d = ArrayList<Any?>()
        delegate = state
    }

    /**
     * The seek always targets I0() with the third argument false; the mediaItemIndex argument is
     * not read.
     */
    open fun seekToWindow(mediaItemIndex: Int, positionMs: Long) {
        this.seekInternal(positionMs, (this as S1.D_2).I0(), false)
    }

    open fun play() {
        (this as S1.D_2).f1(true)
    }

    /**
     * Callers below pass the Long.MIN_VALUE + 1 position together with isPlaying true when the
     * target index equals the current one, and false otherwise.
     */
    abstract fun seekInternal(positionMs: Long, mediaItemIndex: Int, isPlaying: Boolean)

    open fun pause() {
        (this as S1.D_2).f1(false)
    }

    /**
     * Does nothing unless p has at least one holder; the min with Int.MAX_VALUE leaves size
     * unchanged, so currentTimelineSize equals holders.size.
     */
    open fun updatePlaylistTimeline() {
        val d = this as S1.D_2
        d.t1()
        val holders = d.p
        val size = holders.size
        val currentTimelineSize = Math.min(Int.MAX_VALUE, size)
        if (size > 0 && currentTimelineSize != 0) {
            // The window index and content position are captured from h0 before a1() runs, so the
            // masking below is computed from the state before the change.
            val playbackInfo = d.h0
            val windowIndex = d.N0(playbackInfo)
            val contentPositionMs = d.F0(playbackInfo)
            val oldTimeline = playbackInfo.a
            val oldSize = holders.size
            d.I++
            d.a1(currentTimelineSize)

            val shuffledTimeline = f0_2(holders, d.M)
            var maskingPosition: Pair<Any, Long>?

            if (!oldTimeline.p() && !shuffledTimeline.p()) {
                maskingPosition = oldTimeline.i(delegate as U_2, d.o, windowIndex, B_2.G(contentPositionMs))
                val periodUid = maskingPosition.first
                if (shuffledTimeline.b(periodUid) == -1) {
                    val window = delegate as U_2
                    val repeatMode = d.G
                    val shuffleModeEnabled = d.H
                    // The uid is missing from the new timeline, so J_2.K picks a substitute period
                    // from repeat mode G and shuffle flag H; the position becomes that window's
                    // value converted through B_2.R, or index -1 with Long.MIN_VALUE + 1 when K
                    // returns -1.
                    val nextPeriodIndex = J_2.K(window, d.o, repeatMode, shuffleModeEnabled, periodUid, oldTimeline, shuffledTimeline)
                    if (nextPeriodIndex != -1) {
                        val nextWindow = delegate as U_2
                        shuffledTimeline.m(nextPeriodIndex, nextWindow, 0L)
                        maskingPosition = d.V0(shuffledTimeline, nextPeriodIndex, B_2.R(nextWindow.l))
                    } else {
                        maskingPosition = d.V0(shuffledTimeline, -1, -9223372036854775807L)
                    }
                }
            } else {
                val unsetIndex = -1
                // becameEmpty is true only when the old timeline's p() is false and the new one's
                // is true; then index -1 and position Long.MIN_VALUE + 1 are used, otherwise the
                // captured window index and content position.
                val becameEmpty = !oldTimeline.p() && shuffledTimeline.p()
                maskingPosition = d.V0(
                    shuffledTimeline,
                    if (!becameEmpty) windowIndex else unsetIndex,
                    if (becameEmpty) -9223372036854775807L else contentPositionMs
                )
            }

            var updatedPlayback = d.U0(playbackInfo, shuffledTimeline, maskingPosition)
            val playbackState = updatedPlayback.e

            // When the state is neither 1 nor 4 and the captured window index is at or beyond o()
            // of the new timeline, the state is forced to 4; for example index 3 against o() = 3
            // triggers it.
            if (playbackState != 1 && playbackState != 4 && currentTimelineSize > 0 && currentTimelineSize == oldSize && windowIndex >= updatedPlayback.a.o()) {
                updatedPlayback = updatedPlayback.g(4)
            }

            val shuffleOrder = d.M
            val internalHandler = d.l.i
            // Posts message 20 with arg1 0, arg2 the holder count and the shuffle order M as
            // object; message.b() sends it after a is set.
            val message = w_2.b()
            message.a = internalHandler.a.obtainMessage(20, 0, currentTimelineSize, shuffleOrder)
            message.b()

            // The third argument is true when the period uid of the new state differs from that of
            // h0, which is still the old state at this point.
            d.r1(updatedPlayback, 0, !updatedPlayback.b.a.equals(d.h0.b.a), 4, d.K0(updatedPlayback), -1, false)
        }
    }

    /**
     * Returns Long.MIN_VALUE + 1 when L0() reports p(); otherwise it fills the U_2 delegate via
     * m() for item I0() and converts its m field through B_2.R.
     */
    open fun getDurationMs(): Long {
        val d = this as S1.D_2
        val timeline = d.L0()

        if (timeline.p()) {
            return -9223372036854775807L
        }

        return B_2.R(timeline.m(d.I0(), delegate as U_2, 0L).m)
    }

    open fun stop() {
        (this as S1.D_2).t1()
    }

    /**
     * Clamps the target to 0..duration, skipping the upper bound when L0() equals Long.MIN_VALUE +
     * 1. Example: position 8000, timeMs 5000, duration 10000 gives 10000; timeMs -9000 gives 0.
     */
    open fun seekForward(timeMs: Long) {
        val t = this as t_2
        val targetPositionMs = t.G0() + timeMs
        val durationMs = t.L0()
        val clampedPositionMs = Math.max(if (durationMs != -9223372036854775807L) Math.min(targetPositionMs, durationMs) else targetPositionMs, 0L)
        val currentIndex = t.F0()
        t.k1()
        t.Y0(clampedPositionMs, currentIndex, false)
    }

    /**
     * Kind 1 calls stop() whenever no move is possible; every other kind simply does nothing in
     * those cases.
     */
    open fun seekToNext() {
        when (kind) {
            1 -> {
                val player = this as S1.D_2
                // T0() true or a timeline reporting p() ends at stop() without any index lookup.
                if (!player.L0().p() && !player.T0()) {
                    val timeline = player.L0()
                    val nextWindowIndex: Int
                    if (timeline.p()) {
                        nextWindowIndex = -1
                    } else {
                        val currentIndex = player.I0()
                        player.t1()
                        val repeatMode = player.G
                        // Repeat mode 1 is passed to e() as 0, so stepping past the last item is
                        // not turned into repeating the current one; any other mode, for example
                        // 2, is passed unchanged.
                        val effectiveMode = if (repeatMode == 1) 0 else repeatMode
                        player.t1()
                        nextWindowIndex = timeline.e(currentIndex, effectiveMode, player.H)
                    }
                    // The target index is looked up again from a fresh L0() before seeking, and
                    // e() is fed the same mode mapping.
                    if (nextWindowIndex != -1) {
                        val nextTimeline = player.L0()
                        val targetWindowIndex: Int
                        if (nextTimeline.p()) {
                            targetWindowIndex = -1
                        } else {
                            val currentIndex = player.I0()
                            player.t1()
                            val repeatMode = player.G
                            val effectiveMode = if (repeatMode == 1) 0 else repeatMode
                            player.t1()
                            targetWindowIndex = nextTimeline.e(currentIndex, effectiveMode, player.H)
                        }
                        if (targetWindowIndex == -1) {
                            stop()
                        } else if (targetWindowIndex == player.I0()) {
                            seekInternal(-9223372036854775807L, player.I0(), true)
                        } else {
                            seekInternal(-9223372036854775807L, targetWindowIndex, false)
                        }
                    } else if (isCurrentItemDynamic() && isCurrentItemLive()) {
                        seekInternal(-9223372036854775807L, player.I0(), false)
                    } else {
                        stop()
                    }
                } else {
                    stop()
                }
            }
            else -> {
                val player = this as t_2
                // Same decision path as kind 1 on t_2, using I0(), F0(), R0() and Y0(), with k1()
                // called before every read of G and every Y0 seek.
                if (!player.I0().p() && !player.R0()) {
                    val timeline = player.I0()
                    val nextWindowIndex: Int
                    if (timeline.p()) {
                        nextWindowIndex = -1
                    } else {
                        val currentIndex = player.F0()
                        player.k1()
                        val repeatMode = player.G
                        val effectiveMode = if (repeatMode == 1) 0 else repeatMode
                        player.k1()
                        nextWindowIndex = timeline.e(currentIndex, effectiveMode, player.H)
                    }
                    if (nextWindowIndex != -1) {
                        val nextTimeline = player.I0()
                        val targetWindowIndex: Int
                        if (nextTimeline.p()) {
                            targetWindowIndex = -1
                        } else {
                            val currentIndex = player.F0()
                            player.k1()
                            val repeatMode = player.G
                            val effectiveMode = if (repeatMode == 1) 0 else repeatMode
                            player.k1()
                            targetWindowIndex = nextTimeline.e(currentIndex, effectiveMode, player.H)
                        }
                        // A -1 target leaves the player untouched here.
                        if (targetWindowIndex != -1) {
                            if (targetWindowIndex == player.F0()) {
                                player.k1()
                                player.Y0(-9223372036854775807L, player.F0(), true)
                            } else {
                                player.k1()
                                player.Y0(-9223372036854775807L, targetWindowIndex, false)
                            }
                        }
                    } else if (isCurrentItemDynamic() && isCurrentItemLive()) {
                        val currentWindowIndex = player.F0()
                        player.k1()
                        player.Y0(-9223372036854775807L, currentWindowIndex, false)
                    }
                }
            }
        }
    }

    /**
     * Returns null both when the name is absent and when its list is empty.
     */
    open fun getFirstValue(name: String): String? {
        return s(name)?.firstOrNull()
    }

    /**
     * Offset seek clamped like seekForward, using J0() as position and O0() as duration; example:
     * position 1000, offset -3000 gives 0.
     */
    open fun seekToOffset(mediaItemIndex: Int, offsetMs: Long) {
        val player = this as S1.D_2
        val seekPositionMs = player.J0() + offsetMs
        val durationMs = player.O0()
        seekToWindow(mediaItemIndex, Math.max(if (durationMs != -9223372036854775807L) Math.min(seekPositionMs, durationMs) else seekPositionMs, 0L))
    }

    abstract fun onFirstListener()

    /**
     * Kind 1 uses the threshold in player.x and calls stop() when no move is possible; the other
     * branch uses a fixed 3000 ms and does nothing instead.
     */
    open fun seekToPrevious() {
        when (kind) {
            1 -> {
                val player = this as S1.D_2
                if (!player.L0().p() && !player.T0()) {
                    val timeline = player.L0()
                    val previousIndex: Int
                    if (timeline.p()) {
                        previousIndex = -1
                    } else {
                        val currentIndex = player.I0()
                        player.t1()
                        val repeatMode = player.G
                        val effectiveMode = if (repeatMode == 1) 0 else repeatMode
                        player.t1()
                        // k() gets the same repeat-mode mapping as e() in seekToNext, 1 becoming
                        // 0.
                        previousIndex = timeline.k(currentIndex, effectiveMode, player.H)
                    }
                    val hasPrevious = previousIndex != -1
                    // For a dynamic item that is not seekable, restarting it is not attempted: the
                    // player moves to the previous item if there is one, otherwise stop() runs.
                    if (isCurrentItemDynamic() && !isCurrentItemSeekable()) {
                        if (hasPrevious) {
                            val newTimeline = player.L0()
                            val newIndex: Int
                            if (newTimeline.p()) {
                                newIndex = -1
                            } else {
                                val currentIndex = player.I0()
                                player.t1()
                                val repeatMode = player.G
                                val effectiveMode = if (repeatMode == 1) 0 else repeatMode
                                player.t1()
                                newIndex = newTimeline.k(currentIndex, effectiveMode, player.H)
                            }
                            if (newIndex == -1) {
                                stop()
                            } else if (newIndex == player.I0()) {
                                seekInternal(-9223372036854775807L, player.I0(), true)
                            } else {
                                seekInternal(-9223372036854775807L, newIndex, false)
                            }
                        } else {
                            stop()
                        }
                    } else {
                        if (hasPrevious) {
                            val positionMs = player.J0()
                            player.t1()
                            // Moves to the previous item only while the position is at or below x;
                            // beyond that it falls through to restarting the current item.
                            if (positionMs <= player.x) {
                                val newTimeline = player.L0()
                                val newIndex: Int
                                if (newTimeline.p()) {
                                    newIndex = -1
                                } else {
                                    val currentIndex = player.I0()
                                    player.t1()
                                    val repeatMode = player.G
                                    val effectiveMode = if (repeatMode == 1) 0 else repeatMode
                                    player.t1()
                                    newIndex = newTimeline.k(currentIndex, effectiveMode, player.H)
                                }
                                if (newIndex == -1) {
                                    stop()
                                    return
                                }
                                if (newIndex == player.I0()) {
                                    seekInternal(-9223372036854775807L, player.I0(), true)
                                    return
                                }
                                seekInternal(-9223372036854775807L, newIndex, false)
                                return
                            }
                        }
                        // Falls back to restarting the current item at 0 ms through seekToWindow,
                        // which seeks within I0().
                        seekToWindow(7, 0L)
                    }
                } else {
                    stop()
                }
            }
            else -> {
                val player = this as t_2
                if (!player.I0().p() && !player.R0()) {
                    val timeline = player.I0()
                    val previousIndex: Int
                    if (timeline.p()) {
                        previousIndex = -1
                    } else {
                        val currentIndex = player.F0()
                        player.k1()
                        val repeatMode = player.G
                        val effectiveMode = if (repeatMode == 1) 0 else repeatMode
                        player.k1()
                        previousIndex = timeline.k(currentIndex, effectiveMode, player.H)
                    }
                    val hasPrevious = previousIndex != -1
                    // Dynamic, non-seekable items without a previous index are left as they are.
                    if (isCurrentItemDynamic() && !isCurrentItemSeekable()) {
                        if (hasPrevious) {
                            val targetTimeline = player.I0()
                            val targetIndex: Int
                            if (targetTimeline.p()) {
                                targetIndex = -1
                            } else {
                                val currentIndex = player.F0()
                                player.k1()
                                val repeatMode = player.G
                                val effectiveMode = if (repeatMode == 1) 0 else repeatMode
                                player.k1()
                                targetIndex = targetTimeline.k(currentIndex, effectiveMode, player.H)
                            }
                            if (targetIndex != -1) {
                                if (targetIndex == player.F0()) {
                                    player.k1()
                                    player.Y0(-9223372036854775807L, player.F0(), true)
                                } else {
                                    player.k1()
                                    player.Y0(-9223372036854775807L, targetIndex, false)
                                }
                            }
                        }
                    } else {
                        if (hasPrevious) {
                            val positionMs = player.G0()
                            player.k1()
                            // Example: position 2500 ms is at or below 3000, so it moves to the
                            // previous item; at 4000 ms it restarts the current item at 0.
                            if (positionMs <= 3000L) {
                                val previousTimeline = player.I0()
                                val previousWindowIndex: Int
                                if (previousTimeline.p()) {
                                    previousWindowIndex = -1
                                } else {
                                    val currentIndex = player.F0()
                                    player.k1()
                                    val repeatMode = player.G
                                    val effectiveMode = if (repeatMode == 1) 0 else repeatMode
                                    player.k1()
                                    previousWindowIndex = previousTimeline.k(currentIndex, effectiveMode, player.H)
                                }
                                if (previousWindowIndex == -1) {
                                    return
                                }
                                if (previousWindowIndex == player.F0()) {
                                    player.k1()
                                    player.Y0(-9223372036854775807L, player.F0(), true)
                                    return
                                }
                                player.k1()
                                player.Y0(-9223372036854775807L, previousWindowIndex, false)
                                return
                            }
                        }
                        // Also reached when there is no previous index, so the first item restarts
                        // at 0.
                        val currentWindowIndex = player.F0()
                        player.k1()
                        player.Y0(0L, currentWindowIndex, false)
                    }
                }
            }
        }
    }

    /**
     * Passes delegate to m() for the current index and reads i (kind 1, U_2) or h (q0_2); false
     * when the timeline reports p().
     */
    open fun isCurrentItemLive(): Boolean {
        when (kind) {
            1 -> {
                val d = this as S1.D_2
                val timeline = d.L0()
                return !timeline.p() && timeline.m(d.I0(), delegate as U_2, 0L).i
            }
            else -> {
                val t = this as t_2
                val timeline = t.I0()
                return !timeline.p() && timeline.m(t.F0(), delegate as q0_2, 0L).h
            }
        }
    }

    abstract fun onStop()

    /**
     * Reads h of the U_2 result for kind 1 and g of the q0_2 result otherwise; false when the
     * timeline reports p().
     */
    open fun isCurrentItemSeekable(): Boolean {
        when (kind) {
            1 -> {
                val d = this as S1.D_2
                val timeline = d.L0()
                return !timeline.p() && timeline.m(d.I0(), delegate as U_2, 0L).h
            }
            else -> {
                val t = this as t_2
                val timeline = t.I0()
                return !timeline.p() && timeline.m(t.F0(), delegate as q0_2, 0L).g
            }
        }
    }

    /**
     * Reads a() of the object m() returns for the current index; false when the timeline reports
     * p().
     */
    open fun isCurrentItemDynamic(): Boolean {
        when (kind) {
            1 -> {
                val d = this as S1.D_2
                val timeline = d.L0()
                return !timeline.p() && timeline.m(d.I0(), delegate as U_2, 0L).a()
            }
            else -> {
                val t = this as t_2
                val timeline = t.I0()
                return !timeline.p() && timeline.m(t.F0(), delegate as q0_2, 0L).a()
            }
        }
    }

    abstract fun initRenderer(surface: C.k, scope: kotlinx.coroutines.CoroutineScope)

    /**
     * Wraps the single source with d8.J_2.p, converts it through B0(), then passes it to d1() with
     * true, position Long.MIN_VALUE + 1 and index -1.
     */
    open fun setMediaSource(mediaSource: A_2) {
        val list = d8.J_2.p(mediaSource)
        val player = this as S1.D_2

        player.t1()
        val mediaSources = player.B0(list)
        player.t1()
        player.d1(mediaSources, true, -9223372036854775807L, -1)
    }

    /**
     * valuesFor runs before the loop, so onNewKey fires for a new name even when values is empty;
     * onNewValue sees every value before any is stored, and the list grows only after the loop.
     */
    override fun q(name: String, values: Iterable<String>) {
        val currentValues = this.valuesFor(name)
        for (value in values) {
            this.onNewValue(value)
        }
        currentValues.addAll(values)
    }

    /**
     * Returns the flag at index from the player's O (kind 1) or P field; an index outside that
     * structure fails in get().
     */
    open fun isRendererEnabled(index: Int): Boolean {
        when (kind) {
            1 -> {
                val player = this as S1.D_2
                player.t1()
                return player.O.a.a.get(index)
            }
            else -> {
                val player = this as t_2
                player.k1()
                return player.P.a.a.get(index)
            }
        }
    }

    /**
     * True only when Q0() is 3, P0() is true and, after t1(), h0.n is 0; any other combination
     * gives false.
     */
    open fun isPlayingReady(): Boolean {
        val d = this as S1.D_2
        if (d.Q0() == 3 && d.P0()) {
            d.t1()
            if (d.h0.n == 0) {
                return true
            }
        }
        return false
    }

    /**
     * The value hook runs before valuesFor, so for a new name onNewValue fires before onNewKey.
     */
    open fun addHeader(name: String, value: String) {
        onNewValue(value)
        valuesFor(name).add(value)
    }

    abstract fun getSchemeName(): String

    /**
     * Hands a Cc.V_2 built from this instance and 2 to the given object's e().
     */
    open fun forEachHeader(stringValues: Nc.k) {
        stringValues.e(Cc.V_2(this, 2))
    }

    abstract fun onError(surface: C.k)

    // Hook called when a new name gets its first value list; no-op by default.
    open fun onNewKey(name: String) {
    }

    override fun d(): Boolean {
        return true
    }

    // Hook called for every value before it is stored; no-op by default.
    open fun onNewValue(value: String) {
    }

    /**
     * Returns the stored list or null when the name is absent.
     */
    override fun s(name: String): List<String>? {
        val d = delegate as Map<String, List<String>>
        return d[name]
    }

    abstract fun bind(binding: S9.v_2)

    abstract fun onLastListener()

    abstract fun createOutput(surface: Any?, digits: x_2): K0_2

    /**
     * Entries are wrapped with Collections.unmodifiableSet, so removing through the returned set
     * throws, while later map changes remain visible through it.
     */
    override fun a(): Set<Map.Entry<String, List<String>>> {
        val d2 = delegate as Map<String, List<String>>
        val entriesView = d2.entries
        return Collections.unmodifiableSet(entriesView)
    }

    abstract fun renderFrame(renderer: m0.g_2, format: h_2, timeUs: Long)

    override fun contains(name: String): Boolean {
        val d = delegate as Map<*, *>
        return d.containsKey(name)
    }

    override fun clear() {
        val d = delegate as MutableMap<*, *>
        d.clear()
    }

    override fun isEmpty(): Boolean {
        val d = delegate as Map<*, *>
        return d.isEmpty()
    }

    /**
     * The size is read before the change, so the first add into an empty set calls onFirstListener
     * and only a successful removal from a one-element set calls onLastListener. Adding a
     * duplicate or removing an absent value fires nothing; with the kind 7 set, duplicates are
     * judged by identity.
     */
    open fun setMembership(value: Any?, included: Boolean) {
        val s = delegate as MutableSet<Any?>
        val size = s.size
        if (included) {
            s.add(value)
            if (size == 0) {
                onFirstListener()
                return
            }
        } else if (s.remove(value) && size == 1) {
            onLastListener()
        }
    }

    open fun drawStateLayer(scope: F_2, radius: Float, color: Long) {
        val drawContext = scope.a
        val state = delegate as z_2
        val bounded = state.a_5
        val targetRadius: Float
        // A NaN radius means the radius is computed by q_2.a from the bounded flag and
        // drawContext.h(); any other value goes through scope.H().
        if (radius.isNaN()) {
            targetRadius = q_2.a(scope, bounded, drawContext.h())
        } else {
            targetRadius = scope.H(radius)
        }
        val alpha = ((state.c as z.d_2).d() as Number).toFloat()
        // An alpha of 0 or less draws nothing at all, which is the state right after the kind 2
        // constructor.
        if (alpha > 0.0f) {
            val layerColor = o_2.b(color, alpha)
            // Bounded layers call f(0, 0, width, height, 1) on the canvas between A().k() and
            // A().h(), and H() afterwards sets back the value D() returned, so the call must stay
            // between those steps.
            if (bounded) {
                val width = b0.f_2.d(drawContext.h())
                val height = b0.f_2.b(drawContext.h())
                val canvasDrawer = drawContext.b
                val savedSize = canvasDrawer.D()
                canvasDrawer.A().k()
                ((canvasDrawer.b as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.d_2).a as R3.c_2)
                    .A().f(0.0f, 0.0f, width, height, 1)
                e0.c_2.a(scope, layerColor, targetRadius, 0L, 124)
                canvasDrawer.A().h()
                canvasDrawer.H(savedSize)
                return
            }
            e0.c_2.a(scope, layerColor, targetRadius, 0L, 124)
        }
    }

    /**
     * Creates and registers an empty list on first use, calling onNewKey before insertion; the
     * returned list is the stored one, so adds to it change the map.
     */
    open fun valuesFor(name: String): MutableList<String> {
        val values = delegate as MutableMap<String, MutableList<String>>
        var list = values[name]
        if (list == null) {
            list = ArrayList()
            onNewKey(name)
            values[name] = list
        }
        return list
    }

    // Keeps at most 20 pooled items.
    open fun recycle(item: g_2) {
        // The 21st and later items are dropped while 20 are held; kind 11 creates this deque with
        // capacity 20.
        val queue = delegate as ArrayDeque<g_2>
        if (queue.size < 20) {
            queue.offer(item)
        }
    }

    /**
     * Builds a y4.d_2 from delegate cast to y4.B_2 and the constant 2; factory is not read.
     */
    override fun l(factory: y4.z_2): y4.t_2 {
        return y4.d_2(delegate as y4.B_2, 2)
    }

    /**
     * Creates an l0_2 that holds this instance, the value and true.
     */
    open fun provides(value: Any?): l0_2 {
        return l0_2(this, value, true)
    }

    /**
     * Returns the delegate map's key set directly.
     */
    override fun names(): Set<String> {
        return (delegate as Map<String, *>).keys
    }
}
