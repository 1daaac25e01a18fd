package app.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

class AppHelper {
    static int overlayMode;

    static void logMessage(String message) {
        Log.i("AppHelper", message);
    }

    /** A debuggable build runs on a listed (test) device and gets test ads. */
    static boolean isDeviceListed(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
