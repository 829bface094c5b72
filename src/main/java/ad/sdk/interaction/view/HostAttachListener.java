package ad.sdk.interaction.view;

import android.view.View;

/**
 * Forwards view attach and detach events to the held reporter.
 */
public class HostAttachListener implements View.OnAttachStateChangeListener {

    public final ActivationReporter holder;

    /**
     * Holder is unchecked here; a null holder throws on the first attach or detach event.
     */
    public HostAttachListener(ActivationReporter holder) {
        this.holder = holder;
    }

    @Override public void onViewAttachedToWindow(View v) { holder.onHostAttached(); }
    @Override public void onViewDetachedFromWindow(View v) { holder.onHostDetached(); }
}
