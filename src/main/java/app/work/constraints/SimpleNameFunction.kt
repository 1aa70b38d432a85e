/*
 * Maps a constraint controller to the simple name of its runtime class, not of its declared type.
 */
package app.work.constraints

import androidx.work.impl.constraints.controllers.ConstraintController

internal object SimpleNameFunction : (ConstraintController) -> String {
  override fun invoke(p1: ConstraintController): String {
    return p1.javaClass.getSimpleName()
  }
}
