// Stand-in for the ad-mediation SDK (not served here): runs a task on the main thread.
package com.velvovik.sdk.base;

import android.os.Handler;
import android.os.Looper;

public final class a_2 {
    private static final Handler main = new Handler(Looper.getMainLooper());

    private a_2() {
    }

    public static void e(Runnable task) {
        main.post(task);
    }
}
