/*
 * Defines the contract a banner ad implements, covering view placement, lifecycle and playback
 * settings, and lookups of type and price from an AdEventInfo.
 */
package app.ads.splash;

import android.view.View;
import android.view.ViewGroup;

public interface AdBanner {
    void attachTo(ViewGroup parent);

    View getView();

    boolean isValid(String state);

    void pause();

    void resume();

    void setRefreshInterval(int millis);

    void destroy();

    void show();

    void setMuted(boolean state);

    String getAdType(AdEventInfo info);

    String getPrice(AdEventInfo info);

    boolean hasFeature(String state);
}
