// Stand-in for the OneSignal push SDK (not served here): initialisation and the notification-permission
// request, which answers with the permission's current state.
package com.onesignal.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import push.PermissionCallback;

public final class c_2 {
    private static final String TAG = "OneSignal";
    private Context context;
    public final Notifications notifications = new Notifications();

    public void initWithContext(Context context, String appId) {
        this.context = context;
        Log.i(TAG, "initWithContext " + appId);
    }

    public final class Notifications {
        public void requestPermission(boolean fallbackToSettings, PermissionCallback callback) {
            Log.i(TAG, "requestPermission fallbackToSettings=" + fallbackToSettings);
            // No prompt shows, unlike OneSignal; the current state answers.
            callback.onResult(context != null && context.checkSelfPermission("android.permission.POST_NOTIFICATIONS")
                    == PackageManager.PERMISSION_GRANTED);
        }
    }
}
