/*
 * Listener for video playback: ready, start, pause, resume, complete and release, plus progress,
 * volume and click callbacks.
 */
package app.ads.splash;

import android.view.View;

public interface VideoCallback {
    void onProgressChanged(int progress, long position, long duration);

    void onVideoClick(View view);

    void onVideoComplete();

    void onVideoPause();

    void onVideoReady();

    void onVideoRelease();

    void onVideoResume();

    void onVideoStart();

    void onVolumeChanged(int volume);
}
