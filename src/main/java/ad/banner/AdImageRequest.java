/*
 * Receives the result of loading an ad image for a slot. On failure it reports error 20027 with
 * the ad's code id and request id, and passes the same error to the slot. On success it hands the
 * drawable to the optional value callback, then binds the slot's current view through the weakly
 * held load listener.
 */
package ad.banner;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.zalsania.impl.ad.core.AdSdk;
import app.zalsania.impl.ad.image.loader.AdImageCallback;
import splash.view.AdLoadListener;
import splash.view.AdSlot;

import java.lang.ref.WeakReference;

public class AdImageRequest implements AdImageCallback {
    public final AdSlot slot;
    public final ValueCallback callback;

    public AdImageRequest(AdSlot slot, ValueCallback callback) {
        this.slot = slot;
        this.callback = callback;
    }

    @Override
    public void onError(int error, String message, @Nullable Drawable drawable) {
        // Without a listener that carries ad info, a failure is dropped: nothing is reported and
        // the slot is not told.
        if (slot.listener != null && slot.listener.getAdInfo() != null) {
            AdSdk.RenderSdk.getInstance().getEventReporter().report(slot.listener.getAdInfo().getCodeId(), 20027,
                    slot.listener.toErrorMessage("ad image load failed"),
                    slot.listener.getAdInfo().getRequestId());
            slot.notifyError(20027, "ad image load failed");
        }
    }

    @Override
    public void onSuccess(@NonNull Drawable drawable) {
        // The callback runs first, so with ImageViewCallback the slot's drawable is already set
        // when the view is bound.
        if (callback != null) callback.onReceiveValue(drawable);
        final View view = slot.view;
        AdSlot.AdEventListener adListener = slot.adListener;
        if (adListener != null) {
            // the slot's listener only holds the load listener weakly
            AdLoadListener.WeakListener weakListener = (AdLoadListener.WeakListener) adListener;
            WeakReference<AdLoadListener> reference = weakListener.listenerRef;
            if (reference != null && reference.get() != null) {
                weakListener.listenerRef.get().bindView(view);
            }
        }
    }
}
