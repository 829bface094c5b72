/*
 * Adapts a load task's results to loader.onResult, always passing loader.view as the view.
 */
package app.ad.banner;

import app.ad.load.AdLoadTask;

public class AdLoadCallbackAdapter implements AdLoadTask.AdResultCallback {

    public final AdBannerLoader loader;

    public AdLoadCallbackAdapter(AdBannerLoader loader) {
        this.loader = loader;
    }

    @Override public void onSuccess(long catId, String adsUrl, int adsPvid) {
        // adsUrl becomes adsId and adsPvid becomes errorCode. Failures pass the reason as adsId,
        // with code 0 for onFailed and 3 for onError.
        loader.onResult(loader.view, true, adsUrl, adsPvid);
    }

    @Override public void onFailed(String failReason) {
        loader.onResult(loader.view, false, failReason, 0);
    }

    @Override public void onError(String failReason) {
        loader.onResult(loader.view, false, failReason, 3);
    }
}
