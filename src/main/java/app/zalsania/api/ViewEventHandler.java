/*
 * Declares handling of ad view events. onViewEvent ties an ad callback and position to a container
 * with a ViewEventCallback, and the other methods receive attach, detach and click notifications
 * for a view.
 */
package app.zalsania.api;

import android.view.View;

import androidx.annotation.NonNull;

import app.ad.sdk.core.AdResultCallbacks.ExposureListener.AdResultCallback;
import app.ads.sdk.core.result.view.ViewEventCallback;

public interface ViewEventHandler {

    void onViewEvent(
        @NonNull AdResultCallback callback,
        int adPosition,
        @NonNull View container,
        @NonNull ViewEventCallback listener
    );

    void onAttached(@NonNull View view);

    void onDetached(@NonNull View view);

    void onClick(@NonNull View container);
}
