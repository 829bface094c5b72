/*
 * Receives the outcome of an ad image load. On failure it reports error code 20027 with the slot
 * id and ad id, then passes the same code to loader.onLoadFailed. On success it hands the drawable
 * to the optional ValueCallback, such as AdImageValueCallback, and then calls exposure on the
 * holder's presenter with loader.view.
 */
package app.ad.banner;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ad.image.AdImageCallback;
import app.zalsania.impl.RenderSdk;

public class AdImageLoadHandler implements AdImageCallback {

    @NonNull public final AdBannerLoader loader;
    @Nullable public final ValueCallback callback;

    public AdImageLoadHandler(@NonNull AdBannerLoader loader, @Nullable ValueCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override public void onError(int retryTimes, String errorMsg, @Nullable Drawable defDrawable) {
        // Without a slot the error cannot be reported, so nothing happens at all, not even
        // onLoadFailed. retryTimes and defDrawable are never used.
        if (loader.presenter == null || loader.presenter.getSlot() == null) {
            return;
        }

        // 上报图片加载失败 (20027)
        RenderSdk.getInstance().getEventReporter().reportError(loader.presenter.getSlot().getSlotId(), 20027,
            loader.presenter.buildErrorJson("ad image load failed"), loader.presenter.getSlot().getAdId());
        // 广告加载失败
        loader.onLoadFailed(20027, "ad image load failed");
    }

    @Override public void onSuccess(@NonNull Drawable drawable) {
        if (callback != null) {
            callback.onReceiveValue(drawable);
        }

        // loader.view may still be null and is passed to invokeExposure unchanged. The drawable
        // was already delivered above, before exposure.
        final View contentView = loader.view;
        BannerAdPresenter presenter = loader.callback != null
            && ((BannerAdPresenter.PresenterHolder) loader.callback).presenterRef != null
            ? ((BannerAdPresenter.PresenterHolder) loader.callback).presenterRef.get() : null;
        if (presenter != null) {
            BannerAdPresenter.invokeExposure(presenter, contentView);
        }

    }
}
