/*
 * Builds the three-argument callback chosen by selector. Selector 0 returns a Boolean computed
 * from the response's d().a value. Any other selector returns a VIEW intent aimed at the
 * com.android.vending package. That intent carries a Play details URL for the given package name,
 * plus an optional referrer.
 */
package app.bridge

import Cc.g0_2
import android.content.Intent
import android.net.Uri

public class RetryOrPlayStoreLambda(
    @JvmField val selector: Int,
) :
    Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? {
        @Suppress("UNCHECKED_CAST", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "KotlinRedundantDiagnosticSuppress")
        when (selector) {
            0 -> {
                val it = p1 as g0_2
                val context = p2 as Fc.b_2
                val response = p3 as Gc.a_2
                // p1 and p2 are cast but not read. The result is true only for values from 500 to
                // 599 inclusive, so 503 gives true and 499 or 600 give false.
                return response.d().a in 500..599
            }
            else -> {
                val packageName = p1 as String
                val referrer = p2 as String?
                val callerId = p3 as String
                return Intent("android.intent.action.VIEW").apply {
                    setPackage("com.android.vending")
                    // A null referrer adds nothing to the URL. A referrer of "abc" appends
                    // "&referrer=abc" after the id parameter.
                    val referrerParam = referrer?.let {
                        "&referrer=$it"
                    }.orEmpty()
                    data = Uri.parse("https://play.google.com/d?id=$packageName$referrerParam")
                    putExtra("overlay", true)
                    putExtra("callerId", callerId)
                }
            }
        }
    }
}
