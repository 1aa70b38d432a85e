/*
 * Each applicable controller becomes a callback flow. combineTransform emits only after every flow
 * has produced a state, then reduces the latest states through combinedFlowCollector, so one unmet
 * constraint outweighs any number of met ones. distinctUntilChanged stops the listener from seeing
 * the same state twice in a row.
 */
package app.work.constraints

import app.core.WorkSpec
import app.engine.ConstraintSet
import app.work.controllers.ConstraintCallback
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Tracks the constraints of [spec] with the controllers of [constraintSet] that apply to it and hands every
 * distinct combined state to [listener].
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal suspend fun constraintsFlowBuilder(
    constraintSet: ConstraintSet,
    spec: WorkSpec,
    listener: ConstraintsListener
) {
  val controllers =
      constraintSet.items.filter { controller -> controller.hasConstraint(spec) }.map { controller ->
        callbackFlow<ConstraintsState> {
          val callback = ConstraintCallback(controller, this)
          controller.addCallback(callback)
          // The callback is removed only when this flow's collector is cancelled or the channel
          // closes. Cancelling the tracking job therefore detaches every registered callback.
          awaitClose { controller.removeCallback(callback) }
        }
      }

  combineTransform<ConstraintsState, ConstraintsState>(*controllers.toTypedArray()) { values ->
        combinedFlowCollector(this, values)
      }
      .distinctUntilChanged()
      .collect(ConstraintsStateCollector(listener, spec))
}
