// Stand-in for the ad-mediation SDK (not served here): its services, the verbose-log switch, the registry
// of managers by id, and the context service.
package com.velvovik.internal.services;

import android.content.Context;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class n_2 {
    /** verbose logging */
    public static boolean m = true;
    /** the managers by id */
    public static final Map<String, WeakReference<?>> v = new HashMap<>();

    private final Context context;

    private n_2(Context context) {
        this.context = context;
    }

    public static n_2 a(Context context) {
        return new n_2(context);
    }

    public Context b() {
        return context;
    }
}
