package app.ads.splash;

/**
 * canPause lets the listener decide whether pausing is allowed.
 */
public interface ControlListener {
    void onSeek(int percent);

    void onStateChanged(AdError error, int type);

    void onStop();
    boolean canPause();
}
