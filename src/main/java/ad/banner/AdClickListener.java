/*
 * Handles a click on a registered ad view. It first checks that the slot is not finished and has
 * ad info. It then records the view with the SDK's view event handler and lets the touch handler
 * turn the click into an action code. Last, it passes that action to the slot's load listener if
 * the listener can still be reached.
 */
package ad.banner;

import android.view.View;

import app.zalsania.impl.ad.core.AdSdk;
import splash.view.AdLoadListener;
import splash.view.AdSlot;

import java.lang.ref.WeakReference;

public class AdClickListener implements View.OnClickListener {
    public final AdSlot host;
    public final View view;

    public AdClickListener(AdSlot host, View view){
        this.host = host;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (host.isFinished()) return;
        if (host.listener == null || host.listener.getInfo() == null) return;

        if (view == null) return; // no view is registered

        AdSdk.RenderSdk.getInstance().getViewEventHandler().trackView(view);
        // The action returned here is what performClick receives, so the dispatch has to run
        // before the load listener is notified.
        final int action = AdSdk.RenderSdk.getInstance().getTouchEventHandler()
                .dispatchClick(view.getContext(), view, host.listener);
        AdSlot.AdEventListener adListener = host.adListener;
        if (adListener != null) {
            // the slot's listener only holds the load listener weakly
            AdLoadListener.WeakListener weakListener = (AdLoadListener.WeakListener) adListener;
            WeakReference<AdLoadListener> reference = weakListener.listenerRef;
            if (reference != null && reference.get() != null) {
                AdLoadListener loadListener = weakListener.listenerRef.get();
                loadListener.performClick(action);
                loadListener.onClicked();
            }
        }
    }
}
