// Moved from src/main/java/app/bridge/LambdaDispatcher.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.bridge

// first commit lines 3-14
import Cc.d0_2
import Cc.f0_2
import ae.z_2
import android.content.res.Resources
import com.google.android.gms.ads.AdError
import com.inmobi.media.Ua_2
import com.inmobi.media.V5_2
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.NativeAd
import com.moloco.sdk.publisher.RewardedInterstitialAd

// first commit lines 38-267
            0 -> {
                val defaultRetryDelayProvider = captured as Function2<d0_2, Int, Long>
                val response = p1 as d0_2
                val attemptCount = p2 as Int
                // Retry-After is read only as whole seconds; a missing or non-numeric value counts
                // as 0, so the default delay wins.
                val retryAfter = response.a?.a()?.get("Retry-After")
                val retryAfterMs = retryAfter?.let { value ->
                    value.toLongOrNull()?.let { seconds -> seconds * 1000L }
                } ?: 0L
                // The larger delay wins: a header of "3" with a default of 1000 gives 3000 ms.
                return maxOf(
                    defaultRetryDelayProvider.invoke(response, attemptCount),
                    retryAfterMs,
                )
            }
            1 -> {
                val e = captured as Jc.E_2
                val key = p1 as String
                val value = p2 as List<String>
                e.i.q(key, value)
            }
            2 -> {
                val e = captured as A6.e_2
                val key = p1 as String
                val value = p2 as List<String>
                e.q(key, value)
            }
            3 -> {
                val cs = captured as CharArray
                // Each hit is one character, so the length is always 1; no hit (-1) gives null.
                return (p1 as CharSequence).indexOfAny(cs, p2 as Int, false).takeIf { it >= 0 }?.let { Pair(it, 1) }
            }
            4 -> {
                val candidates =
                    captured as List<String>
                val text: CharSequence = p1 as CharSequence
                val startAt = p2 as Int
                // A single keyword can use plain indexOf; several keywords need a
                // position-by-position scan.
                val match: Pair<Int, String>? = if (candidates.size == 1) {
                    val keyword = candidates.single()
                    val hit = text.indexOf(keyword, startAt)
                    if (hit >= 0) Pair(hit, keyword) else null
                } else {
                    var pair: Pair<Int, String>? = null
                    // The range runs through text.length so an empty keyword can still match at
                    // the end; regionMatches returns false where a keyword would run past the
                    // text.
                    val indices = startAt.coerceAtLeast(0)..text.length
                    loop@ for (currentIndex in indices) {
                        // At one position the first keyword in list order wins, so with ["ab",
                        // "abc"] a match at "abc" reports length 2.
                        val matchedKeyword = candidates.firstOrNull { keyword: String ->
                            // A String text resolves to the String overload, any other text to the CharSequence one
                            if (text is String) {
                                keyword.regionMatches(0, text, currentIndex, keyword.length, ignoreCase = false)
                            } else {
                                keyword.regionMatches(0, text, currentIndex, keyword.length, ignoreCase = false)
                            }
                        }
                        if (matchedKeyword != null) {
                            pair = Pair(currentIndex, matchedKeyword)
                            break@loop
                        }
                    }
                    pair
                }
                // The result is (start, matched length), for example (4, 3) for "abc" found at
                // index 4.
                return match?.let { Pair(it.first, it.second.length) }
            }
            5 -> {
                val c = captured as U5.c_2
                val ad = p1 as InterstitialAd?
                val error = p2 as MolocoAdError.AdCreateError?
                when {
                    // An error takes precedence even when an ad object is also present.
                    error != null -> {
                        val adError = AdError(
                            error.errorCode, error.description, "com.moloco.sdk"
                        )
                        c.a.onFailure(adError)
                    }

                    ad == null -> {
                        val adError = AdError(
                            103,
                            "Moloco ad object returned was null.",
                            "com.google.ads.mediation.moloco"
                        )
                        c.a.onFailure(adError)
                    }
                    else -> {
                        // The ad is stored on c before loading starts, with c passed as the load
                        // listener.
                        c.e = ad
                        ad.load(c.c, c)
                    }
                }
            }
            6 -> {
                val j = captured as U5.j_2
                val ad = p1 as NativeAd?
                val error = p2 as MolocoAdError.AdCreateError?
                if (ad == null) {
                    val adError = when (error) {
                        null -> AdError(
                            103,
                            "Moloco ad object returned was null.",
                            "com.google.ads.mediation.moloco"
                        )
                        else -> AdError(
                            error.errorCode, error.description, "com.moloco.sdk"
                        )
                    }
                    j.d.onFailure(adError)
                } else {
                    j.e = ad
                    ad.load(j.b, j)
                }
            }
            7 -> {
                val k = captured as U5.k
                val ad = p1 as RewardedInterstitialAd?
                val error = p2 as MolocoAdError.AdCreateError?
                when {
                    error != null -> {
                        val adError = AdError(
                            error.errorCode,
                            error.description, "com.moloco.sdk"
                        )
                        k.a.onFailure(adError)
                    }
                    ad == null -> {
                        val adError = AdError(
                            103,
                            "Moloco ad object returned was null.",
                            "com.google.ads.mediation.moloco"
                        )
                        k.a.onFailure(adError)
                    }
                    else -> {
                        k.e = ad
                        ad.load(k.c, k)
                    }
                }
            }
            8 -> {
                val z = captured as z_2
                val index = p1 as Int
                val business = p2 as Bd.f_2
                val oldKey = business.key
                val current = z.s.get(oldKey)
                // Integer.MIN_VALUE marks a context element that differs from the collector's;
                // otherwise each matching element adds one to the count.
                return if (oldKey !== Wd.j0_2.a) {
                    if (business !== current) Integer.MIN_VALUE else index + 1
                } else {
                    val parent = current as Wd.k0_2?
                    var j: Wd.k0_2? = business as Wd.k0_2
                    // Walk up through scope coroutines until the collecting job or a foreign job is reached
                    while (true) {
                        if (j == null) break
                        if (j === parent || j !is be.q_2) break
                        j = (Wd.x0_2.b.get(j) as Wd.p_2?)?.parent
                    }
                    // Fails with IllegalStateException unless the walk ends exactly at the
                    // collecting job.
                    check(j === parent) {
                        "Flow invariant is violated:\n" +
                            "\t\tEmission from another coroutine is detected.\n" +
                            "\t\tChild of $j, expected child of $parent.\n" +
                            "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                            "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                    }
                    // A null parent leaves the count unchanged.
                    if (parent != null) index + 1 else index
                }
            }
            9 -> {
                val v = captured as S9.v_2
                val eventLogger = p1 as f0_2
                val it = p2 as Fc.c_2
                // Only logs the attempt; the second argument is not used.
                MolocoLogger.info(
                    "ChunkedMediaDownloader",
                    "Retry attempt #${eventLogger.b} for ${eventLogger.a.a_5}"
                )
            }
            10 -> {
                val f = captured as C9.f_2
                val eventLogger = p1 as f0_2
                val it = p2 as Fc.c_2
                MolocoLogger.info(
                    "LegacyMediaDownloader",
                    "Retry attempt #${eventLogger.b} for ${eventLogger.a.a_5}"
                )
            }
            11 -> {
                val w = captured as Yd.w_2
                val mediaFile = p1 as File
                val downloadParams = p2 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.g_2
                (w as Yd.v_2).c(
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.f_2(
                        mediaFile,
                        downloadParams,
                    ),
                )
            }
            12 -> {
                val i = captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.i_2
                val position = p1 as b0.c_2
                val other = p2 as b0.c_2
                val packed = position.a
                // Pixels are divided by the system display density, so 300 px at density 2.0
                // becomes 150.0.
                i.i = com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g_2(
                    b0.c_2.b(packed).toInt() / Resources.getSystem().displayMetrics.density,
                    b0.c_2.c(packed).toInt() / Resources.getSystem().displayMetrics.density,
                )
            }
            13 -> {
                val h = captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.h_2
                val button = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                val buttonType = p2 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.c_2
                val v = h.v
                v.j.a(button)
                v.j.a.remove(buttonType)
            }

// first commit lines 328-358
                }
            }
            16 -> {
                return Ua_2.a(
                    captured as Ua_2,
                    p1 as String,
                    p2 as Map<String, Any>,
                )
            }
            17 -> {
                return V5_2.a(
                    captured as V5_2,
                    p1 as String,
                    p2 as Map<String, Any>,
                )
            }
            else -> {
                val j = captured as com.moloco.sdk.internal.j_2
                val key = p1 as String
                val value = p2 as List<String>
                // Content-Length and Content-Type are never forwarded.
                if (key != "Content-Length" && key != "Content-Type") {
                    if (key in zc.j_2.a) {
                        // Keys listed in zc.j_2.a are passed once per value rather than joined.
                        value.forEach { j.invoke(key, it) }
                    } else {
                        // Cookie values are joined with "; " and others with ",", so ["a", "b"]
                        // becomes "a; b" or "a,b". An empty list passes an empty string.
                        val separator = if (key == "Cookie") "; " else ","
                        j.invoke(key, value.joinToString(separator = separator))
                    }
