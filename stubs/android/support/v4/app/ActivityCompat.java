// Stand-in for the support library's ActivityCompat, which no reachable registry serves.
// Only the member that the app calls, handed on to the framework's Activity.
package android.support.v4.app;

import android.app.Activity;

/**
 * Always forwards, unlike the support library, which answers itself below API 23.
 */
public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
