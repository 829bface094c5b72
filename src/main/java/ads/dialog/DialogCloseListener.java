/*
 * Dismisses the state's dialog when clicked, first passing true to AdDialogState.setClosing, where
 * AdClickHandler passes false.
 */
package ads.dialog;

import android.view.View;

import ads.sdk.core.internal.interstitial.AdDialogState;

public class DialogCloseListener implements View.OnClickListener {
    public final AdDialogState state;
    public DialogCloseListener(AdDialogState state) {
        this.state = state;
    }
    @Override
    public void onClick(View v) {
        // With no dialog set, the click does nothing and setClosing is not called.
        if (state.dialog != null) {
            AdDialogState.setClosing(state, true);
            state.dialog.dismiss();
        }
    }
}
