package app.ads.splash;

import android.util.Log;

/**
 * Static logging switch for media-cache messages. enabled starts false, so nothing is written
 * until it is set.
 */
public final class MediaCacheLog {

    public static boolean enabled = false;

    /**
     * The tag argument is ignored here, in logError and in logWarn, which always log under the
     * fixed tag. logDebug is the only method that uses its tag argument.
     */
    public static void logInfo(String tag,String content){
        if(enabled) {
            Log.i("LX_SDK_MEDIA_CACHE", content);
        }
    }


    public static void info(String message) {
        logInfo("LX_SDK_MEDIA_CACHE", message);
    }

    public static void error(String message) {
        logError("LX_SDK_MEDIA_CACHE", message);
    }

    /**
     * This passes the fixed tag, so its output matches the other shortcuts.
     */
    public static void debug(String message) {
        logDebug("LX_SDK_MEDIA_CACHE", message);
    }


    public static void logError(String tag,String content){
        if(enabled){
            Log.e("LX_SDK_MEDIA_CACHE", content);
        }
    }

    public static void logDebug(String tag,String content){
        if(enabled) {
            Log.d(tag, content);
        }
    }

    public static void logWarn(String tag,String content){
        if(enabled) {
            Log.w("LX_SDK_MEDIA_CACHE", content);
        }
    }

    public static void warn(String message) {
        logWarn("LX_SDK_MEDIA_CACHE", message);
    }

}
