/*
 * Receives the result of loading the ad image: on success it shows the drawable and tells the
 * state's listener that the ad view rendered; on failure it reports code 20027 to the render SDK's
 * event reporter and passes that code and message to the state.
 */
package ads.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.sdk.core.impl.AdSdk;
import ads.sdk.core.internal.interstitial.AdDialogState;
import app.ads.sdk.core.image.loader.AdImageCallback;

public class AdImageLoadListener implements AdImageCallback {
    public final ImageView imageView;
    public final AdDialogState state;

    public AdImageLoadListener(AdDialogState state, ImageView imageView) {
        this.state = state;
        this.imageView = imageView;
    }

    @Override
    public void onError(int code, String message, @Nullable Drawable error) {
        // Slot id and ad type are read from state.adInfo with no null check, so adInfo must be set
        // before an image load can fail.
        AdSdk.RenderSdk.getInstance().getEventReporter().reportError(
                state.adInfo.getAdData().getSlotId(),
                20027,
                state.adInfo.makeError("ad image load failed"),
                state.adInfo.getAdData().getAdType()
        );
        state.notifyError(20027, "ad image load failed");
    }

    @Override
    public void onSuccess(@NonNull Drawable resource) {
        imageView.setImageDrawable(resource);
        View view = state.adView;
        if (state.listener != null) {
            state.listener.onAdRenderSuccess(view);
        }
    }
}
