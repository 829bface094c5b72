/*
 * Unregisters itself from the stored view as soon as that view is detached from its window, so it
 * acts on at most one detach; attach events are ignored.
 */
package app.exposure;

import android.view.View;

public class DetachListener implements View.OnAttachStateChangeListener {
    public final View attachedView;

    public DetachListener(ExposureTracker tracker, View view) {
        this.attachedView = view;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        View attachedView = this.attachedView;
        if (attachedView != null) {
            attachedView.removeOnAttachStateChangeListener(this);
        }

    }
}
