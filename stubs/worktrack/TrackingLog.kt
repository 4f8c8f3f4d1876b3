// Stand-in for WorkManager's old ConstraintTrackingWorker log tag (renamed package), which the registry's WorkManager no longer has.
package worktrack

import androidx.work.s_2

/** The log tag of the constraint-tracking worker. */
object TrackingLog {
    @JvmField
    val TAG: String = s_2.f("ConstraintTrkngWrkr")
}
