/*
 * Handles a click on the ad image: it passes false to AdDialogState.setClosing, where
 * DialogCloseListener passes true, forwards the click through the render SDK to the state's
 * listener, then dismisses the dialog and reports the close for the clicked view.
 */
package ads.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import app.ads.sdk.core.impl.AdSdk;
import ads.sdk.core.internal.interstitial.AdDialogState;

public class AdClickHandler implements View.OnClickListener {
    public final AdDialogState state;
    public final ImageView imageView;

    public AdClickHandler(AdDialogState state, ImageView imageView) {
        this.state = state;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        AdDialogState.setClosing(state, false);
        // Without both the ad view, whose Context the SDK needs, and the ad info, the click is not
        // forwarded, but the dialog is still dismissed and the close reported.
        if (state.adView != null && state.adInfo != null) {
            AdSdk.RenderSdk.getInstance().getViewEventHandler().prepare(state.adView);
            int actionType = AdSdk.RenderSdk.getInstance().getTouchEventHandler().handleClick(state.adView.getContext(), imageView, state.adInfo);
            if (state.listener != null) {
                state.listener.onAdClicked(imageView, actionType);
            }
        }
        Dialog dialog = state.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        AdSdk.RenderSdk.getInstance().getTouchEventHandler().reportClose(v);
    }
}
