/*
 * Callback that receives a touch event together with a target x and y position.
 */
package app.ads.splash;

import android.view.MotionEvent;

public interface TouchCallback {
    void onTouch(MotionEvent ev, int targetX, int targetY);
}
