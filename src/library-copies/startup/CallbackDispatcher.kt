// Moved from src/main/java/startup/CallbackDispatcher.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package startup

// first commit lines 18-25
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.media.Ff
import com.inmobi.media.Hc_2
import com.inmobi.media.ci
import com.inmobi.media.gk
import com.inmobi.media.va_2

// first commit lines 451-466
            18 -> return Hc_2.a(receiver as Hc_2, p2 as AdMetaInfo, p1 as InMobiNative)
            19 -> return Hc_2.a(receiver as Hc_2, p2 as InMobiAdRequestStatus, p1 as InMobiNative)
            20 -> return Hc_2.a(receiver as Hc_2, p2 as gk, p1 as InMobiNative)
            21 -> return va_2.a(receiver as va_2, p2 as Ff, p1 as ci)
            else -> {
                val builder = receiver as HeaderSpec
                val builderHelper =
                    p2 as HeaderProvider // Casting p2 to HeaderProvider type
                val requestHeaders = p1 as RequestHeaders

                // The order is fixed: caller headers are appended first, the provider is prepared,
                // and the defaults are appended last.
                requestHeaders.appendAll(builder)
                builderHelper.prepare()
                requestHeaders.appendAll(HeaderType.defaults)
            }
