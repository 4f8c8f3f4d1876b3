/*
 * Handles a value delivered to an android.webkit ValueCallback, choosing a path by kind. With kind
 * 0 the target is treated as a MultiTaskHandler: the callback records a metric tagged with whether
 * the handler's view is attached to a window, then logs the raw result. With any other kind the
 * target is treated as a String? callback and receives a cleaned result.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.bridge

import android.webkit.ValueCallback
import com.moloco.sdk.acm.MetricEvent
import com.moloco.sdk.acm.recorder.MetricRecorder
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.TemplateRendererView
import app.dispatch4.MultiTaskHandler

@Suppress("UNCHECKED_CAST")
internal class TemplateBridgeCallback(
    private val target: Any,
    private val kind: Int,
) : ValueCallback<Any> {
    override fun onReceiveValue(value: Any?) {
        if (kind == 0) {
            // Each cast here throws ClassCastException if target, its recorder or its view is not
            // the expected type.
            val handler = target as MultiTaskHandler
            val result = value as String?
            val metricRecorder = handler.recorder as MetricRecorder
            val event = MetricEvent("template_bridge_notify_ready_completed")
            event.withTag("attached", (handler.view as TemplateRendererView).isAttachedToWindow.toString())
            metricRecorder.record(event)
            MolocoLogger.info("TemplateBridgeImpl", "notifyReadyEvent call completed, result: $result")
        } else {
            // For example, a value of "ok" wrapped in spaces and quotes reaches onResult as ok,
            // while a quoted "null" or an all-space value reaches it as null.
            val onResult = target as (String?) -> Unit
            val result = value as String?
            // Strips whitespace and surrounding quotes from the JS result; blank, "null" and "undefined" become null
            onResult.invoke(result?.trim()?.trim('"')?.takeIf { !it.isBlank() && it != "null" && it != "undefined" })
        }
    }
}
