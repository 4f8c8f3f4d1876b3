// Moved from src/main/java/app/detail/handlers/SwitchThunk.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.detail.handlers

// first commit lines 7-10
import U2.LifecycleWatcher
import android.content.Context
import android.view.View
import android.widget.FrameLayout

// first commit lines 12-20
import com.inmobi.ads.InMobiBanner
import com.inmobi.media.Ao
import com.inmobi.media.s5_2
import com.inmobi.media.sn
import com.inmobi.media.tn
import com.inmobi.media.zo
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.MolocoInitStatus
import com.moloco.sdk.publisher.MolocoInitializationListener

// first commit lines 32-40
import app.startup.GroupActions
import ke.EnumTypeSerializer
import ke.SerialFormatException
import kotlinx.serialization.descriptors.SerialDescriptor
import me.KindConstants
import oe.EnumClassDescriptor
import pe.JsonAlternativeNames
import pe.JsonFormat
import app.ui.AppUtils

// first commit lines 103-123
        }
        2 -> {
            // Path part of the URL, between the host and the query or fragment.
            val segments = first as ArrayList<*>
            val url = second as ParsedUrl
            val urlString = url.urlString
            var path = ""
            // An empty segment list yields "" without scanning the URL.
            if (!segments.isEmpty()) {
                val pathStart = urlString.indexOf('/', url.protocol.name.length + 3)
                // A URL with no '/' after the host yields "".
                if (pathStart != -1) {
                    val pathEnd = urlString.indexOfAny(charArrayOf('?', '#'), pathStart, false)
                    if (pathEnd == -1) {
                        path = urlString.substring(pathStart)
                    } else {
                        path = urlString.substring(pathStart, pathEnd)
                    }
                }
            }
            return path

// first commit lines 132-174
        4 -> {
            // Runs now when attached, otherwise once the layout gets attached.
            val layout = first as FrameLayout
            val target = second as com.moloco.sdk.internal.b_2
            // Attach state decides between an immediate call and a deferred one via the listener.
            if (layout.isAttachedToWindow) {
                com.moloco.sdk.internal.b_2.a(target, layout)
            } else {
                layout.addOnAttachStateChangeListener(com.moloco.sdk.internal.a_2(layout, target, layout))
            }
            return Unit
        }
        5 -> {
            (first as MolocoInitializationListener).onMolocoInitializationStatus(second as MolocoInitStatus)
            return Unit
        }
        6 -> {
            (first as View).removeOnAttachStateChangeListener(second as View.OnAttachStateChangeListener)
            return Unit
        }
        7 -> {
            (first as androidx.lifecycle.p_2).c(second as LifecycleWatcher)
            return Unit
        }
        8 -> {
            val url = first as String
            val template = second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.c_2
            return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.loader.b_2(
                url,
                template.a,
                template.c,
            )
        }
        9 -> {
            val skipAvailable = first as MutableStateHolder
            val onFinished = second as () -> Any?
            MolocoLogger.info("AdWebViewRenderer", "Countdown finished - skip button is now available")
            // The skip flag is set before onFinished runs, so the callback already sees it as
            // true.
            skipAvailable.value = true
            onFinished()
            return Unit
        }

// first commit lines 200-270
        12 -> {
            // Builds the enum descriptor unless one was supplied.
            val serializer = first as EnumTypeSerializer
            val serialName = second as String
            // A supplied descriptor is returned untouched. Otherwise element i is the i-th entry
            // of values.
            var descriptor = serializer.customDescriptor as EnumClassDescriptor?
            if (descriptor == null) {
                val values = serializer.values as Array<Enum<*>>
                descriptor = EnumClassDescriptor(serialName, values.size)
                for (value in values) {
                    descriptor.addElement(value.name, false)
                }
            }
            return descriptor
        }
        13 -> {
            // Maps each alternative name to its element index, rejecting names used twice.
            val descriptor = first as SerialDescriptor
            val json = second as JsonFormat
            // Keeps insertion order. Each name maps to the index of the element that declared it.
            val map = LinkedHashMap<String, Int>()
            JsonNameResolver.prepare(descriptor, json)
            val count = descriptor.elementsCount
            for (i in 0 until count) {
                // singleOrNull gives null both when the element has no such annotation and when it
                // has more than one. In either case the element adds no names.
                val alternative = descriptor.getElementAnnotations(i)
                    .filterIsInstance<JsonAlternativeNames>()
                    .singleOrNull()
                val names = alternative?.names
                if (names != null) {
                    for (name in names) {
                        // This label only shapes the error message.
                        val entity = if (descriptor.kind == KindConstants.ENUM) "enum value" else "property"
                        // The check spans all elements, so a name repeated within one element's
                        // own list also throws.
                        if (map.containsKey(name)) {
                            throw SerialFormatException(
                                "The suggested name '" + name + "' for " + entity + " " +
                                    descriptor.getElementName(i) + " is already one of the names for " + entity + " " +
                                    descriptor.getElementName(map.getValue(name)) + " in " + descriptor
                            )
                        }
                        map[name] = i
                    }
                }
            }
            // An empty result is replaced by the shared empty map.
            return if (map.isEmpty()) emptyMap<String, Int>() else map
        }
        14 -> return InMobiBanner.a(
            first as InMobiBanner,
            second as ByteArray,
        )
        15 -> return Ao.a(
            first as View,
            second as zo,
        )
        16 -> return com.inmobi.media.c_2.a(
            first as com.inmobi.media.c_2,
            second as s5_2,
        )
        17 -> return com.inmobi.media.q_2.a(
            first as Context,
            second as com.inmobi.media.k,
        )
        else -> return tn.a(
            first as View,
            second as sn,
        )
