package ads.dialog;

import android.view.View;

import u7c72u8836u9c45u77e1.u9b1au98b1.u8836u9c45u9f15.u8836u9c45u9f15.u9f98u9c45u7c72u7cf4u8c9cu9c45.AdDialogState;

public class DialogCloseListener implements View.OnClickListener {
    public final AdDialogState state;
    public DialogCloseListener(AdDialogState state) {
        this.state = state;
    }
    @Override
    public void onClick(View v) {
        if (state.dialog != null) {
            AdDialogState.setClosing(state, true);
            state.dialog.dismiss();
        }
    }
}
