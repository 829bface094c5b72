/*
 * Capability that is always unsupported: isSupported returns false, and checkSupport sends an
 * "Unsupported" error to a non-null callback.
 */
package app.ads.splash;

public class NoOpAdCapability implements AdCapability {
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void checkSupport(AdResultCallback callback) {
        if (callback == null) return;
        AdException2 error = new AdException2("Unsupported");
        callback.onError(error);
    }
}
