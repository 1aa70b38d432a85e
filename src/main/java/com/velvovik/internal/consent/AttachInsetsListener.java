/*
 * Listener that, on its first attach to a window, unregisters itself, reads the static field
 * b0_2.a and passes the view to N_2.c. Both branches of the attach switch run the same steps, so
 * kind changes nothing there. The detach callback does nothing for any kind.
 */
package com.velvovik.internal.consent;

import android.view.View;

import androidx.core.view.N_2;
import androidx.core.view.b0_2;

import java.util.WeakHashMap;

public final class AttachInsetsListener implements View.OnAttachStateChangeListener {
    /**
     * Chooses the switch branch in both callbacks; kind 0 and every other value currently behave
     * the same.
     */
    public final int kind;

    public AttachInsetsListener(int kind) {
        this.kind = kind;
    }

    private final void onFirstKindDetached(View view) {}

    private final void onSecondKindDetached(View view) {}

    // Requests insets once the view is attached, then stops listening.
    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (kind){
                    case 0:{
                        // Removing itself first means the listener fires once per registration,
                        // even if the view later detaches and reattaches.
                        view.removeOnAttachStateChangeListener(this);
                        // Loads b0_2 so its static state is set up
                        WeakHashMap map = b0_2.a;
                        N_2.c(view);
                        return;
                    }
            default: {
                view.removeOnAttachStateChangeListener(this);
                WeakHashMap map = b0_2.a;
                N_2.c(view);
                return;
            }
    }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Case 0 falls through into case 1, and both are empty, so detaching has no effect for any
        // kind.
        switch (kind){
            case 0:{

            }
            case 1: {

            }
        }
    }
}
