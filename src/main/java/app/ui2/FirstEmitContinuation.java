/*
 * Continuation for a ValueCollector.emit call. On resume it saves the result, sets the resumption
 * flag in label and calls emit again, passing itself and a null value.
 */
package app.ui2;

import continuation.ContinuationBase;
import coroutine.Completion;
import flows.ValueCollector;

public final class FirstEmitContinuation extends ContinuationBase {
    public Object result;
    public int label;
    public final ValueCollector collector;

    public FirstEmitContinuation(ValueCollector collector, Completion completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        // The null value and this continuation go back to the collector, and whatever emit returns
        // is passed on unchanged.
        return this.collector.emit(null, this);
    }
}
