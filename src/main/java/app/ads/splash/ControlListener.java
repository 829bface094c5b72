package app.ads.splash;

/**
 * canLoad lets the listener decide whether a load may go ahead.
 */
public interface ControlListener {
    void onLoaded(int count);

    void onFailed(AdError error, int type);

    void onRequestSent();
    boolean canLoad();
}
