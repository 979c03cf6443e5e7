// Stand-in for Google's support library (com.android.support:support-v4): hands on to the
// framework's runtime permission request.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Needs API 23, unlike the support library's version.
        activity.requestPermissions(permissions, requestCode);
    }
}
