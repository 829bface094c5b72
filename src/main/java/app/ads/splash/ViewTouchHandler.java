/*
 * Touch callback bound to one view and a position. On each touch, it passes the view's context, a
 * TouchPoint made from that view, the event and the position to TouchReporter.report.
 */
package app.ads.splash;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import app.ads.app.TouchPoint;

public class ViewTouchHandler implements TouchCallback {

   public View view;

   public TouchPoint tracker;

   public int position;

   public ViewTouchHandler(View v, int pos) {
       this.view = v;
       this.position = pos;
       this.tracker = new TouchPoint(v);
   }

   @Override
   public void onTouch(MotionEvent event, int scene, int viewTag) {
       if (tracker != null) {
           Context context = view.getContext();
           TouchReporter.report(context, tracker, event, position);
       }
   }
}
