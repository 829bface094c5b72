/*
 * Holds the activity, container, ad settings, enabled flag and listener given at construction, and
 * answers page lifecycle callbacks by changing the int state field or dropping the activity
 * reference.
 */
package app.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class AdSplashController implements PageCallbacks {
    public Activity activity;
    public ViewGroup container;
    public AdConfig adConfig;
    public boolean enabled;
    public int state;
    public AdListener listener;

    public AdSplashController(Activity activity, AdConfig adConfig, ViewGroup container, View window, boolean enabled, AdListener listener) {
        this.activity = activity;
        // Keeps the object returned by getConfig(), not the argument itself.
        this.adConfig = adConfig.getConfig();
        this.container = container;
        this.enabled = enabled;
        this.listener = listener;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onPause() {
        // onResume and reset both set state back to 0.
        state = 2;
    }

    @Override
    public void destroy() {
        activity = null;
    }

    @Override
    public void onResume() {
        state = 0;
    }

    @Override
    public void reset() {
        state = 0;
    }
}
