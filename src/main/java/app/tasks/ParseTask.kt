/*
 * Captures the arguments for one of two Fl.a overloads and runs that call later when invoked as a
 * zero-argument function. Each public constructor records a Mode along with its arguments, and
 * invoke uses that mode to cast the shared holder and target fields back to the types that
 * constructor accepted.
 */
package app.tasks

import com.inmobi.media.Fl
import java.io.Serializable
import java.util.ArrayList
import kotlin.jvm.internal.K
import kotlin.jvm.internal.O_2
import org.xmlpull.v1.XmlPullParser

class ParseTask private constructor(
    private val mode: Mode,
    private val parser: XmlPullParser,
    private val owner: Fl,
    private val items: ArrayList<*>,
    private val holder: Serializable?,
    private val target: Serializable?
): () -> Any? {
    constructor(
        parser: XmlPullParser,
        owner: Fl,
        items: ArrayList<*>,
        holder: O_2,
        target: ArrayList<*>
    ): this(Mode.PARSE_LISTS, parser, owner, items, holder, target)
    constructor(
        parser: XmlPullParser,
        owner: Fl,
        target: K,
        holder: K,
        items: ArrayList<*>
    ): this(Mode.PARSE_REFS, parser, owner, items, holder, target)

    /**
     * These casts match for objects built through the public constructors, because each mode is
     * set only together with arguments of the matching types.
     */
    override operator fun invoke(): Any? = when(mode) {
        Mode.PARSE_LISTS -> Fl.a(
            parser,
            owner,
            items,
            holder as O_2,
            target as ArrayList<*>
        )
        Mode.PARSE_REFS -> Fl.a(
            parser,
            owner,
            target as K,
            holder as K,
            items
        )
    }

    private enum class Mode {
        PARSE_LISTS,
        PARSE_REFS
    }
}
