/*
 * Connects one slider thumb to Long values in both directions: setValue pushes a Long into the
 * thumb as a float, and bindListener registers a FloatValueDispatcher that sends thumb changes
 * back as a Long. Mode 0 drives the secondary thumb, and every other mode drives the main thumb.
 */
package app.ui;

import core.DivContainerView;
import app.div.bindings.DivBindingLambda;
import variables.ValueCallbacks;
import widgets.SliderView;

public final class RangeSliderBinder implements ValueCallbacks {

    public final int mode;
    public final SliderView target;
    public final SliderBinder binding;
    public final DivContainerView owner;

    public RangeSliderBinder(SliderView target, SliderBinder binding, DivContainerView owner, int mode) {
        this.mode = mode;
        this.target = target;
        this.binding = binding;
        this.owner = owner;
    }

    @Override
    public final void setValue(Object obj) {
        switch (this.mode) {
            case 0:
                Long l = (Long) obj;
                // A null Long stays null for the secondary thumb, while the main-thumb branch
                // turns null into 0.0f; long to float rounds above 2^24, so 16777217 becomes
                // 16777216.0f.
                Float f = l != null ? Float.valueOf((float) l.longValue()) : null;
                this.target.setThumbSecondaryValue(f, false, true);
                break;
            default:
                Long l2 = (Long) obj;
                float f2 = l2 != null ? (float) l2.longValue() : 0.0f;
                this.target.setThumbValue(f2, false, true);
                break;
        }
    }

    @Override
    public final void bindListener(DivBindingLambda listener) {
        switch (this.mode) {
            case 0:
                // The dispatcher gets this binder's mode, so it forwards through dispatchFloat in
                // mode 0 and through dispatchPrimitive otherwise.
                FloatValueDispatcher dispatcher = new FloatValueDispatcher(this.binding, this.owner, this.target, listener, 0);
                this.target.listeners.add(dispatcher);
                break;
            default:
                FloatValueDispatcher dispatcher2 = new FloatValueDispatcher(this.binding, this.owner, this.target, listener, 1);
                this.target.listeners.add(dispatcher2);
                break;
        }
    }
}
