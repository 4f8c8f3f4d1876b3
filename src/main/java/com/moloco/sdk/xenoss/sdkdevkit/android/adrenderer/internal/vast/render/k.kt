package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sytenia.R
import views.ViewFinder

/**
 * Fifteen views of one layout, each kept as a plain View that the owner casts to what it needs.
 * The settings rows build it from their own lookups; the record music views inflate
 * view_record_music_widget through [a], where the slots are a album art, b arm, c artist, d dimmer,
 * e background, f controls, g/h/i the three buttons, j side image, k record stage, l disc,
 * m track info, n noise overlay and o title.
 */
class k(
    @JvmField val a: View,
    @JvmField val b: View,
    @JvmField val c: View,
    @JvmField val d: View,
    @JvmField val e: View,
    @JvmField val f: View,
    @JvmField val g: View,
    @JvmField val h: View,
    @JvmField val i: View,
    @JvmField val j: View,
    @JvmField val k: View,
    @JvmField val l: View,
    @JvmField val m: View,
    @JvmField val n: View,
    @JvmField val o: View,
) {
    companion object {
        private val RECORD_IDS = intArrayOf(
            R.id.music_avatar_image, R.id.logo_image, R.id.title_text, R.id.music_divider,
            R.id.icon_image, R.id.button_layout, R.id.music_back_button, R.id.menu_button,
            R.id.music_close_button, R.id.music_widget_image, R.id.frame_layout, R.id.music_disc_icon,
            R.id.header_layout, R.id.badge_image, R.id.subtitle_text,
        )

        /**
         * Inflates view_record_music_widget and adds it to [parent]; a missing child throws
         * NullPointerException naming the first absent id.
         */
        @JvmStatic
        fun a(inflater: LayoutInflater, parent: ViewGroup): k {
            val root = inflater.inflate(R.layout.view_record_music_widget, parent, false)
            parent.addView(root)
            val views = RECORD_IDS.map { id ->
                ViewFinder.findChildViewById<View>(id, root)
                    ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            }
            return k(
                views[0], views[1], views[2], views[3], views[4], views[5], views[6], views[7],
                views[8], views[9], views[10], views[11], views[12], views[13], views[14],
            )
        }
    }
}
