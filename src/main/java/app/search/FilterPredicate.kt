/*
 * Predicate chosen by kind: kind 0 normalizes a String argument through WidgetUtils and tests
 * membership in values; other kinds pass values and the argument to Bh.a.
 */
package app.search

import com.inmobi.media.Bh
import com.inmobi.media.m4_2

import callbacks.ResultCallback
import app.ui.WidgetUtils

class FilterPredicate(val kind: Int, val values: Set<Any?>) : ResultCallback {
    override fun invoke(p1: Any?): Boolean {
        return when (kind) {
            0 -> values.contains(WidgetUtils.normalize(p1 as String))
            else -> Bh.a(values, p1 as m4_2)
        }
    }
}
