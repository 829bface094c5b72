/*
 * Sends messages to the Android debug log under a fixed tag, only while enabled is true.
 */
package app.ads.splash;

import android.util.Log;

public final class DebugLog {
    public static boolean enabled = false;

    public static void log(Object data) {
        if (!enabled) return;
        if (data == null) {
            data = "<null>";
        }
        Log.d("OAID", data.toString());
    }
}
