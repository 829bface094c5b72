/*
 * Callback contract for reporting a success id, a coded event message, or an error.
 */
package app.ad.sdk.core.AdResultCallbacks.AdBannerLoader;

public interface ActivationReporter {
    void reportSuccess(String adid);

    void reportEvent(long id, String message, int mode);

    void reportError(String error_detail);
}
