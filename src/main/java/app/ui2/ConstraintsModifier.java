/*
 * Layout modifier that publishes the constraints it is measured with and lets callers suspend
 * until a suitable value shows up. measure_3p2s80s stores each incoming constraints value in
 * constraintsState, then measures the child with those same constraints and reports the child's
 * own size. awaitFirst reads that shared flow through a SelectorFlow, so it can finish only after
 * a measure pass has published a value that SelectorFlow accepts. The remaining Modifier and
 * intrinsic methods hand off to shared helpers and add no state of their own.
 */
package app.ui2;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.IntrinsicMeasurable;
import androidx.compose.ui.layout.IntrinsicMeasureScope;
import androidx.compose.ui.layout.LayoutModifier;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.unit.Constraints;

import flows.SelectorFlow;
import functions.FoldOperation;
import functions.Predicate;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import request.SizeContinuation;
import sizing.SizeSource;

public final class ConstraintsModifier implements SizeSource, LayoutModifier {
    /**
     * Starts at ConstraintsDefaults.INITIAL and is overwritten on every measure pass, so it always
     * holds the most recent constraints.
     */
    public final MutableStateFlow constraintsState = StateFlowKt.MutableStateFlow(Constraints.box_impl(ConstraintsDefaults.INITIAL));

    @Override
    public final Object awaitFirst(SizeContinuation continuation) {
        // Suspends until the first constraints value that SelectorFlow in mode 2 lets through. If
        // one is already in the state flow, it may return at once.
        return FlowKt.first(new SelectorFlow(this.constraintsState, 2), continuation);
    }

    @Override
    public final boolean all(Predicate predicate) {
        // The Modifier chain methods below pass this object to shared helpers, so it acts as a
        // single element in the chain.
        return androidx.compose.ui.b_2.a(this, predicate);
    }

    @Override
    public final boolean any(Predicate predicate) {
        return androidx.compose.ui.b_2.b(this, predicate);
    }

    @Override
    public final Object foldIn(Object initial, FoldOperation operation) {
        return androidx.compose.ui.b_2.c(this, initial, operation);
    }

    @Override
    public final Object foldOut(Object initial, FoldOperation operation) {
        return androidx.compose.ui.b_2.d(this, initial, operation);
    }

    @Override
    public final int maxIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, IntrinsicMeasurable intrinsicMeasurable, int width) {
        // The intrinsic queries go to shared helpers; they do not touch constraintsState.
        return androidx.compose.ui.layout.e_2.a(this, intrinsicMeasureScope, intrinsicMeasurable, width);
    }

    @Override
    public final int maxIntrinsicWidth(IntrinsicMeasureScope intrinsicMeasureScope, IntrinsicMeasurable intrinsicMeasurable, int height) {
        return androidx.compose.ui.layout.e_2.b(this, intrinsicMeasureScope, intrinsicMeasurable, height);
    }

    @Override
    public final MeasureResult measure_3p2s80s(MeasureScope measure, Measurable measurable, long constraints) {
        // This is published before the child is measured, so anything waiting in awaitFirst sees
        // the constraints for this pass even if measuring fails.
        this.constraintsState.setValue(Constraints.box_impl(constraints));
        Placeable placeable = measurable.measure_BRTryo0(constraints);
        // The layout takes exactly the child's measured width and height, and placement is handed
        // to PlaceAction, which holds the measured placeable.
        return MeasureScope.q(measure, placeable.getWidth(), placeable.getHeight(), null, new PlaceAction(placeable), 4, null);
    }

    @Override
    public final int minIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, IntrinsicMeasurable intrinsicMeasurable, int width) {
        return androidx.compose.ui.layout.e_2.c(this, intrinsicMeasureScope, intrinsicMeasurable, width);
    }

    @Override
    public final int minIntrinsicWidth(IntrinsicMeasureScope intrinsicMeasureScope, IntrinsicMeasurable intrinsicMeasurable, int height) {
        return androidx.compose.ui.layout.e_2.d(this, intrinsicMeasureScope, intrinsicMeasurable, height);
    }

    @Override
    public final Modifier then(Modifier other) {
        return androidx.compose.ui.a_2.a(this, other);
    }
}
