package app.ad.sdk.core.AdResultCallbacks.ExposureListener;

import androidx.annotation.Nullable;

/**
 * A listener for ad load results.
 */
public interface LoadResultListener {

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
