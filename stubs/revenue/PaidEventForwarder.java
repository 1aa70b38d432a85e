// Stand-in for the ad-mediation SDK (not served here): forwards an ad's paid events to its handler; the
// stand-in ad pays nothing, so there is nothing to forward.
package revenue;

import com.velvovik.adapters.admob.c_2;
import com.velvovik.internal.impl.b_2;

public final class PaidEventForwarder {
    public PaidEventForwarder(int kind, c_2 adapter, b_2 handler) {
    }
}
