// Stand-in for the push SDK's entry point (OneSignal, not served here): the SDK object, made on first use.
package push;

import com.onesignal.internal.c_2;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class PushSdk {
    public static final Lazy<c_2> lazyImpl = LazyKt.lazy(c_2::new);

    private PushSdk() {
    }
}
