/*
 * Declares handling for a container view's pre-draw, touch and detach events. measureTouch returns
 * an int computed from a context, the container and an ad callback. RenderSdk defaults this to
 * TouchGestureHandler.
 */
package app.zalsania.api;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.ad.sdk.core.AdResultCallbacks.ExposureListener.AdResultCallback;

public interface TouchEventHandler {

    void onPreDraw(@NonNull View container);

    void onTouch(@NonNull View container, @NonNull MotionEvent event);

    void onDetach(@NonNull View container);

    int measureTouch(
        @NonNull Context context,
        @NonNull View container,
        @NonNull AdResultCallback callback
    );
}
