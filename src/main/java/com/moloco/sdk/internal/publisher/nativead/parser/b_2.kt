package com.moloco.sdk.internal.publisher.nativead.parser

import android.content.Context
import com.sytenia.ui.create.EditWidgetActivity

/**
 * The editor's channel row action (MultiTypeRowAdapter, kind 1): its button and its card both open
 * the YouTube channel picker of the editing screen [context].
 */
class b_2(private val context: Context, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> (context as EditWidgetActivity).launchYoutubePicker()
        }
    }
}
