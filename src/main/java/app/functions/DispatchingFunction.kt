package app.functions

import android.content.Intent
import android.content.pm.PackageManager
import app.animation.DelayedAnimateTask
import app.binding.DataBindingBase
import app.bridge.InviteKind
import app.bridge.RunCanvasScriptCoroutine
import app.bridge.VideoItemTask
import app.cache.BitmapLruCache
import app.cache.DismissHandler
import app.context.AppRegion
import app.context.ContextNode
import app.context.EmptyRegion
import app.context.FlowItem
import app.context.Interceptor
import app.context.InterceptorKey
import app.holders.ListHolder
import app.modules.SerializerModules
import app.parsing.LongParser
import app.serializers.SerializerUtils
import app.state.FlipState
import app.widget4.AppState
import com.inmobi.unification.sdk.model.initialization.TimeoutConfigurations
import com.moloco.sdk.internal.publisher.F_2
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.NativeAd
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.moloco.sdk.publisher.c
import com.moloco.sdk.publisher.e
import com.moloco.sdk.publisher.h
import kotlinx.serialization.KSerializer
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONObject

/**
 * The kind chosen at construction picks one branch per call. Arguments are cast without checks, so
 * wrong types throw ClassCastException.
 */
class DispatchingFunction(val kind: Int) : Function2<Any?, Any?, Any?> {

    /**
     * The task argument is ignored; this constructor always selects kind 4.
     */
    constructor(task: VideoItemTask) : this(4)

    override fun invoke(first: Any?, second: Any?): Any? = when (kind) {
        0 -> TimeoutConfigurations.a(first as JSONObject, second as Int)
        1 -> {
            val acc = first as String
            val element = second as FlowItem
            // The separator goes only between elements: "" and a give "a", then "a" and b give "a,
            // b".
            if (acc.length == 0) element.toString() else "$acc, $element"
        }
        2 -> {
            val acc = first as AppRegion
            val element = second as FlowItem
            // Removing the element's key first means a new element replaces any existing one with
            // the same key.
            val removed = acc.minusKey(element.key)
            if (removed === EmptyRegion) {
                element
            } else {
                // keep the interceptor as the last element so it is found fastest
                val interceptor = removed.get(InterceptorKey) as Interceptor?
                if (interceptor == null) {
                    ContextNode(element, removed)
                } else {
                    val left = removed.minusKey(InterceptorKey)
                    if (left === EmptyRegion) {
                        ContextNode(interceptor, element)
                    } else {
                        ContextNode(interceptor, ContextNode(element, left))
                    }
                }
            }
        }
        3 -> {
            first as RunCanvasScriptCoroutine
            second as DataBindingBase
            Unit
        }
        4 -> {
            first as InviteKind
            val attempt = second as Int
            // exponential backoff capped at one minute
            val delay = Math.min((Math.pow(2.0, (attempt - 1).toDouble()) * 1000L).toLong(), 60000L)
            ListHolder.shared.nextLong() + delay
        }
        5 -> {
            val key = first as Int
            second as Boolean
            // The Boolean argument is ignored; the key is always stored as true.
            AppState.flags.put(key, true)
            Unit
        }
        6 -> (first as CharSequence).get(second as Int)
        7 -> (first as DelayedAnimateTask).text[second as Int]
        8 -> {
            val flag = first as Boolean
            second as FlowItem?
            flag
        }
        9 -> (first as AppRegion).plus(second as FlowItem)
        10 -> (first as AppRegion).plus(second as FlowItem)
        11 -> {
            val count = first as Int
            second as FlowItem?
            count + 1
        }
        12 -> {
            var result = first
            val element = second as FlowItem?
            if (element is DismissHandler) {
                // A lone DismissHandler is returned itself, and from the second on, a count is
                // returned. For example, 0 and h1 give h1, then h1 and h2 give 2, then 2 and h3
                // give 3.
                val count = first as? Int ?: 1
                result = if (count == 0) element else count + 1
            }
            result
        }
        13 -> {
            var handler = first as DismissHandler?
            val element = second as FlowItem?
            if (handler == null) {
                // Only the first DismissHandler seen is kept.
                handler = element as? DismissHandler
            }
            handler
        }
        14 -> {
            val state = first as BitmapLruCache
            val element = second as FlowItem?
            if (element is DismissHandler) {
                val value = element.update(state.context)
                // Values and handlers are parallel arrays filled at the same slot. Both must have
                // room past count, or the write throws.
                val slot = state.count
                state.values[slot] = value
                state.count = slot + 1
                state.handlers[slot] = element
            }
            state
        }
        15 -> h(first as RewardedInterstitialAd, second as MolocoAdError.AdCreateError)
        16 -> e(first as NativeAd, second as MolocoAdError.AdCreateError)
        17 -> c(first as InterstitialAd, second as MolocoAdError.AdCreateError)
        18 -> {
            first as InviteKind
            second as Int
            // The delay is a fixed 100 regardless of the attempt number.
            100L
        }
        19 -> {
            first as InviteKind
            second as Int
            100L
        }
        20 -> {
            val pm = first as PackageManager
            val intent = second as Intent
            // resolveActivity returns null when no activity can handle the intent.
            intent.resolveActivity(pm) != null
        }
        21 -> {
            val clazz = first as KClass<*>
            val types = second as List<*>
            val serializers = F_2.U(SerializerModules.empty, types, true)!!
            F_2.O(clazz, serializers, FlipState(types, 0))
        }
        22 -> {
            val clazz = first as KClass<*>
            val types = second as List<*>
            val serializers = F_2.U(SerializerModules.empty, types, true)!!
            // This differs from kind 21 only in the FlipState flag and the nullable wrapping; a
            // null result stays null.
            val serializer: KSerializer<*>? = F_2.O(clazz, serializers, FlipState(types, 1))
            if (serializer != null) SerializerUtils.toNullable(serializer) else null
        }
        23 -> {
            // numeric keys compare as numbers, others as text
            val key = (first as Map.Entry<*, *>).key as String
            val otherKey = (second as Map.Entry<*, *>).key as String
            val number = LongParser.toIntOrNull(key)
            val otherNumber = LongParser.toIntOrNull(otherKey)
            // Both keys numeric: "2" sorts before "10", whereas text order puts "10" first. If
            // either key is not numeric, both compare as text.
            if (number != null && otherNumber != null) number.compareTo(otherNumber) else key.compareTo(otherKey)
        }
        24 -> {
            val key = (first as Map.Entry<*, *>).key as String
            val otherKey = (second as Map.Entry<*, *>).key as String
            val number = LongParser.toIntOrNull(key)
            val otherNumber = LongParser.toIntOrNull(otherKey)
            if (number != null && otherNumber != null) number.compareTo(otherNumber) else key.compareTo(otherKey)
        }
        25 -> {
            val key = (first as Map.Entry<*, *>).key as String
            val otherKey = (second as Map.Entry<*, *>).key as String
            val number = LongParser.toIntOrNull(key)
            val otherNumber = LongParser.toIntOrNull(otherKey)
            if (number != null && otherNumber != null) number.compareTo(otherNumber) else key.compareTo(otherKey)
        }
        26 -> {
            val key = (first as Map.Entry<*, *>).key as String
            val otherKey = (second as Map.Entry<*, *>).key as String
            val number = LongParser.toIntOrNull(key)
            val otherNumber = LongParser.toIntOrNull(otherKey)
            if (number != null && otherNumber != null) number.compareTo(otherNumber) else key.compareTo(otherKey)
        }
        27 -> (first as JSONObject).getString(second as String)
        28 -> (first as JSONObject).getBoolean(second as String)
        else -> (first as JSONArray).getBoolean(second as Int)
    }
}
