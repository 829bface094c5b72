/*
 * Forwards each touch on the banner to the SDK touch handler without consuming it. The loader
 * argument is accepted but not stored.
 */
package app.ad.banner;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.zalsania.impl.RenderSdk;

public class AdTouchListener implements View.OnTouchListener {

    @NonNull public final View view;

    public AdTouchListener(@NonNull final AdBannerLoader loader, @NonNull final View view) {
        this.view = view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override public boolean onTouch(View v, MotionEvent event) {
        RenderSdk.getInstance().getTouchEventHandler().handleTouch(view, event);
        // Returning false leaves the event unconsumed, so the view's click listeners still receive
        // it.
        return false;
    }
}
