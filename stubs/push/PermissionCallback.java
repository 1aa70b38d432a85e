// Stand-in for the push SDK's answer to a notification-permission request: logs whether it is granted.
package push;

import android.util.Log;

public class PermissionCallback {
    public void onResult(boolean granted) {
        Log.i("OneSignal", "notification permission " + (granted ? "granted" : "not granted"));
    }
}
