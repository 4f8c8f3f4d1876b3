/*
 * Packs many small one-argument callbacks into one class, where the constructor's integer picks
 * the body that runs. Each branch casts the argument to the type it expects and returns a value
 * specific to that branch, often Unit. The only state is type, so one instance can be built for
 * each callback site and reused. An argument of the wrong type makes the cast throw
 * ClassCastException.
 */
package app.dispatch3

import Cc.q0_2
import Cc.w0_2
import Cc.z0_2
import Wd.b0_2
import Wd.z_2
import android.graphics.Bitmap
import android.media.session.MediaController
import android.net.Uri
import android.os.Build
import android.util.SizeF
import androidx.activity.OnBackPressedCallback
import app.constants.Constants
import app.dialog2.DialogAction
import app.handler.MultiTypeHandler
import app.startup.ActionEvent
import app.widget.BaseWidgetProvider
import app.widget4.NavigationHelper
import com.moloco.sdk.internal.k
import com.moloco.sdk.internal.ortb.model.d0_2
import http.client.HttpClientConfig
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt

/**
 * Holds several one-argument lambda bodies; [type] selects the one that runs.
 */
class LambdaDispatcher(val type: Int) : (Any?) -> Any? {
    /**
     * The handler argument is ignored, and this constructor always builds case 26.
     */
    constructor(
        handler: MultiTypeHandler,
    ) : this(26)

    /**
     * Unknown type values fall to the else branch, which still requires a String argument.
     */
    override fun invoke(p1: Any?): Any? = when (type) {
        0 -> {
            val p = p1 as OnBackPressedCallback
            Unit
        }
        1 -> {
            val it = p1 as DialogAction
            Unit
        }
        2 -> {
            val it = p1 as DialogAction
            NavigationHelper.openUrlWithoutContext(Constants.LINK_URL)
            Unit
        }
        3 -> {
            val it = p1 as Sequence<*>
            it.iterator()
        }
        // Returns the argument unchanged.
        4 -> p1
        // True only for a null argument.
        5 -> p1 == null
        // Non-blank text gets four leading spaces, so "ab" becomes "    ab". Blank text shorter
        // than four characters, such as "", becomes exactly four spaces. Longer blank text is
        // returned as it is.
        6 -> {
            val it = p1 as String
            if (it.isBlank()) {
                if (it.length < 4) "    " else it
            } else {
                "    $it"
            }
        }
        // The cache is read but not used, and the result is "," whatever the id.
        7 -> {
            val id = p1 as Int
            BaseWidgetProvider.resizeCache
            ","
        }
        // Keeps the raw floats, so 120.5 by 80 gives "120.5x80.0". Cases 9 and 10 round each side
        // instead, giving "121x80".
        8 -> {
            val size = p1 as SizeF
            "${size.width}x${size.height}"
        }
        9 -> {
            val size = p1 as SizeF
            "${size.width.roundToInt()}x${size.height.roundToInt()}"
        }
        10 -> {
            val size = p1 as SizeF
            "${size.width.roundToInt()}x${size.height.roundToInt()}"
        }
        // Gives null when the element is null or of another type.
        11 -> {
            val item = p1 as CoroutineContext.Element?
            item as? z_2
        }
        12 -> {
            val item = p1 as CoroutineContext.Element?
            item as? b0_2
        }
        // The identity hash tells apart bitmaps of the same size, and a null bitmap gives "null".
        13 -> {
            val b = p1 as Bitmap?
            if (b != null) "${System.identityHashCode(b)}@${b.width}x${b.height}" else "null"
        }
        14 -> {
            val u = p1 as Uri
            "$u"
        }
        // Always returns 1000 and ignores the argument.
        15 -> 1000L
        16 -> {
            val controller = p1 as MediaController
            controller.packageName
        }
        17 -> {
            val it = p1 as MediaController
            // Gives null when the controller has no playback state.
            it.playbackState?.state
        }
        18 -> {
            val b = p1 as Bitmap?
            if (b != null) "${System.identityHashCode(b)}@${b.width}x${b.height}" else "null"
        }
        19 -> {
            val u = p1 as Uri
            "$u"
        }
        20 -> {
            val it = p1 as HttpClientConfig<*>
            // Installs two plugins in turn, each set up with ActionEvent(22).
            it.install(
                z0_2.b,
                ActionEvent(22)
            )
            it.install(
                q0_2.b,
                ActionEvent(22)
            )
            Unit
        }
        21 -> {
            val it = p1 as w0_2
            // The value is read from a lazy holder, and the cast throws if it is not a String.
            val appKey =
                (com.moloco.sdk.xenoss.sdkdevkit.android.core.a_2.a.value as com.moloco.sdk.xenoss.sdkdevkit.android.core.b_2).a.value as String
            it.a = appKey
            Unit
        }
        // A null argument is replaced by the value held in k.a before k.d is called.
        22 -> {
            val it = p1 as d0_2?
            if (it != null) {
                k.d(it)
            } else {
                k.d(k.a.value as d0_2)
            }
        }
        23 -> {
            val it = p1 as d0_2?
            if (it != null) {
                k.d(it)
            } else {
                k.d(k.a.value as d0_2)
            }
        }
        24 -> {
            val ss = p1 as u0.e_2
            // Calls a and then c on the same object with the same label.
            u0.p_2.a(ss, "playback_control_button")
            u0.p_2.c(ss, "playback_control_button")
            Unit
        }
        25 -> {
            val jsonConfig = p1 as pe.f_2
            // Sets two flags on the config object.
            jsonConfig.d = true
            jsonConfig.c = true
            Unit
        }
        26 -> {
            val it = p1 as Jc.q_2
            Build.VERSION.RELEASE
            com.bumptech.glide.c_2.g(it, null)
            Unit
        }
        27 -> {
            val ss = p1 as u0.e_2
            u0.p_2.a(ss, "Watermark Overlay")
            u0.p_2.c(ss, "Watermark Overlay")
            Unit
        }
        28 -> {
            val it = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
            Unit
        }
        else -> {
            val b = p1 as String
            Unit
        }
    }
}
