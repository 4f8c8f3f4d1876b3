/*
 * Defers a call to Fl.b when mode is 0, or to Fl.a for any other mode value, passing the stored
 * parser, owner and holder.
 */
package app.tasks

import com.inmobi.media.Fl
import kotlin.jvm.internal.K
import org.xmlpull.v1.XmlPullParser

class ParserCallable(
    private val parser: XmlPullParser,
    private val owner: Fl,
    private val holder: K,
    private val mode: Int
) : () -> Any? {
    override operator fun invoke(): Any? = when(mode) {
        0 -> Fl.b(parser, owner, holder)
        else -> Fl.a(parser, owner, holder)
    }
}
