/*
 * Passes every touch to the SDK touch handler; the host slot given to the constructor is not kept.
 */
package ad.banner;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import app.zalsania.impl.ad.core.AdSdk;
import splash.view.AdSlot;

public class AdTouchListener implements View.OnTouchListener {
    public final View view;

    public AdTouchListener(final AdSlot host, View view){
        this.view = view;
    }

    // forwards the touch to the SDK without consuming it
    @SuppressLint("ClickableViewAccessibility")
    @Override public boolean onTouch(View v, MotionEvent event) {
        // The view stored at construction is reported, not the event's v.
        AdSdk.RenderSdk.getInstance().getTouchEventHandler().onTouchEvent(view, event);
        return false;
    }
}
