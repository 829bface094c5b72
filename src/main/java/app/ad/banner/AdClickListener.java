/*
 * Handles a click on the banner view. It first requires a valid loader, a host context and a
 * non-null view. It then tells the SDK the view is dismissed and lets the touch handler process
 * the click. The int that handler returns is passed to the presenter held by the loader's
 * callback, followed by the click post.
 */
package app.ad.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.zalsania.impl.RenderSdk;

public class AdClickListener implements View.OnClickListener {

    @NonNull public final AdBannerLoader loader;
    @Nullable public final View view;

    public AdClickListener(@NonNull AdBannerLoader loader, @Nullable View view) {
        this.loader = loader;
        this.view = view;
    }

    @Override public void onClick(View v) {
        if (loader.isInvalid()) {
            return;
        }

        // loader.presenter is non-null here because isInvalid already returned false.
        if (loader.presenter.getHostContext() == null) {
            return;
        }
        if (view == null) {
            return;
        }
        RenderSdk.getInstance().getViewEventHandler().onViewDismissed(view);
        int clickInfo = RenderSdk.getInstance().getTouchEventHandler().handleClick(view.getContext(), view, loader.presenter);

        // The presenter reached through the callback holder may differ from loader.presenter. It
        // is null when the callback or its reference is missing.
        BannerAdPresenter presenter = loader.callback != null
            && ((BannerAdPresenter.PresenterHolder) loader.callback).presenterRef != null
            ? ((BannerAdPresenter.PresenterHolder) loader.callback).presenterRef.get() : null;
        if (presenter != null) {
            BannerAdPresenter.invokeReportLoadResult(presenter, clickInfo);
            // 广告点击
            BannerAdPresenter.invokePostClick(presenter);
        }

    }
}
