/*
 * Collects bitmaps from asynchronous icon loads in one of two modes set by the constructor. In
 * mode 0, all callbacks of a batch share one list and one counter. Each result is appended, and
 * the callback that brings the counter to total passes the finished list to the activity and then
 * to the dialog handler. In mode 1, a non-null bitmap fills one slot of a list held inside a Ref,
 * and follow-up work is then always posted to the main thread.
 */
package com.sytenia.ui.create

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.callbacks.ActionRunnable
import app.tasks.TaskQueue as CodecCallbacks
import com.sytenia.R
import com.sytenia.entity.WidgetDesigns
import graphics.DrawableUtils
import java.io.Serializable
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class IconLoadCallback : (Any?) -> Unit {
    /**
     * A value of 0 selects the batch branch in invoke, and any other value selects the slot
     * branch.
     */
    private val kind: Int
    private val list: Serializable?
    private val context: Context?
    private val target: Any?
    private val total: Int
    private val callback: Any?

    constructor(
        list: ArrayList<Any?>,
        activity: CreateIconsetActivity,
        counter: Ref.IntRef,
        total: Int,
        callback: CreateIconsetDialogHandler,
    ) {
        kind = 0
        this.list = list as Serializable
        context = activity as Context?
        target = counter
        this.total = total
        this.callback = callback
    }

    constructor(
        designsRef: Ref.ObjectRef<*>,
        index: Int,
        context: Context,
        designs: WidgetDesigns,
        completion: CodecCallbacks,
    ) {
        kind = 1
        list = designsRef as Serializable
        // In this mode, total holds the slot index rather than a count.
        total = index
        this.context = context
        target = designs
        callback = completion
    }

    override fun invoke(result: Any?) {
        if (kind != 0) {
            val designsRef = list as Ref.ObjectRef<*>
            val designs = target as WidgetDesigns?
            val completion = callback as CodecCallbacks?

            val bitmap = result as Bitmap?
            if (bitmap != null) {
                @Suppress("UNCHECKED_CAST")
                val list = designsRef.element as MutableList<Any?>
                // The slot must already exist in the list, and a null result leaves its old value
                // in place.
                list[total] = bitmap
            }

            Handler(Looper.getMainLooper()).post(
                ActionRunnable(
                    designsRef,
                    context,
                    designs,
                    completion,
                    25,
                ),
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val list = list as ArrayList<Any?>
            val activity = context as CreateIconsetActivity
            val counter = target as Ref.IntRef
            val callback = callback as CreateIconsetDialogHandler

            // Fall back to the placeholder icon when loading failed
            val bitmap = result as Bitmap? ?: run {
                DrawableUtils.toBitmap(activity.getDrawable(R.drawable.noaction1x)!!)
            }

            // Bitmaps are appended in arrival order, which may differ from the order the loads
            // were requested.
            list.add(bitmap)

            counter.element++
            if (counter.element == total) {
                activity.onIconsLoaded(list)
                callback.invoke(list)
            }
        }
    }
}
