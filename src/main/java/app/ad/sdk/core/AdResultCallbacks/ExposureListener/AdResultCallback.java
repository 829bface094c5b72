/*
 * Empty marker interface declaring no methods for implementers to provide.
 */
package app.ad.sdk.core.AdResultCallbacks.ExposureListener;

public interface AdResultCallback {

}
