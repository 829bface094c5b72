package ads.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.ads.sdk.core.impl.AdSdk;
import u7c72u8836u9c45u77e1.u9b1au98b1.u8836u9c45u9f15.u8836u9c45u9f15.u9f98u9c45u7c72u7cf4u8c9cu9c45.AdDialogState;

public class AdTouchListener implements View.OnTouchListener {
    public final ImageView imageView;

    /**
     * The state argument is not kept; only imageView is stored.
     */
    public AdTouchListener(AdDialogState state, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event is passed on with imageView, not the touched view v.
        AdSdk.RenderSdk.getInstance().getTouchEventHandler().handleTouch(imageView, event);
        // the event is not consumed, so the click handling still runs
        return false;
    }
}
