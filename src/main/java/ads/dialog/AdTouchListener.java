/*
 * Passes each touch on the ad image to the render SDK's touch handler, always using the stored
 * image view rather than the view v the event arrived on.
 */
package ads.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.ads.sdk.core.impl.AdSdk;
import ads.sdk.core.internal.interstitial.AdDialogState;

public class AdTouchListener implements View.OnTouchListener {
    public final ImageView imageView;

    public AdTouchListener(AdDialogState state, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AdSdk.RenderSdk.getInstance().getTouchEventHandler().handleTouch(imageView, event);
        // the event is not consumed, so the click handling still runs
        return false;
    }
}
