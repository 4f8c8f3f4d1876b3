// Stand-in for WorkManager's old WorkConstraintsTrackerImpl (renamed package), which the registry's WorkManager no longer has.
package constraints

import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.model.WorkSpec

/** Checks the constraints of the work specs it tracks, through WorkManager's tracker. */
class ConstraintsTracker(trackers: Trackers, private val callback: Any?) {
    private val tracker = WorkConstraintsTracker(trackers)
    private var specs: List<WorkSpec> = emptyList()

    /** Tracks [workSpecs] from now on, in place of the earlier ones. */
    fun replace(workSpecs: List<WorkSpec>) {
        specs = workSpecs
    }

    /** True when the tracked spec with [workSpecId] has all its constraints met. */
    fun areAllConstraintsMet(workSpecId: String): Boolean {
        val spec = specs.firstOrNull { it.id == workSpecId } ?: return false
        return tracker.areAllConstraintsMet(spec)
    }
}
