package app.ad.sdk.core.AdResultCallbacks.ExposureListener;

import androidx.annotation.Nullable;

/**
 * A tracker for ad load results.
 */
public interface EventTracker {

    /**
     * Ad load success.
     */
    void onLoadSuccess();

    /**
     * Ad load failure.
     *
     * @param errorCode    error code
     * @param errorMessage error message
     */
    void onLoadFailure(int errorCode, @Nullable String errorMessage);
}
