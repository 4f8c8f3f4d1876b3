// Moved from src/main/java/app/widget/ChannelSyncTask.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.widget

// first commit lines 15-16
import Ld.c_2
import Zd.y0

// first commit lines 38-50
    }

    /**
     * Fields are reused: key holds scope, extra holds fn, listKey holds buttonRenderer. i is not
     * stored.
     */
    constructor(scope: y0, fn: Function0<Unit>, onResult: (Any?) -> Any?, buttonRenderer: c_2, forceRefresh: Boolean, i: Int) {
        mode = 1
        this.key = scope
        this.extra = fn
        this.onResult = onResult
        this.listKey = buttonRenderer
        this.forceRefresh = forceRefresh

// first commit lines 153-160
            else -> {
                // Re-runs the composable with the given composer
                key as y0
                extra as Function0<Unit>
                listKey as c_2
                // In mode 1, p1 is the Composer and p2 is unused.
                ImageLoader.Content(key, extra, onResult, listKey, forceRefresh, p1 as Composer, 1)
            }
