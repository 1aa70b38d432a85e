package app.work.constraints

import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet
import kotlinx.coroutines.flow.FlowCollector

/** Emits the first state in [values] that is not [ConstraintsMet], or [ConstraintsMet] when there is none. */
internal suspend fun combinedFlowCollector(collector: FlowCollector<ConstraintsState>, values: Array<ConstraintsState>) {
  // Earlier controllers win: for values [met, A, B], A is emitted and B is not.
  val first = values.firstOrNull { it != ConstraintsMet } ?: ConstraintsMet
  collector.emit(first)
}
