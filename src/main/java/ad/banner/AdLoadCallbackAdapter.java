/*
 * Forwards each result callback to the slot's handleResult with its current view, a success flag,
 * the message and a code.
 */
package ad.banner;

import app.zalsania.impl.ad.result.AdResultCallbacks;
import splash.view.AdSlot;

public class AdLoadCallbackAdapter implements AdResultCallbacks.AdResultCallback {
    public final AdSlot host;

    public AdLoadCallbackAdapter(AdSlot adSlot){
        this.host = adSlot;
    }

    @Override
    public void onFailure(String failReason) {
        host.handleResult(host.view, false, failReason, 0);
    }

    @Override
    public void onSuccess(long appId, String s, int data) {
        host.handleResult(host.view, true, s, data);
    }

    @Override
    public void onError(String failReason) {
        // Errors pass 3 and failures pass 0; success forwards data and drops the app id.
        host.handleResult(host.view, false, failReason, 3);
    }
}
