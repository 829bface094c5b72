/*
 * Mutable event record handed to AdListener.dispatchMessage. Each setter returns this, so several
 * fields can be set in one chained expression.
 */
package app.ads.splash;

import java.util.List;

public class AdEvent {

    /**
     * Event code. MediaEventDispatcher maps codes 50 to 58 to listener callbacks and ignores any
     * other code.
     */
    public int what;

    public List<AdViewFactory> ads;

    public int retries;

    public int flags;

    public long startTime;

    public long endTime;

    /**
     * Starts as a fresh AdError, so an error event carries a non-null payload unless
     * setPayload(null) is called.
     */
    public AdError payload = new AdError();

    public AdConfig config;

    public AdViewFactory callback;

    public List<ViewHost> views;

    public AdEvent() {

    }

    public AdEvent setWhat(int value) {
        this.what = value;
        return this;
    }

    public AdEvent setAds(List<AdViewFactory> ads) {
        this.ads = ads;
        return this;
    }

    public AdEvent setPayload(AdError payload) {
        this.payload = payload;
        return this;
    }

    public AdEvent setEndTime(long time) {
        this.endTime = time;
        return this;
    }

    public AdEvent setConfig(AdConfig config) {
        this.config = config;
        return this;
    }

    public AdEvent setCallback(AdViewFactory cb) {
        this.callback = cb;
        return this;
    }

    public AdEvent setViews(List<ViewHost> views) {
        this.views = views;
        return this;
    }

    public AdEvent setStartTime(long time) {
        this.startTime = time;
        return this;
    }
}
