// Stand-in for the ad-mediation SDK (not served here): a manager request, as the app fills it in.
package com.velvovik.internal.impl;

import ads.ManagerOptions;
import com.velvovik.internal.services.n_2;

public final class g_2 {
    /** the context service */
    public n_2 a;
    /** the manager id */
    public String b = "";
    /** whether an empty id may fall back to the demo one */
    public boolean c;
    /** the ad types, one AdType mask bit each */
    public int d;
    /** the manager's settings */
    public ManagerOptions f;
}
