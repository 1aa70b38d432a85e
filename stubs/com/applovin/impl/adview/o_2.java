// Stand-in for the ad-mediation SDK (not served here): the task that makes an app-open handler's adapter
// and loads an ad through it with the kept callback.
package com.applovin.impl.adview;

import android.app.Activity;
import com.velvovik.adapters.admob.c_2;
import com.velvovik.internal.impl.b_2;

public final class o_2 implements Runnable {
    private final Activity activity;
    private final b_2 handler;

    public o_2(int kind, Activity activity, b_2 handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        c_2 adapter = new c_2();
        handler.c = adapter;
        adapter.e(activity, handler.f);
        handler.f = null;
    }
}
