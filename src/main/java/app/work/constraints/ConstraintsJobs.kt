/*
 * Launches constraint tracking in a scope whose parent is a new Job, and returns that job to the
 * caller. Cancelling it stops the collecting coroutine, which in turn removes the controller
 * callbacks.
 */
package app.work.constraints

import androidx.work.Logger
import app.core.WorkSpec
import app.engine.ConstraintSet
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Starts tracking the constraints of a work spec on the given dispatcher.
 */
object ConstraintsJobs {
  val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")

  fun createConstraintsJob(
      constraintSet: ConstraintSet,
      trackers: WorkSpec,
      dispatcher: CoroutineDispatcher,
      listener: ConstraintsListener
  ): CompletableJob {
    val job = Job()
    val scope = CoroutineScope(dispatcher + job)
    // launch returns at once. Collection keeps running on the dispatcher until the job is
    // cancelled.
    scope.launch { constraintsFlowBuilder(constraintSet, trackers, listener) }
    return job
  }
}
