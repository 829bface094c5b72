/*
 * Drives one banner ad slot from load request to rendered view and relays its lifecycle events to
 * a caller-supplied AdEventListener. The constructor registers the presenter with the shared AdSdk
 * slot service. loadAd stamps the slot and hands it to that service, passing this object as both
 * presenter and AdLoadListener; onLoadSuccess then posts the success notice and createBannerView,
 * which builds the view inside a fresh AdBannerLoader. Each post method wraps its matching notify
 * method in a Runnable given to ThreadUtils.post, and the notify methods only log a warning when
 * they run off the main looper. The listener, slot and loader fields are shared state, and
 * releaseResources and notifyAdClosed clear parts of it.
 */
package app.ad.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.multi.R;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

import app.ad.sdk.core.callback.api.AdLoadListener;
import app.ad.sdk.core.callback.api.AdPresenter;
import app.ad.sdk.core.common.model.AdData;
import app.ad.sdk.core.common.report.ActivationReporter;
import app.location.DisplayUtils;
import app.ad.sdk.core.runtime.service.AdSdk;
import app.zalsania.api.ViewEventHandler;
import app.ad.sdk.core.util.log.ErrorLog;
import app.ad.sdk.core.util.misc.AppUtils;
import app.ad.sdk.core.util.misc.JsonUtils;
import app.ad.sdk.core.util.misc.ThreadUtils;

public class BannerAdPresenter implements AdLoadListener, AdPresenter {

    public JADSlot slot;
    /**
     * Holds the host context weakly, so getHostContext yields null once the context is collected
     * or when the constructor received null.
     */
    public WeakReference<Context> contextRef;
    /**
     * Cache of the last non-null ad returned by getAdData; it keeps its old value when the service
     * later has no ads.
     */
    public AdData adData;
    /**
     * Replaced on every createBannerView call and unlinked and cleared by releaseResources.
     */
    public AdBannerLoader loader;
    /**
     * Set by loadAd. notifyAdClosed and releaseResources set it to null, after which every notify
     * method skips the callback.
     */
    public AdEventListener listener;

    /**
     * A null context or slot is only logged and leaves the field null, while bindPresenter still
     * runs; later calls such as loadAd then take their null-slot branch.
     */
    public BannerAdPresenter(@NonNull Context context, @NonNull JADSlot slot) {
        if (context == null) {
            ErrorLog.error("Context can not be null !!!");
        } else {
            contextRef = new WeakReference<>(context);
        }
        if (slot == null) {
            ErrorLog.error("JADSlot can not be null !!!");
        } else {
            this.slot = slot;
            AdSdk.getInstance().getSlotConfig().setSlot(slot);
        }
        AdSdk.getInstance().getSlot().bindPresenter(this);
    }

    public Context getHostContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public JADSlot getSlot() {
        return slot;
    }

    /**
     * Builds a small error payload; with a null slot, ad type 5 and "slot is null" it holds pid
     * "", adt 5 and error "slot is null".
     */
    public String buildErrorJson(String error) {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "pid", slot != null ? slot.getSlotName() : "");
        JsonUtils.put(jsonObject, "adt", getAdType());
        JsonUtils.put(jsonObject, "error", error);
        return jsonObject.toString();
    }

    public final void loadAd(AdEventListener callback) {

        // Stored before the slot check so that the failure posted for a null slot still reaches
        // this callback.
        this.listener = callback;
        final String appId = AppUtils.getAppId();

        // A missing slot is reported with code 20033 and failed asynchronously; the slot service
        // is never asked to load.
        if (slot == null) {
            AdSdk.getInstance().getEventReporter().reportLoadError(appId,
                    20033,
                    buildErrorJson("slot is null"));

            postLoadFailed(20033, "slot is null");
            return;
        }
        slot.setAppId(appId);
        // Load time is the start point for networkTime in the later report methods.
        slot.setLoadTime(System.currentTimeMillis());
        slot.setAdType(getAdType());
        slot.setLoaded(false);
        // This object goes in as both the requesting presenter and the load listener, so results
        // arrive at onLoadSuccess or onLoadFailure.
        AdSdk.getInstance().getSlot().loadAd(this, slot, this);
    }

    /**
     * Releases the slot, detaches the view from the view event handler and cuts the loader's links
     * back to this presenter, so loader callbacks can no longer reach the listener.
     */
    public void releaseResources() {
        AdSdk.getInstance().getSlot().releaseSlot(this);

        if (loader != null) {
            if (loader.adView != null) {
                AdSdk.getInstance().getViewEventHandler().onDetached(loader.adView);
                loader.adView = null;
            }
            loader.adListener = null;
            loader.presenter = null;
            loader = null;
        }
        listener = null;
    }

    // Inflates the banner layout, sizes it from the slot and wires image, exposure, touch, click and close handling.
    public final void createBannerView() {
        loader = new AdBannerLoader(this);
        loader.adListener = new PresenterHolder(this);
        AdBannerLoader bannerLoader = loader;
        if (bannerLoader.isDestroyed()) {
            return;
        }
        // A collected or missing host context ends rendering with code 20039 before any inflation.
        if (bannerLoader.presenter.getHostContext() == null) {
            AdSdk.getInstance().getEventReporter().reportError(bannerLoader.presenter.getSlot().getSlotId(),
                    20039, "create ad view failed", bannerLoader.presenter.getSlot().getAdType());
            bannerLoader.notifyRenderFailure(20039, "create ad view failed");
            return;
        }
        bannerLoader.adView = LayoutInflater.from(bannerLoader.presenter.getHostContext())
                .inflate(R.layout.jad_banner_layout, null);
        if (bannerLoader.adView == null) {
            AdSdk.getInstance().getEventReporter().reportError(bannerLoader.presenter.getSlot().getSlotId(),
                    20039, "create ad view failed", bannerLoader.presenter.getSlot().getAdType());
            bannerLoader.notifyRenderFailure(20039, "create ad view failed");
            return;
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Layout size comes from the slot's width and height passed through DisplayUtils.dpToPx,
        // replacing WRAP_CONTENT.
        int width = (int) DisplayUtils.dpToPx(bannerLoader.presenter.getHostContext(),
                bannerLoader.presenter.getSlot().getWidth());
        int height = (int) DisplayUtils.dpToPx(bannerLoader.presenter.getHostContext(),
                bannerLoader.presenter.getSlot().getHeight());
        params.width = width;
        params.height = height;
        bannerLoader.adView.setLayoutParams(params);
        // Pairs with the onDetached call in releaseResources; exposure tracking is registered
        // right after on the same view.
        AdSdk.getInstance().getViewEventHandler().onAttached(bannerLoader.adView);
        ViewEventHandler viewEventHandler = AdSdk.getInstance().getViewEventHandler();
        BannerAdPresenter presenter = bannerLoader.presenter;
        viewEventHandler.trackExposure(presenter, presenter.getAdType(), bannerLoader.adView,
                new AdBannerLoader.ExposureCallback(bannerLoader));

        ImageView imageView = (ImageView) bannerLoader.adView.findViewById(R.id.jad_banner_image);
        // A drawable already held by the loader is shown directly; otherwise the image is fetched
        // from the ad data.
        Drawable drawable = bannerLoader.imageDrawable;
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else {
            AdBannerLoader.ImageViewTarget imageTarget = new AdBannerLoader.ImageViewTarget(bannerLoader, imageView);
            if (!bannerLoader.isDestroyed()) {
                BannerAdPresenter hostPresenter = bannerLoader.presenter;
                if (hostPresenter != null && hostPresenter.getHostContext() != null) {
                    String imageUrl;
                    // Uses only the first image URL, falling back to an empty string when there is
                    // no ad data or the list is empty.
                    if (bannerLoader.presenter.getAdData() != null
                            && bannerLoader.presenter.getAdData().getImageUrls() != null
                            && !bannerLoader.presenter.getAdData().getImageUrls().isEmpty()) {
                        imageUrl = bannerLoader.presenter.getAdData().getImageUrls().get(0);
                    } else {
                        imageUrl = "";
                    }
                    // No image URL fails rendering with code 20026, but only when a slot is
                    // present to report against.
                    if (TextUtils.isEmpty(imageUrl)) {
                        BannerAdPresenter slotPresenter = bannerLoader.presenter;
                        if (slotPresenter != null && slotPresenter.getSlot() != null) {
                            AdSdk.getInstance().getEventReporter().reportError(bannerLoader.presenter.getSlot().getSlotId(),
                                    20026, bannerLoader.presenter.buildErrorJson("ad image is null"),
                                    bannerLoader.presenter.getSlot().getAdType());
                            bannerLoader.notifyRenderFailure(20026, "ad image is null");
                        }
                    } else {
                        // Asynchronous load; ImageLoadCallback receives the result together with
                        // the target wrapping this image view.
                        AdSdk.getInstance().getImageLoader().load(bannerLoader.presenter.getHostContext(),
                                imageUrl, new AdBannerLoader.ImageLoadCallback(bannerLoader, imageTarget));
                    }
                }
            }
        }

        // The touch handler is attached before the touch and click listeners, and the view is made
        // clickable so clicks reach the listener.
        View adView = bannerLoader.adView;
        if (adView != null) {
            AdSdk.getInstance().getTouchHandler().attach(adView);
            adView.setClickable(true);
            adView.setOnTouchListener(new AdBannerLoader.TouchListener(bannerLoader, adView));
            adView.setOnClickListener(new AdBannerLoader.ClickListener(bannerLoader, adView));
        }

        View closeView = bannerLoader.adView.findViewById(R.id.jad_banner_close);
        // When the slot asks to hide close, the close view is gone and gets no click listener.
        if (bannerLoader.presenter.getSlot().isHideClose()) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new AdBannerLoader.CloseClickListener(bannerLoader));
        }
    }

    @NonNull
    public final ActivationReporter getAdLoader() {
        return AdSdk.getInstance().getSlot().getLoaderFor(this);
    }

    /**
     * This value is stamped on the slot and appears in error payloads, reports and log lines.
     */
    public int getAdType() {
        return 5;
    }

    /**
     * Sent as the platform field in every timing and event report.
     */
    public final int getPlatformType() {
        return 1;
    }

    public final void postClose() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                notifyAdClosed();
            }
        });
    }

    @UiThread
    public final void notifyAdClosed() {
        ErrorLog.info("seven_back=====onAdCloseCallback====TYPE=" + getAdType());
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ErrorLog.info("seven_back===" + "thread error!!");
        }
        if (listener != null) {
            listener.onClose();
        }
        listener = null;
    }

    public final void postLoadSuccess() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                notifyLoadSuccess();
            }
        });
    }

    public final void notifyLoadSuccess() {
        // Does nothing when no listener is set, for example after releaseResources.
        if (listener != null) {
            listener.onLoadSuccess();
        }
    }

    public final void postCreateBannerView() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                createBannerView();
            }
        });
    }

    /**
     * Code and message are captured as finals for the posted Runnable.
     */
    public final void postLoadFailed(final int code, final String message) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(code, message);
            }
        });
    }

    /**
     * Reports the failed slot and substitutes "ad load failed!" for an empty message, but only
     * while a listener is set.
     */
    public final void notifyLoadFailed(final int code, String message) {
        if (listener != null) {
            if (slot != null) {
                AdSdk.getInstance().getSlot().reportLoadFailed(slot);
            }
            message = TextUtils.isEmpty(message) ? "ad load failed!" : message;
            listener.onLoadFailure(code, message);
        }
    }

    public final void postRendered(final View view) {
        // Render time is stamped on the calling thread before the callback is posted, so the
        // timing excludes the posting delay.
        reportRenderTiming();
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                notifyRendered(view);
            }
        });
    }

    @UiThread
    public final void notifyRendered(View adView) {
        ErrorLog.info("seven_back=====onAdRenderCallback====TYPE=" + getAdType());
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ErrorLog.error("seven_back===" + "thread error!!");
        }
        if (listener == null) {
            ErrorLog.info("ad listener is null when render callback");
            return;
        }
        if (adView != null) {
            // Detach from any previous parent before handing the view to the listener.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // The view handed over always has no parent, so the caller can add it to its own
            // container.
            listener.onRenderSuccess(adView);
            return;
        }
        if (slot != null) {
            AdSdk.getInstance().getEventReporter().reportError(slot.getSlotId(),
                    20023, "ad view is null", slot.getAdType());
        }

        listener.onRenderFailure(20023,
                "ad view is null");
    }

    public final void postRenderFailed(final int error, final String errorMsg) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                notifyRenderFailed(error, errorMsg);
            }
        });
    }

    @UiThread
    public final void notifyRenderFailed(int code, String error) {
        ErrorLog.info("seven_back=====onAdRenderFailedCallback====TYPE=" + getAdType()
                + ",code=" + code + ",error=" + error);
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ErrorLog.info("seven_back===" + "thread error!!");
        }
        if (listener != null) {
            listener.onRenderFailure(code, TextUtils.isEmpty(error) ? "ad render failed!" : error);
        }
    }

    public final void postClick() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                notifyClicked();
            }
        });
    }

    @UiThread
    public final void notifyClicked() {
        ErrorLog.info("seven_back=====onAdClickCallback====TYPE=" + getAdType());
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ErrorLog.info("seven_back===" + "thread error!!");
        }
        if (listener != null) {
            listener.onClick();
        }
    }

    public final void postExposure() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                notifyExposure();
            }
        });
    }

    @UiThread
    public final void notifyExposure() {
        ErrorLog.info("seven_back=====onAdShowedCallback====TYPE=" + getAdType());
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ErrorLog.info("seven_back===" + "thread error!!");
        }
        if (listener != null) {
            listener.onExposure();
        }
    }

    /**
     * Gives the loader a weak route back to the presenter so the loader alone does not keep it
     * alive.
     */
    public static class PresenterHolder implements AdBannerLoader.AdListener {

        public WeakReference<BannerAdPresenter> presenterRef;

        public PresenterHolder(BannerAdPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }
    }

    /**
     * Refreshes the cache from the first entry of the service's ad list; with a null or empty list
     * or a null first entry it returns the previous cache, null if nothing was ever cached.
     */
    public AdData getAdData() {
        List<AdData> result = AdSdk.getInstance().getSlot().getAdList(this);
        if (result != null && !result.isEmpty() && result.get(0) != null) {
            adData = result.get(0);
            return adData;
        }
        return adData;
    }

    @Override
    public void onLoadFailure(int code, String message) {
        postLoadFailed(code, message);
    }

    @Override
    public void onLoadSuccess() {
        postLoadSuccess();
        postCreateBannerView();
    }

    /**
     * Stamps the result time and derives durations from it; with create 1000, load 1200, show 1300
     * and result 1500 it sends process 500, network 300 and no-cache 200.
     */
    public final void reportLoadTiming() {
        if(slot == null){
            return ;
        }
        slot.setResultTime(System.currentTimeMillis());
        long processTime = slot.getResultTime() - slot.getCreateTime();
        long networkTime = slot.getResultTime() - slot.getLoadTime();
        long noCacheReqTime = slot.getResultTime() - slot.getShowTime();
        AdSdk.getInstance().getEventReporter().reportLoadTiming(slot.getSlotId(), slot.getSlotName(), getAdType(), slot.getPrice(),
                slot.getAdType(), getPlatformType(), -1, processTime, networkTime, noCacheReqTime,
                0, 100);
    }

    public final void reportLoadResult(final int result) {
        // A result of -2 is not reported at all.
        if(result == -2){
            return;
        }
        if(slot == null){
            return ;
        }
        slot.setResultTime(System.currentTimeMillis());
        long processTime = slot.getResultTime() - slot.getCreateTime();
        long networkTime = slot.getResultTime() - slot.getLoadTime();
        long noCacheReqTime = slot.getResultTime() - slot.getShowTime();
        AdSdk.getInstance().getEventReporter().reportLoadResult(slot.getSlotId(), slot.getSlotName(), getAdType(), slot.getPrice(),
                slot.getAdType(), getPlatformType(), result, processTime, networkTime, noCacheReqTime,
                0, 100,-1, 0);
    }

    /**
     * Stamps the click time and measures from it: process is click minus create time, network is
     * click minus load time.
     */
    public final void reportMessageEvent(String customize,final int result) {

        if(slot == null){
            return ;
        }
        slot.setClickTime(System.currentTimeMillis());
        long processTime = slot.getClickTime() - slot.getCreateTime();
        long networkTime = slot.getClickTime() - slot.getLoadTime();
        AdSdk.getInstance().getEventReporter().reportMessageEvent(slot.getSlotId(), slot.getSlotName(), getAdType(), slot.getPrice(),
                slot.getAdType(), getPlatformType(), result, processTime, networkTime,
                0, 100,-1, customize);
    }

    /**
     * Stamps the show time that reportLoadTiming and reportLoadResult later subtract, and sends
     * through the same reporter method as reportMessageEvent.
     */
    public final void reportShowEvent(String customize,final int result) {
        if(slot == null){
            return ;
        }
        slot.setShowTime(System.currentTimeMillis());
        long processTime = slot.getShowTime() - slot.getCreateTime();
        long networkTime = slot.getShowTime() - slot.getLoadTime();
        AdSdk.getInstance().getEventReporter().reportMessageEvent(slot.getSlotId(), slot.getSlotName(), getAdType(), slot.getPrice(),
                slot.getAdType(), getPlatformType(), result, processTime, networkTime,
                0, 100,-1,customize);
    }

    /**
     * Render duration is measured from slot creation to now; the final field is always sent as 0.
     */
    public final void reportRenderTiming() {
        if(slot == null){
            return ;
        }
        slot.setRenderTime(System.currentTimeMillis());
        long processTime = slot.getRenderTime() - slot.getCreateTime();
        AdSdk.getInstance().getEventReporter().reportRenderTiming(slot.getSlotId(), slot.getSlotName(), getAdType(), slot.getPrice(),
                slot.getAdType(), getPlatformType(), processTime, 0L);
    }

}
