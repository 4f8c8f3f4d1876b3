/*
 * Static helpers for widget code: URL templates, null checks that throw NullPointerException,
 * per-view disposable holders kept as view tags, filling unset text-style fields with defaults,
 * and recognizing media-store URIs. getViewDisposables lazily attaches one holder per view.
 * disposeViewBindings iterates the views derived from a starting view and releases each holder's
 * entries in reverse. mergeTextStyle takes a style and a layout direction and returns a copy with
 * null or sentinel fields replaced and paragraph alignment resolved against that direction.
 */
package app.widget.util

import B0.k
import B0.l
import B4.E_2
import D0.c_2
import Dd.h_2
import H0.e_2
import H0.m_2
import H0.n_2
import I0.i_2
import Ld.p_2
import O8.u0_2
import android.net.Uri
import android.view.View
import c0.C_2
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.R
import e0.f_2
import app.viewtree.U_2
import app.widget.util.b_2
import r0.l0_2
import w0.o_2
import w0.q_2
import w0.u_2

object WidgetUtils {
    /**
     * Templates for String.format with one %s placeholder; groupQueryLink instead ends ready for a
     * value to be appended.
     */
    const val shopItemUrl = "https://site.example/shop/i/%s"
    const val groupUrl = "https://site.example/g/%s"
    const val japaneseGroupUrl = "https://site.example/ja/g/%s"
    const val groupLink = "https://go.site.example/group"
    const val groupQueryLink = "https://go.site.example/group/?c="

    @JvmStatic
    fun checkProvidesNonNull(result: Any?) {
        // Throws with a fixed message; any non-null value passes with no effect.
        if (result == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
    }
    @JvmStatic
    fun checkNotNullWithMessage(reference: Any?, errorMessageTemplate: String, vararg errorMessageArgs: Any?) {
        if (reference == null) {
            // The message is formatted only on failure and follows String.format rules, so the
            // template uses % specifiers.
            throw NullPointerException(errorMessageTemplate.format(*errorMessageArgs))
        }
    }

    @JvmStatic
    fun getViewDisposables(view: View): b_2 {
        // The first call on a view creates and tags a new holder; later calls return that same
        // instance.
        var disposables = view.getTag(R.id.view_disposables) as b_2?
        if (disposables == null) {
            disposables = b_2()
            view.setTag(R.id.view_disposables, disposables)
        }
        return disposables
    }

    @JvmStatic
    fun disposeViewBindings(view: View) {
        val viewIterator = u0_2.I(u0_2.Q(U_2(view, null)).b as h_2 as p_2)
        while (viewIterator.hasNext()) {
            // getViewDisposables also attaches an empty holder to any view that lacks one; entries
            // are never removed here, so a second call repeats every release.
            val listeners = getViewDisposables(viewIterator.next() as View).a
            // Released in reverse order of registration
            for (index in listeners.lastIndex downTo 0) {
                (listeners[index] as l0_2).a.c()
            }
        }
    }

    @JvmStatic
    fun mergeTextStyle(style: u_2, direction: i_2): u_2 {
        val spanStyle = style.a
        // Each span field that is null, or equal to the sentinel checked beside it, takes a
        // fallback; for example a null d becomes B0.j_2(0) and a null e becomes k(1).
        val resolvedSpanStyle = o_2(
            if (spanStyle.a == m_2.a) w0.p_2.e.invoke() as n_2 else spanStyle.a,
            if (F_2.L(spanStyle.b)) q_2.a else spanStyle.b,
            spanStyle.c ?: l.e,
            B0.j_2(spanStyle.d?.a ?: 0),
            k(spanStyle.e?.a ?: 1),
            spanStyle.f ?: B0.p_2.a,
            spanStyle.g ?: "",
            if (F_2.L(spanStyle.h)) q_2.b else spanStyle.h,
            H0.b_2(spanStyle.i?.a ?: 0.0f),
            spanStyle.j ?: H0.o_2.d,
            spanStyle.k ?: c_2.a.x(),
            if (spanStyle.l == c0.o_2.j) q_2.c else spanStyle.l,
            spanStyle.m ?: H0.k.c,
            spanStyle.n ?: C_2.e,
            spanStyle.o ?: f_2.b
        )
        val paragraphStyle = style.b
        val alignment = paragraphStyle.b
        // A missing alignment, or the direction-dependent value 3, is resolved against the layout direction
        val alignmentValue = if (alignment == null || alignment.a != 3) {
            if (alignment == null) {
                when (direction.ordinal) {
                    0 -> 1
                    1 -> 2
                    else -> throw E_2(19, false)
                }
            } else {
                alignment.a
            }
        } else {
            when (direction.ordinal) {
                0 -> 4
                1 -> 5
                else -> throw E_2(19, false)
            }
        }
        // The rebuilt paragraph style always passes null as its fifth argument and fills a null d
        // or g with defaults.
        return u_2(
            resolvedSpanStyle,
            w0.j_2(
                H0.j_2(paragraphStyle.h),
                H0.l(alignmentValue),
                if (F_2.L(paragraphStyle.c)) w0.k.a else paragraphStyle.c,
                paragraphStyle.d ?: H0.p_2.d,
                null,
                H0.i_2(paragraphStyle.i),
                e_2(paragraphStyle.j),
                paragraphStyle.g ?: H0.q_2.c
            ),
            0
        )
    }

    @JvmStatic
    fun isMediaStoreUri(uri: Uri?): Boolean {
        // The literals are compared first, so a null scheme or authority gives false instead of
        // throwing; only the scheme content together with the authority media matches.
        return uri != null && "content" == uri.getScheme() && "media" == uri.getAuthority()
    }
}
