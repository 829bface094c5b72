/*
 * Closes an ad slot on click. The slot's view is recorded with the SDK, and the load listener, if
 * it can still be reached, is released and then destroyed. Finally the view is detached from its
 * parent ViewGroup.
 */
package ad.banner;

import android.view.View;
import android.view.ViewGroup;

import app.zalsania.impl.ad.core.AdSdk;
import splash.view.AdLoadListener;
import splash.view.AdSlot;

import java.lang.ref.WeakReference;

public class AdCloseListener implements View.OnClickListener {
    public final AdSlot host;

    public AdCloseListener(AdSlot host){
        this.host = host;
    }

    @Override public void onClick(View v) {
        AdSdk.RenderSdk.getInstance().getViewEventHandler().trackView(host.view);
        AdSlot.AdEventListener adListener = host.adListener;
        if (adListener != null) {
            // the slot's listener only holds the load listener weakly
            AdLoadListener.WeakListener weakListener = (AdLoadListener.WeakListener) adListener;
            WeakReference<AdLoadListener> reference = weakListener.listenerRef;
            if (reference != null && reference.get() != null) {
                AdLoadListener loadListener = weakListener.listenerRef.get();
                loadListener.release();
                loadListener.destroy();
            }
        }
        // Detaching runs even when no listener is attached, so the view leaves the layout whether
        // or not cleanup ran. A null view, or a parent that is not a ViewGroup, skips this step.
        if (host.view != null && host.view.getParent() != null &&
                host.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) host.view.getParent()).removeView(host.view);
        }
    }
}
