/*
 * Closes the banner on click. It notifies the SDK that loader.view is dismissed, then posts
 * rendered and close to the presenter from the callback holder. Finally it detaches the view from
 * its parent.
 */
package app.ad.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.zalsania.impl.RenderSdk;

public class AdDismissClickListener implements View.OnClickListener {

    @NonNull public final AdBannerLoader loader;

    public AdDismissClickListener(@NonNull final AdBannerLoader loader) {
        this.loader = loader;
    }

    @Override public void onClick(View v) {
        if (loader.view != null) {
            RenderSdk.getInstance().getViewEventHandler().onViewDismissed(loader.view);
        }

        BannerAdPresenter presenter = loader.callback != null
            && ((BannerAdPresenter.PresenterHolder) loader.callback).presenterRef != null
            ? ((BannerAdPresenter.PresenterHolder) loader.callback).presenterRef.get() : null;
        if (presenter != null) {
            BannerAdPresenter.invokePostRendered(presenter);
            BannerAdPresenter.invokePostClose(presenter);
        }
        // The parent is assumed to be a ViewGroup. A view that is already detached is left alone,
        // so a second click removes nothing.
        if (loader.view != null && loader.view.getParent() != null) {
            ((ViewGroup) loader.view.getParent()).removeView(loader.view);
        }
    }
}
