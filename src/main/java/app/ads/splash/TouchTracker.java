/*
 * Records where a touch on an ad view began, and passes each later touch event with the ad's index
 * to TouchReporter, using the source view's context.
 */
package app.ads.splash;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import app.ads.touch.TouchPoint;

public class TouchTracker implements TouchCallback {
    public View source;
    public int adIndex;
    public TouchPoint touchPoint;

    public TouchTracker(View source, int adIndex, MotionEvent ev) {
        this.source = source;
        this.adIndex = adIndex;
        touchPoint = new TouchPoint(source);
        // Only the X coordinate of the starting event is copied into the TouchPoint.
        touchPoint.downX = ev.getX();
    }

    @Override
    public void onTouch(MotionEvent ev, int action, int count) {
        if (touchPoint != null) {
            Context context = source.getContext();
            TouchReporter.report(context, touchPoint, ev, adIndex, action, count);
        }
    }
}
