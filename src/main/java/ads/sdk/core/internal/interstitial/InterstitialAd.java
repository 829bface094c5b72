/*
 * Coordinates one interstitial ad between the SDK's render provider, its event reporter and the
 * app's listener. The constructor binds the slot and attaches to the render provider, and
 * setListener stamps the slot and starts rendering with this object as the callback. Provider
 * callbacks (load, render, click, close) first send timing or error reports from the calling
 * thread, then post the matching listener call to the main thread through MainHandler. A
 * successful load also posts initDialog, which inflates the interstitial layout, wires the close
 * button and image handlers, and starts loading the first image URL. The shared state is the
 * listener, slot, cached adData and dialogState; showDialog only works once initDialog has set
 * dialogState.
 */
package ads.sdk.core.internal.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.multi.R$id;
import com.jd.ad.sdk.multi.R$layout;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

import ads.sdk.core.internal.callback.ad.AdActionListener;
import ads.sdk.core.internal.callback.ad.RenderCallback;
import ads.dialog.AdClickHandler;
import ads.dialog.AdImageLoadListener;
import ads.dialog.AdTouchListener;
import ads.dialog.DialogCloseListener;
import ads.sdk.core.internal.model.ad.AdData;
import ads.sdk.core.internal.model.monitor.RenderMonitor;
import ads.sdk.core.internal.service.impl.AdSdk;
import ads.sdk.core.internal.text.MessageBuilder;
import ads.sdk.core.internal.util.common.AdBannerLoader;
import ads.sdk.core.internal.util.common.JsonUtils;
import ads.sdk.core.internal.util.common.MainHandler;
import ads.sdk.core.internal.util.log.ErrorLog;

/***
 * 插屏广告与广告内部交互处理类
 */
public class InterstitialAd implements RenderCallback, AdActionListener,
        AdDialogState.Callback {
    /**
     * Held weakly and left null when the constructor got a null context, so getContext returns
     * null in both that case and after collection.
     */
    public WeakReference<Context> contextRef;
    /**
     * Cache that getAdData refreshes from the render provider; it keeps its previous value when
     * the provider list is null, empty or has a null first entry.
     */
    public AdData adData;
    public JADSlot slot;
    /**
     * Every dispatch method checks this for null and then skips the listener call.
     */
    public InterstitialAdListener listener;
    /**
     * Set only by initDialog on the main thread; until then showDialog does nothing and
     * onCloseButtonClick skips the close report.
     */
    public AdDialogState dialogState;


    /**
     * A null context or slot is only logged and the object is still built and attached to the
     * render provider, so every later method must cope with a null contextRef or slot. The context
     * is held weakly so this ad does not keep an Activity alive.
     */
    public InterstitialAd(@NonNull Context context, @NonNull JADSlot slot) {
        if (context == null) {
            ErrorLog.error("Context can not be null !!!");
        } else {
            this.contextRef = new WeakReference<>(context);
        }
        if (slot == null) {
            ErrorLog.error("JADSlot can not be null !!!");
        } else {
            this.slot = slot;
            // The slot is bound to the slot config before attach so the provider sees a configured
            // slot.
            AdSdk.getInstance().getSlotConfig().bindSlot(slot);
        }
        // Attach runs even when the context or slot was null.
        AdSdk.getInstance().getRenderProvider().attach(this);
    }

    /**
     * These static helpers let the posted lambdas call the final dispatch methods on the given
     * ad.
     */
    public static void callRenderSuccess(InterstitialAd ad, View view) {
        ad.dispatchRenderSuccess(view);
    }

    public static void callLoadFailure(InterstitialAd ad, int code, String message) {
        ad.dispatchLoadFailure(code, message);
    }

    public static void callLoadSuccess(InterstitialAd ad) {
        ad.dispatchLoadSuccess();
    }

    public int getAdType() {
        // This value is passed to every report call and written as "adt" into buildErrorJson
        // output.
        return 4;
    }

    public final int getTemplateType() {
        return 1;
    }

    @Override
    public void onLoadFailure(int code, String message) {
        postLoadFailure(code, message);
    }

    @Override
    public void onLoadSuccess() {
        // Listener load success is posted first, then dialog setup is posted, because inflating
        // views must happen on the main thread.
        postLoadSuccess();
        postInitDialog();
    }

    @Override
    public void onAdRenderSuccess(View view) {
        postRenderSuccess(view);
    }


    @Override
    public void onRenderFailure(int code, String message) {
        postRenderFailure(code, message);
    }


    @Override
    public void onRenderResult(View view, boolean isSuccess, String message, int code) {
        // Success reports render timing and then posts exposure; failure is only reported here and
        // does not reach the listener from this method.
        if (isSuccess) {
            reportRenderSuccess(message, code);
            postExposure();
        } else {
            reportRenderError(message, code);
        }
    }

    public void postRenderFailure(int code, String message) {
        MainHandler.runOnUiThread(() -> dispatchRenderFailure(code, message));
    }

    public void postRenderSuccess(View view) {
        // Load timing is reported on the calling thread before the render-success dispatch is
        // queued.
        reportLoadResult();
        MainHandler.runOnUiThread(() -> callRenderSuccess(this, view));
    }

    public void postLoadFailure(int code, String message) {
        MainHandler.runOnUiThread(() -> callLoadFailure(this, code, message));
    }

    public void postClick() {
        MainHandler.runOnUiThread(this::dispatchClick);
    }

    @Override
    public void onAdClicked(View view, int actionType) {
        // An action of -2 is skipped by reportClick, yet the listener still receives onClick.
        reportClick(actionType);
        postClick();
    }

    /**
     * 消息回调
     */
    @UiThread
    public void dispatchClick() {
        // The thread check only logs; the listener call below still runs on whatever thread this
        // is.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ErrorLog.warn("seven_back===thread error!!");
        }
        if (listener != null) {
            listener.onClick();
        }
    }

    @UiThread
    public void dispatchExposure() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ErrorLog.warn("seven_back===thread error!!");
        }
        if (listener != null) {
            listener.onExposure();
        }
    }

    @UiThread
    public void dispatchClose() {
        ErrorLog.warn(MessageBuilder.build("seven_back=====onAdCloseCallback====TYPE=").append(getAdType()).toString());
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ErrorLog.warn("seven_back===thread error!!");
        }
        if (listener != null) {
            listener.onClose();
        }
    }

    @UiThread
    public final void dispatchLoadSuccess() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ErrorLog.warn("seven_back===thread error!!");
        }
        if (listener != null) {
            listener.onLoadSuccess();
        }
    }

    @UiThread
    public final void dispatchRenderSuccess(View adView) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ErrorLog.error("seven_back===thread error!!");
        }
        // Unlike the other dispatchers, a missing listener here is logged, and even a null view is
        // then not reported.
        if (listener == null) {
            ErrorLog.warn("ad listener is null when render callback");
            return;
        }

        // A null view becomes a render failure with code 20023, reported to the event reporter
        // only if a slot exists.
        if (adView == null) {
            if (slot != null) {
                AdSdk.getInstance().getEventReporter().reportFailure(slot.鷙蠶龘籲龘矡鼕齇(), 20023, "ad view is null",
                        slot.蠶爩竈糴鬚籲鬚());
            }
            listener.onRenderFailure(20023, "ad view is null");
            return;
        }

        // The view is detached from any current parent so the listener can add it to its own
        // container; Android throws IllegalStateException when adding a view that still has a
        // parent.
        if (adView.getParent() instanceof ViewGroup) {
            ViewGroup pv = (ViewGroup) adView.getParent();
            pv.removeView(adView);
        }
        listener.onRenderSuccess(adView);
    }

    @UiThread
    public void dispatchRenderFailure(int code, String message) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ErrorLog.warn("seven_back===thread error!!");
        }
        if (listener != null) {
            // An empty or null message is replaced so the listener always gets non-empty text.
            if (TextUtils.isEmpty(message)) {
                message = "ad render failed!";
            }
            listener.onRenderFailure(code, message);
        }
    }

    @UiThread
    public final void dispatchLoadFailure(int code, String message) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ErrorLog.warn("seven_back===thread error!!");
        }
        if (listener != null) {
            if (slot != null) {
                // The slot is released from the render provider before the listener hears of the
                // failure, and only when a listener is set.
                AdSdk.getInstance().getRenderProvider().release(slot);
            }
            if (TextUtils.isEmpty(message)) {
                message = "ad load failed!";
            }
            listener.onLoadFailure(code, message);
        }
    }

    public void postLoadSuccess() {
        MainHandler.runOnUiThread(() -> callLoadSuccess(this));
    }

    public void postExposure() {
        MainHandler.runOnUiThread(this::dispatchExposure);
    }

    public void postClose() {
        MainHandler.runOnUiThread(this::dispatchClose);
    }

    /***
     * 初始化广告交互弹窗
     */
    public final void postInitDialog() {
        MainHandler.runOnUiThread(() -> initDialog(this));
    }


    /**
     * 初始化交互弹窗
     */
    public void initDialog(InterstitialAd owner) {
        // Each call builds a fresh state and replaces any earlier dialogState; setting the
        // callback routes the dialog's events back to this ad.
        AdDialogState state = new AdDialogState(owner);
        dialogState = state;
        state.callback = this;
        if (state.isReleased()) {
            return;
        }
        // With no live context, failure 20039 is reported and the state is told rendering failed,
        // so no view is built.
        if (state.owner.getContext() == null) {
            AdSdk.getInstance().getEventReporter().reportFailure(state.owner.getSlot().鷙蠶龘籲龘矡鼕齇(), 20039,
                    "create ad view failed", state.owner.getSlot().蠶爩竈糴鬚籲鬚());
            state.onRenderFailed(20039, "create ad view failed");
            return;
        }
        Context context = state.owner.getContext();
        boolean released = state.isReleased();
        View view = null;
        if (!released && context != null) {
            // Inflating with a null root means the layout's root layout params are not applied to
            // any parent.
            view = LayoutInflater.from(context).inflate(R$layout.jad_interstitial_layout, null);
        }
        state.adView = view;
        if (view == null) {
            AdSdk.getInstance().getEventReporter().reportFailure(state.owner.getSlot().鷙蠶龘籲龘矡鼕齇(), 20039,
                    "create ad view failed", state.owner.getSlot().蠶爩竈糴鬚籲鬚());
            state.onRenderFailed(20039, "create ad view failed");
            return;
        }
        // The close button goes through DialogCloseListener with the state, which leads to
        // onCloseButtonClick through the callback.
        view.findViewById(R$id.jad_interstitial_close).setOnClickListener(new DialogCloseListener(state));
        // 广告图片的点击与触摸监听
        if (!state.isReleased()) {
            View adView = state.adView;
            if (adView != null) {
                // The ad image is registered with the view tracker and made clickable, with touch
                // and click handlers bound to the same state.
                ImageView imageView = (ImageView) adView.findViewById(R$id.jad_inserstitial_img);
                if (imageView != null) {
                    AdSdk.getInstance().getViewTracker().track(imageView);
                    imageView.setClickable(true);
                    imageView.setOnTouchListener(new AdTouchListener(state, imageView));
                    imageView.setOnClickListener(new AdClickHandler(state, imageView));
                }
            }
        }
        // 加载广告图片
        if (!state.isReleased() && state.owner.getContext() != null) {
            ImageView imageView = (ImageView) state.adView.findViewById(R$id.jad_inserstitial_img);
            String imageUrl;
            // Only the first image URL is used; a null or empty list yields an empty string, which
            // then fails with code 20026.
            if (state.owner.getAdData().getImageUrls() != null && !state.owner.getAdData().getImageUrls().isEmpty()) {
                imageUrl = (String) state.owner.getAdData().getImageUrls().get(0);
            } else {
                imageUrl = "";
            }
            if (TextUtils.isEmpty(imageUrl)) {
                // The error text sent here is the JSON from buildErrorJson, while the state
                // receives the plain message.
                AdSdk.getInstance().getEventReporter().reportFailure(state.owner.getSlot().鷙蠶龘籲龘矡鼕齇(), 20026,
                        state.owner.buildErrorJson("ad image is null"), state.owner.getSlot().蠶爩竈糴鬚籲鬚());
                state.onRenderFailed(20026, "ad image is null");
            } else {
                // Loading is asynchronous; AdImageLoadListener receives the state and the image
                // view for the result.
                AdSdk.getInstance().getImageLoader().load(state.owner.getContext(), imageUrl,
                        new AdImageLoadListener(state, imageView));
            }
        }
    }

    /*****
     * render 监控上报
     * @param message 错误信息
     * @param renderCode 错误码
     */
    public void reportRenderError(String message, int renderCode) {
        if (slot == null) {
            return;
        }
        // The current time is stored on the slot first, then durations are taken as differences of
        // slot timestamps; for example, readings of 5000 and 4200 give 800.
        slot.簾籲籲爩癵龘(System.currentTimeMillis());
        // Every report in this class passes the slot's identifiers together with getAdType and
        // getTemplateType.
        long adLoadTotalTime = slot.貜貜糴蠶鼕蠶糴() - slot.爩颱();//广告加载耗时
        long loadTotalTime = slot.貜貜糴蠶鼕蠶糴() - slot.鬚蠶矡糴();//触发渲染总耗时
        AdSdk.getInstance().getEventReporter().reportRender(slot.鷙蠶龘籲龘矡鼕齇(), slot.癵籲簾龘龘齇齇鱅(), getAdType(), slot.龘鷙(),
                slot.蠶爩竈糴鬚籲鬚(), getTemplateType(), renderCode, adLoadTotalTime, loadTotalTime, 0, 100, -1, message);
    }


    /*****
     * render 监控上报
     */
    public void reportRenderSuccess(String message, int renderCode) {
        if (slot == null) {
            return;
        }
        slot.竈爩癵籲(System.currentTimeMillis());
        long adLoadTotalTime = slot.竈爩() - slot.爩颱();// 广告加载耗时
        long loadTotalTime = slot.竈爩() - slot.鬚蠶矡糴();// 触发渲染总耗时
        AdSdk.getInstance().getEventReporter().reportRender(slot.鷙蠶龘籲龘矡鼕齇(), slot.癵籲簾龘龘齇齇鱅(), getAdType(), slot.龘鷙(),
                slot.蠶爩竈糴鬚籲鬚(), getTemplateType(), renderCode, adLoadTotalTime, loadTotalTime, 0, 100, -1, message);
    }


    /**
     * ************** 广告加载上报 start **************************
     */
    public void reportLoadResult() {
        if (slot == null) {
            return;
        }
        slot.矡鬚(System.currentTimeMillis());
        // A single duration is reported here, with the trailing argument fixed at 0.
        long loadTotalTime = slot.貜鬚鷙() - slot.爩颱();// 广告加载总耗时
        AdSdk.getInstance().getEventReporter().reportLoad(slot.鷙蠶龘籲龘矡鼕齇(), slot.癵籲簾龘龘齇齇鱅(), getAdType(),
                slot.龘鷙(), slot.蠶爩竈糴鬚籲鬚(), getTemplateType(), loadTotalTime, 0L);
    }

    /**
     * ************** 广告 错误上报 start ***********************
     */
    public String buildErrorJson(String errorMessage) {
        JSONObject errorObject = new JSONObject();
        // With a null slot the pid key holds an empty string, so the JSON always has pid, adt and
        // error keys.
        JsonUtils.put(errorObject, "pid", (slot != null ? slot.癵籲簾龘龘齇齇鱅() : ""));
        JsonUtils.put(errorObject, "adt", getAdType());
        JsonUtils.put(errorObject, "error", errorMessage);
        return errorObject.toString();
    }


    /**
     * 关闭按钮点击回调
     */
    @Override
    public void onCloseButtonClick(View view) {
        // The close click is reported only when a dialog exists and its closeEnabled flag is set,
        // but the listener's onClose is posted in every case.
        if (dialogState != null && dialogState.closeEnabled) {
            reportCloseClick();
        }
        postClose();
    }


    /****
     * 上报广告点击事件
     */
    public void reportClick(int action) {
        // Action -2 returns before any timestamp is written or report is sent.
        if (action == -2) {
            return;
        }

        if (slot == null) {
            return;
        }
        // Three durations are measured from one fresh timestamp, each against a different earlier
        // timestamp on the slot.
        slot.颱齇蠶爩貜鬚(System.currentTimeMillis());
        long adLoadTime = slot.籲蠶鱅矡() - slot.爩颱();// 广告加载耗时
        long renderTime = slot.籲蠶鱅矡() - slot.鬚蠶矡糴();// 渲染耗时
        long clickTime = slot.籲蠶鱅矡() - slot.貜貜糴蠶鼕蠶糴();// 渲染时间到点击时间的耗时
        AdSdk.getInstance().getEventReporter().reportClick(slot.鷙蠶龘籲龘矡鼕齇(), slot.癵籲簾龘龘齇齇鱅(), getAdType(),
                slot.龘鷙(), slot.蠶爩竈糴鬚籲鬚(), getTemplateType(), action, adLoadTime, renderTime, clickTime, 0, 100, -1, 0);

    }

    /****
     * 上报dialog关闭按钮点击事件
     */
    public void reportCloseClick() {
        if (slot == null) {
            return;
        }
        // The same timestamp setter and duration arithmetic as reportClick are used, but the
        // result goes to reportClose with a fixed action of -1.
        slot.颱齇蠶爩貜鬚(System.currentTimeMillis());
        long adLoadTime = slot.籲蠶鱅矡() - slot.爩颱();// 广告加载耗时
        long renderTime = slot.籲蠶鱅矡() - slot.鬚蠶矡糴();// 渲染耗时
        long clickTime = slot.籲蠶鱅矡() - slot.貜貜糴蠶鼕蠶糴();// 渲染时间到点击时间的耗时
        AdSdk.getInstance().getEventReporter().reportClose(slot.鷙蠶龘籲龘矡鼕齇(), slot.癵籲簾龘龘齇齇鱅(), getAdType(),
                slot.龘鷙(), slot.蠶爩竈糴鬚籲鬚(), getTemplateType(), -1, adLoadTime, renderTime, clickTime, 0, 100);
    }

    /**
     * 获取上下文
     *
     * @return Context
     */
    @Nullable
    public Context getContext() {
        if (contextRef == null) {
            return null;
        }
        return contextRef.get();
    }


    /**
     * Get advertising data
     *
     * @return ad data
     */
    public AdData getAdData() {
        // The provider looks up the ad data by this ad instance, so the result depends on the
        // earlier attach and render calls.
        List<AdData> adDataList = AdSdk.getInstance().getRenderProvider().getAdDataList(this);
        if (adDataList != null && !adDataList.isEmpty() && adDataList.get(0) != null) {
            adData = adDataList.get(0);
        }
        return adData;
    }

    /**
     * Get rendering monitoring related information
     *
     * @return not null
     */
    @NonNull
    public final RenderMonitor getRenderMonitor() {
        // Delegated to the render provider, keyed by this ad instance.
        return AdSdk.getInstance().getRenderProvider().getRenderMonitor(this);
    }

    /***
     * 获取当前实例化完的广告位
     * @return 广告位
     */
    public JADSlot getSlot() {
        return slot;
    }

    /**
     * 设置回调
     *
     * @param listener 广告回调
     */
    public final void setListener(@NonNull InterstitialAdListener listener) {
        // The listener is stored before the slot check so that the failure posted below still
        // reaches it.
        this.listener = listener;
        String zId = AdBannerLoader.typeName();
        // Without a slot an init error with code 20033 is reported and load failure is posted, and
        // no rendering starts.
        if (slot == null) {
            AdSdk.getInstance().getEventReporter().reportInitError(zId, 20033, buildErrorJson("slot is null"));
            postLoadFailure(20033, "slot is null");
            return;
        }
        // The slot is stamped with the type name, the current time, the ad type and a false flag
        // before render, which receives this object as both the ad and the callback.
        slot.糴鬚簾鷙鷙鬚簾(zId);
        slot.癵鱅籲糴糴鷙蠶(System.currentTimeMillis());
        slot.糴籲貜鱅鱅竈蠶(getAdType());
        slot.鬚鷙爩爩鱅(false);
        AdSdk.getInstance().getRenderProvider().render(this, slot, this);
    }

    /***
     * 显示dialog
     */
    public void showDialog(Activity activity) {
        // Before initDialog has run this method does nothing.
        if (dialogState != null) {
            try {
                dialogState.show(activity);
            } catch (Throwable e) {
                if (slot == null) {
                    return;
                }
                AdSdk.getInstance().getEventReporter().reportError(slot.鷙蠶龘籲龘矡鼕齇(), 20030,
                        MessageBuilder.build("20030,").append(e.getMessage()).toString());
                postClose();
            }
        }
    }
}
