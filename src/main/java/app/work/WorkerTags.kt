/*
 * Exposes one constant tag string as a static field for Java callers.
 */
package app.work

import androidx.work.s_2

object WorkerTags {
    @JvmField
    val TAG: String = s_2.f("ConstraintTrkngWrkr")
}
