/*
 * Loads a splash ad for one JADSlot through the SDK's render provider and reports the outcome to
 * an AdLoadListener. The constructor attaches the loader and registers its slot. loadAd checks the
 * slot, prepares it and starts the provider load. bindView records the activity and the views used
 * for interaction, and destroy detaches the loader and unregisters those views. Load results pass
 * through the static helpers into Runnables handed to ActivationReporter.post, and those Runnables
 * finally call the listener.
 */
package app.ad.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.ad.sdk.dl.model.JADSlot;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

import app.ad.common.device.ActivationReporter;
import app.ad.common.device.AdBannerLoader;
import app.ad.common.device.EventTracker;
import app.ad.core.AdSdk;
import app.ad.data.item.AdItem;
import app.ad.data.model.AdData;
import app.ad.interaction.DeviceInfoProvider;
import app.ad.load.api.LoadCallback;
import app.ad.load.api.Loader;

/**
 * 广告加载器
 */
public class SplashAdLoader implements Loader {
    public JADSlot slot;
    /**
     * Set by loadAd. Load callbacks read it only when they fire, so calling loadAd again sends the
     * results of an earlier load to the newer listener.
     */
    public AdLoadListener listener;
    /**
     * Weak, so the loader does not keep the activity alive. getActivity returns null before
     * bindView is called or once the activity is collected.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Built by bindView and cleared to null by destroy. Null means no views are bound.
     */
    public DeviceInfoProvider interaction;


    /**
     * attach runs before the slot field is assigned, so the render provider sees this loader while
     * slot is still null.
     */
    public SplashAdLoader(@NonNull JADSlot slot) {
        // 注册广告
        AdSdk.RenderSdk.getInstance().getRenderProvider().attach(this);
        // 保存广告槽位配置
        AdSdk.RenderSdk.getInstance().getSlotConfig().addSlot(slot);
        this.slot = slot;
    }

    /**
     * 由渲染提供者为当前加载器生成的数据对象
     */
    @NonNull
    public AdData getSelf() {
        return AdSdk.RenderSdk.getInstance().getRenderProvider().createAdData(this);
    }

    /**
     * 由渲染提供者为当前加载器生成的数据列表
     */
    @Nullable
    public List<AdItem> getClickViews() {
        return AdSdk.RenderSdk.getInstance().getRenderProvider().getAdDataList(this);
    }

    /**
     * 直接设置交互操作的相关参数
     *
     * @param container  容器
     * @param clickViews 可点击View
     * @param skipViews  可跳过View
     * @param listener   监听
     */
    public void bindView(@NonNull Activity activity, @NonNull ViewGroup container, @NonNull List<View> clickViews,
                         @Nullable List<View> skipViews, @NonNull InteractionListener listener) {
        activityRef = new WeakReference<>(activity);
        // Keeps the container, views and listener together so that destroy can later reach and
        // unregister each of them.
        interaction = new DeviceInfoProvider(this, container, clickViews, skipViews, listener);
    }

    /**
     * A second call only detaches again, because interaction is already null.
     */
    public void destroy() {
        // Detaching runs first and unconditionally, so destroy also works on a loader whose
        // bindView was never called.
        AdSdk.RenderSdk.getInstance().getRenderProvider().detach(this);
        if (interaction != null) {
            AdSdk.RenderSdk.getInstance().getViewEventHandler().unbind(interaction.container);
            AdSdk.RenderSdk.getInstance().getTouchEventHandler().unregister(interaction.container);
            // Null or empty lists are skipped. skipViews may be null, because bindView accepts it
            // as nullable.
            if (interaction.clickViews != null && interaction.clickViews.size() > 0) {
                for (View view : interaction.clickViews) {
                    AdSdk.RenderSdk.getInstance().getTouchEventHandler().unregister(view);
                }
            }
            if (interaction.skipViews != null && interaction.skipViews.size() > 0) {
                for (View view : interaction.skipViews) {
                    AdSdk.RenderSdk.getInstance().getTouchEventHandler().unregister(view);
                }
            }
            // Clearing these fields drops the view and listener references even if something else
            // still holds the DeviceInfoProvider.
            interaction.listener = null;
            interaction.adHolder = null;
            interaction.container = null;
            interaction.clickViews = null;
            interaction.skipViews = null;
            interaction = null;
        }
    }

    /**
     * 广告加载接口
     *
     * @param listener 结果回调接口
     */
    public void loadAd(@NonNull AdLoadListener listener) {
        this.listener = listener;
        String pid = AdBannerLoader.getPid();
        // slot is a public field and may be set to null after construction. In that case the load
        // reports code 20033 and fails the listener without contacting the provider.
        if (slot == null) {
            // 上报日志
            AdSdk.RenderSdk.getInstance().getEventReporter().reportError(pid, 20033,
                    buildErrorJson("", 0, "slot is null"));
            // 回调接口
            postFailure(listener, 20033, "slot is null");
            return;
        }
        // Passes the pid from AdBannerLoader to the slot before the request starts.
        slot.糴鬚簾鷙鷙鬚簾(pid);
        // 设置开始请求时间
        slot.癵鱅籲糴糴鷙蠶(System.currentTimeMillis());
        // A zero from this slot call ends the load with code 20067, which is both reported and
        // sent to the listener.
        if (slot.糴蠶竈颱癵籲鼕癵簾() == 0) {
            AdSdk.RenderSdk.getInstance().getEventReporter().reportError(pid, 20067,
                    buildErrorJson(slot.癵籲簾龘龘齇齇鱅(), 0, "ad type is error"));
            postFailure(listener, 20067, "ad type is error");
            return;
        }
        slot.鬚鷙爩爩鱅(true);
        // The callback goes through notifyFailure or dispatchSuccess, and both post the listener
        // call instead of invoking it inline.
        AdSdk.RenderSdk.getInstance().getRenderProvider().load(this, slot, new LoadCallback() {
            @Override
            public void onLoadFailure(int code, String error) {
                notifyFailure(SplashAdLoader.this, getListener(SplashAdLoader.this), code, error);
            }

            @Override
            public void onLoadSuccess() {
                dispatchSuccess(SplashAdLoader.this, getListener(SplashAdLoader.this));
            }
        });
    }

    /*==============================================================================================
     *************************************** Helper methods ***********************************
     *============================================================================================*/

    public static void dispatchFailure(SplashAdLoader loader, AdLoadListener listener, int code, String error) {
        // Last step of the failure path: the Runnable from postFailure calls this method, which
        // delegates to invokeFailure.
        loader.invokeFailure(listener, code, error);
    }

    public static void dispatchSuccess(SplashAdLoader loader, AdLoadListener listener) {
        // Start of the success path: the load callback calls this, then postSuccess schedules
        // notifySuccess, which ends in notifyLoadSuccess.
        loader.postSuccess(listener);
    }

    public static AdLoadListener getListener(SplashAdLoader loader) {
        return loader.listener;
    }

    public static void notifySuccess(SplashAdLoader loader, AdLoadListener listener) {
        loader.notifyLoadSuccess(listener);
    }

    public static void notifyFailure(SplashAdLoader loader, AdLoadListener listener, int code, String error) {
        loader.postFailure(listener, code, error);
    }

    public final void notifyLoadSuccess(AdLoadListener listener) {
        if (listener != null)
            listener.onLoadSuccess();
    }

    public final void invokeFailure(AdLoadListener listener, int code, String error) {
        if (listener != null) {
            // Null or empty error text is replaced. For example, a failure with code 5 and error
            // "" reaches the listener as (5, "ad load failed!").
            listener.onLoadFailure(code, TextUtils.isEmpty(error) ? "ad load failed!" : error);
        }
    }

    @Nullable
    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public String buildErrorJson(@NonNull String pid, int errorCode, @NonNull String error) {
        JSONObject extra = new JSONObject();
        EventTracker.put(extra, "pid", pid);
        // The errorCode parameter is stored under the key adt; both calls in loadAd pass 0 for it.
        EventTracker.put(extra, "adt", errorCode);
        EventTracker.put(extra, "error", error);
        return extra.toString();
    }

    public final void postFailure(AdLoadListener listener, int code, String error) {
        // The listener, code and error are captured here, so the Runnable uses them even if
        // this.listener changes before it runs.
        ActivationReporter.post(new Runnable() {
            @Override
            public void run() {
                dispatchFailure(SplashAdLoader.this, listener, code, error);
            }
        });
    }

    public final void postSuccess(AdLoadListener listener) {
        // Like postFailure, this captures the listener at posting time and passes it to
        // notifySuccess.
        ActivationReporter.post(new Runnable() {
            @Override
            public void run() {
                notifySuccess(SplashAdLoader.this, listener);
            }
        });
    }

    public JADSlot getSlot() {
        return slot;
    }

}
