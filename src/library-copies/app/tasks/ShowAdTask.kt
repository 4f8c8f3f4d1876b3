// Moved from src/main/java/app/tasks/ShowAdTask.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.tasks

// first commit lines 9-11
import com.inmobi.media.Fl
import kotlin.jvm.internal.K
import org.xmlpull.v1.XmlPullParser

// first commit lines 33-52
    constructor(parser: XmlPullParser, owner: Fl, first: K, second: K) : this(
        Mode.PARSE_OWNER_REF,
        parser,
        owner,
        first,
        second
    )

    /**
     * This differs from the other parse constructor only in parameter order. Both store owner in
     * callback and first in host.
     */
    constructor(parser: XmlPullParser, first: K, owner: Fl, second: K) : this(
        Mode.PARSE_REF_OWNER,
        parser,
        owner,
        first,
        second
    )


// first commit lines 54-65
        Mode.PARSE_REF_OWNER -> Fl.a(
            source as XmlPullParser,
            host as K,
            callback as Fl,
            state as K
        )
        Mode.PARSE_OWNER_REF -> Fl.a(
            source as XmlPullParser,
            callback as Fl,
            host as K,
            state as K
        )

// first commit lines 108-109
        PARSE_REF_OWNER,
        PARSE_OWNER_REF,
