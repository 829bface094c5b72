/*
 * Holds the shared state of one banner ad (presenter, callback, rendered view and loaded drawable)
 * that the listeners and callbacks in this package read and write. Load and render outcomes go
 * back to a presenter recovered from the callback, which must be a
 * BannerAdPresenter.PresenterHolder; if the holder's reference is null or its referent is gone,
 * the outcome is dropped silently.
 */
package app.ad.banner;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

public class AdBannerLoader {

    @Nullable public BannerAdPresenter presenter;
    /**
     * Every reader casts this to BannerAdPresenter.PresenterHolder, so assigning any other
     * Callback implementation makes those casts throw ClassCastException.
     */
    @Nullable public Callback callback;
    @Nullable public View view;
    @Nullable public Drawable drawable;

    // -- 构造器 --

    public AdBannerLoader(BannerAdPresenter presenter) {
        this.presenter = presenter;
    }

    // -- 工具 --

    // 实际使用时由 BannerAdPresenter.PresenterHolder 承载
    public interface Callback {}

    // 缺少 presenter、广告位或广告数据时视为无效
    public final boolean isInvalid() {
        // The presenter check comes first, so the slot and ad data getters are only called on a
        // non-null presenter.
        return presenter == null || presenter.getSlot() == null || presenter.getAdData() == null;
    }

    // -- 异常 --

    public void onLoadFailed(int errorCode, String errorInfo) {
        if (callback == null) {
            return;
        }
        // A null holder reference and a cleared referent both give null here, and the failure is
        // then not reported.
        BannerAdPresenter presenter = ((BannerAdPresenter.PresenterHolder) callback).presenterRef != null
            ? ((BannerAdPresenter.PresenterHolder) callback).presenterRef.get() : null;
        if (presenter != null) {
            BannerAdPresenter.invokePostRenderFailed(presenter, errorCode, errorInfo);
        }
    }

    // -- 广告成品 --

    public void onResult(@Nullable View view, boolean resultSuccessful, String adsId, int errorCode) {
        if (this.callback == null) {
            return;
        }
        BannerAdPresenter presenter = ((BannerAdPresenter.PresenterHolder) callback).presenterRef != null
            ? ((BannerAdPresenter.PresenterHolder) callback).presenterRef.get() : null;
        if (presenter == null) {
            return;
        }
        // Success reports a message event and then triggers exposure. Failure only reports a show
        // event, with the same adsId and errorCode arguments.
        if (resultSuccessful) {
            BannerAdPresenter.invokeReportMessageEvent(presenter, adsId, errorCode);
            BannerAdPresenter.triggerExposure(presenter);
        } else {
            BannerAdPresenter.invokeReportShowEvent(presenter, adsId, errorCode);
        }
    }

}
