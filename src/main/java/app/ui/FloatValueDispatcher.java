/*
 * Turns a slider float into a Long through x9.a_2.a0 and hands it to the stored callback; mode
 * decides which of the two entry points forwards.
 */
package app.ui;

import core.DivContainerView;
import app.div.bindings.DivBindingLambda;
import widgets.SliderView;

public final class FloatValueDispatcher {

    public final int mode;
    public final SliderBinder binding;
    public final v9.c_2 callback;

    public FloatValueDispatcher(
            SliderBinder binding,
            DivContainerView view,
            SliderView slider,
            DivBindingLambda callback,
            int mode) {
        this.mode = mode;
        this.binding = binding;
        this.callback = callback;
    }

    private final void applyBoxedFloat(Float f) {
    }

    private final void applyFloat(float f) {
    }

    /**
     * Only mode 0 forwards here; a null Float becomes 0L without reaching a0, and getClass throws
     * NullPointerException when binding is null.
     */
    public final void dispatchFloat(Float f) {
        switch (this.mode) {
            case 0:
                this.binding.getClass();
                Long l = f != null ? x9.a_2.a0(f.floatValue()) : 0L;
                this.callback.invoke(l);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards only when mode is not 0, the mirror image of dispatchFloat, so each dispatcher
     * reacts to just one entry point.
     */
    public final void dispatchPrimitive(float f) {
        switch (this.mode) {
            case 0:
                break;
            default:
                this.binding.getClass();
                Long l = x9.a_2.a0(f);
                this.callback.invoke(l);
                break;
        }
    }
}
