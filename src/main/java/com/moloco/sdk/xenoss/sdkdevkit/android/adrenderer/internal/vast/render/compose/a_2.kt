package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.ui.adapters.FrameItem
import app.ui.adapters.WidgetSection
import com.sytenia.entity.FrameContentRect
import kotlin.jvm.internal.Ref
import org.json.JSONArray

/**
 * The answer of a frame-list request ([endpoint]) for a WidgetSection: each entry with an image
 * becomes a FrameItem (name from "id", image from "imgSrc", content rect from "rect", "premium"
 * when present), and the section's frame list is refilled on the main thread. A failed request
 * or an unreadable answer leaves the section unloaded, so the next bind asks again.
 */
class a_2(
    private val section: WidgetSection,
    private val endpoint: Ref.ObjectRef<String>,
    private val context: Context,
) : (String, Boolean) -> Any? {

    override fun invoke(data: String, failed: Boolean): Any? {
        if (failed) {
            section.requested = false
            return null
        }
        val frames = ArrayList<FrameItem>()
        try {
            val array = JSONArray(data)
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                val imageUrl = item.optString("imgSrc", item.optString("imageUrl"))
                if (imageUrl.isEmpty()) continue
                val rect = item.optJSONObject("rect")?.let {
                    FrameContentRect(
                        it.optDouble("x").toFloat(),
                        it.optDouble("y").toFloat(),
                        it.optDouble("width").toFloat(),
                        it.optDouble("height").toFloat()
                    )
                }
                frames.add(
                    FrameItem(
                        item.optString("id", item.optString("name")),
                        item.optBoolean("premium", false),
                        imageUrl,
                        if (WidgetSection.hasSize(rect)) rect else null
                    )
                )
            }
        } catch (e: Exception) {
            section.requested = false
            return null
        }
        Handler(Looper.getMainLooper()).post {
            section.items.clear()
            section.items.addAll(frames)
            section.loaded = true
            section.innerAdapter?.let { adapter ->
                @Suppress("UNCHECKED_CAST")
                val shown = adapter.extra as ArrayList<Any?>
                shown.clear()
                shown.addAll(frames)
                adapter.notifyDataSetChanged()
            }
        }
        return null
    }
}
