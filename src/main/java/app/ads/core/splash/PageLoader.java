/*
 * Shows a splash ad inside a host container and turns the events of a vendor splash implementation
 * into the caller's listener events. The constructor builds the implementation by reflection from
 * the config's type and vendor, and passes this class as its CrashListener, so the
 * implementation's events arrive in onEvent. The onCreate, onResume, reset and destroy calls are
 * forwarded to the implementation, but onResume and reset only forward when showAd allows loading.
 * A failure event is handed to a main-looper handler, which runs retryLoad and may retry after 500
 * ms or report the failure. Once loaded, a logo and a click bar or shake area are added over the
 * ad after 300 ms.
 */
package app.ads.core.splash;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.sdk.R;
import com.lenovo.sdk.il.LXImageView;

import java.lang.ref.WeakReference;

import app.ads.core.common.AdViewCreator;

public class PageLoader extends AdSplashController implements CrashListener, ActivityLifecycleListener {
    public SplashHandler handler;
    public PageCallbacks splashAd;
    /**
     * Budget for delayed retries: retryLoad retries while it is still at least zero and each retry
     * lowers it by one, so starting from 1 allows two retries before the failure is reported.
     */
    public int retryCount = 1;
    public ControlListener controlListener;
    public AdPresenter2 interactView;
    public View hotAreaView;
    /**
     * The config, error and status of the last failure event; retryLoad reads them once the
     * handler runs it, and falls back to adConfig or a new AdError when they are null.
     */
    public AdConfig retryConfig;
    public AdError lastError;
    public int lastStatus;

    public PageLoader(Activity activity, AdConfig adConfig, ViewGroup container, View view, boolean enabled, CrashListener listener) {
        super(activity, adConfig, container, view, enabled, listener);
        // Created before showAd can run, and showAd calls canLoad on it without a null check.
        controlListener = new AdLoadTask(activity, adConfig);
        handler = new SplashHandler(this);
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
        splashAd = createSplashAd();

        // Registers for activity callbacks; destroy unregisters this instance and clears the
        // tracker.
        ActivityTracker.getInstance().addListener(this);
    }

    /**
     * Returns null when there is no activity or the type and vendor pair has no match. The pairs
     * that create an implementation are type 1, or type 2 with vendor 1, 2, 3, 5 or 23.
     */
    public final PageCallbacks createSplashAd() {
        if (activity == null) {
            return null;
        }
        PageCallbacks splashAd = null;
        // 按广告类型与渠道通过反射创建对应的开屏实现
        switch (adConfig.type) {
            case 1:
                // Each branch calls the static method s2 on a class under
                // AdViewCreator.basePackage with the same six arguments. The view argument is
                // always null, and this is passed as the CrashListener.
                splashAd = (PageCallbacks) ReflectUtil.invoke(AdViewCreator.basePackage + ".a.o.a", null, "s2",
                        new Class[]{Activity.class, AdConfig.class, ViewGroup.class, View.class, boolean.class, CrashListener.class},
                        activity, adConfig, container, null, enabled, this);
                break;
            case 2:
                switch (adConfig.vendor) {
                    case 1:
                        splashAd = (PageCallbacks) ReflectUtil.invoke(AdViewCreator.basePackage + ".y.o.a", null, "s2",
                                new Class[]{Activity.class, AdConfig.class, ViewGroup.class, View.class, boolean.class, CrashListener.class},
                                activity, adConfig, container, null, enabled, this);
                        break;
                    case 2:
                        splashAd = (PageCallbacks) ReflectUtil.invoke(AdViewCreator.basePackage + ".b.o.a", null, "s2",
                                new Class[]{Activity.class, AdConfig.class, ViewGroup.class, View.class, boolean.class, CrashListener.class},
                                activity, adConfig, container, null, enabled, this);
                        break;
                    case 3:
                        splashAd = (PageCallbacks) ReflectUtil.invoke(AdViewCreator.basePackage + ".p.o.a", null, "s2",
                                new Class[]{Activity.class, AdConfig.class, ViewGroup.class, View.class, boolean.class, CrashListener.class},
                                activity, adConfig, container, null, enabled, this);
                        break;
                    case 5:
                        splashAd = (PageCallbacks) ReflectUtil.invoke(AdViewCreator.basePackage + ".s.o.a", null, "s2",
                                new Class[]{Activity.class, AdConfig.class, ViewGroup.class, View.class, boolean.class, CrashListener.class},
                                activity, adConfig, container, null, enabled, this);
                        break;
                    case 23:
                        splashAd = (PageCallbacks) ReflectUtil.invoke(AdViewCreator.basePackage + ".z.o.a", null, "s2",
                                new Class[]{Activity.class, AdConfig.class, ViewGroup.class, View.class, boolean.class, CrashListener.class},
                                activity, adConfig, container, null, enabled, this);
                        break;
                }
                break;
        }
        // The report is only sent when an implementation was actually created.
        if (splashAd != null) {
            AdFactory.getInstance().report(activity, adConfig.appId, "2", adConfig.codeId);
        }
        return splashAd;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (splashAd != null) {
            splashAd.onCreate();
        }
    }

    @Override
    public void onResume() {
        // When state is 1 nothing is forwarded, and neither the superclass nor showAd runs.
        if (state == 1) {
            return;
        }
        super.onResume();
        // showAd attaches the presenter to the container; when it returns false the implementation
        // is not resumed.
        if (!showAd()) {
            return;
        }
        if (splashAd != null) {
            splashAd.onResume();
        }
    }

    @Override
    public void onPause() {
        // After this the container and listener are null, so showAd returns false and later events
        // are not forwarded. controlListener is told the request timed out with code 3002.
        super.onPause();
        // Runs without a null check, so it relies on the container still being set when onPause is
        // called.
        container.removeAllViews();
        this.container = null;
        this.listener = null;
        if (controlListener != null) {
            controlListener.onFailed(new AdError(3002, "请求超时!"), 0);
        }
    }

    @Override
    public void reset() {
        // Same gate as onResume: skipped when state is 1 and only forwarded when showAd allows
        // loading.
        if (state == 1) {
            return;
        }
        super.reset();
        if (!showAd()) {
            return;
        }
        if (splashAd != null) {
            splashAd.reset();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the shake detector and clears pending handler messages so that a queued retry
        // or delayed retry cannot act on a destroyed loader.
        ShakeDetector.getInstance().release();
        if (interactView != null) {
            interactView.destroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
        ActivityTracker.getInstance().removeListener(this);
        ActivityTracker.getInstance().clear();
    }

    public static class SplashHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the loader alive; once it is collected,
         * messages are dropped.
         */
        public WeakReference<PageLoader> hostRef;

        public SplashHandler(PageLoader loader) {
            // Bound to the main looper, so retryLoad, reset and onResume run on the UI thread even
            // when the failure event came from another thread.
            super(Looper.getMainLooper());
            hostRef = new WeakReference<>(loader);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (hostRef == null) {
                return;
            }
            PageLoader manager = hostRef.get();
            if (manager == null) {
                return;
            }
            switch (msg.what) {
                // Message 71 is sent by onEvent when a failure arrives; message 770 is the delayed
                // retry that retryLoad schedules.
                case 71:
                    manager.retryLoad();
                    break;
                case 770:
                    // The retry is counted before it starts. With the initial value of 1, the
                    // first retry leaves 0 and the second leaves -1, and at -1 retryLoad reports
                    // the failure.
                    manager.retryCount--;
                    if (manager.handler != null) {
                        manager.handler.removeMessages(770);
                    }
                    // Whether reset or onResume is called depends on enabled; both repeat the load
                    // through showAd.
                    if (manager.enabled) {
                        manager.reset();
                    } else {
                        manager.onResume();
                    }
                    break;
            }
        }
    }

    @Override
    public void onEvent(TitleEvent msg) {
        if (msg == null) {
            return;
        }
        TitleEvent event;
        switch (msg.what) {
            // Load success: state becomes 0 and controlListener is told with 1. The decorations
            // are added after 300 ms, presumably so the ad's views are in the container first;
            // they are skipped if the container is gone by then.
            case 74:
                state = 0;
                if (container != null) {
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Order matters: pruning runs before the logo is added, so the new
                            // logo cannot be pruned. The click area is added before the shake
                            // area, and both share hotAreaView.
                            removeSmallImages(container);
                            addLogoImage();
                            addClickArea();
                            addShakeArea();
                        }
                    }, 300);
                }

                if (controlListener != null) {
                    controlListener.onLoaded(1);
                }

                if (interactView != null) {
                    interactView.setRefreshInterval(msg.interval);
                    interactView.resume();
                }
                if (listener != null) {
                    event = new TitleEvent();
                    event.setWhat(74);
                    event.setPayload(msg.config);
                    listener.onEvent(event);
                }
                break;
            case 71:
                // The failure details are stored and handled later on the main looper. Removing
                // any queued 71 first means that repeated failures give one pending retryLoad that
                // sees the latest error.
                retryConfig = msg.config;
                lastError = msg.error;
                lastStatus = msg.status;
                if (handler != null) {
                    handler.removeMessages(71);
                    handler.sendEmptyMessage(71);
                }
                break;
            case 70:
                // State 9 is set before the event is forwarded to the listener.
                state = 9;
                if (listener != null) {
                    event = new TitleEvent();
                    event.setWhat(70);
                    event.setPayload(msg.config);
                    listener.onEvent(event);
                }
                break;
            case 78:
                if (listener != null) {
                    event = new TitleEvent();
                    event.setWhat(78);
                    event.setEndTime(msg.endTime);
                    event.setPayload(msg.config);
                    listener.onEvent(event);
                }
                break;
            case 69:
                if (controlListener != null) {
                    controlListener.onRequestSent();
                }
                break;
            case 75:
                // Events 75 and 76 return early without a presenter. Otherwise they are forwarded
                // only when the presenter rejects the type or price it looks up by sourceKey.
                if (interactView == null) {
                    return;
                }
                String adType = interactView.getAdType(msg.sourceKey);
                if (listener != null && !interactView.isValid(adType)) {
                    event = new TitleEvent();
                    event.setWhat(75);
                    event.setPayload(msg.config);
                    listener.onEvent(event);
                }
                break;
            case 76:
                if (interactView == null) {
                    return;
                }
                String ecpm = interactView.getPrice(msg.sourceKey);
                if (listener != null && !interactView.hasFeature(ecpm)) {
                    event = new TitleEvent();
                    event.setWhat(76);
                    event.setPayload(msg.config);
                    listener.onEvent(event);
                }
                break;
            case 80:
                // The shake detector and presenter are released before the listener hears event
                // 80; later showAd calls create a new presenter.
                ShakeDetector.getInstance().release();
                if (interactView != null) {
                    interactView.destroy();
                    interactView = null;
                }
                if (listener != null) {
                    event = new TitleEvent();
                    event.setWhat(80);
                    event.setPayload(msg.config);
                    listener.onEvent(event);
                }
                break;
        }
    }

    @Override
    public void bindListener(CrashListener listener) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void setListener(CrashListener listener) {
        if (splashAd != null) {
            splashAd.setListener(listener);
        }
    }

    /**
     * Only configs with retryMode 1 or vendor 1 can retry; the rest report the failure at once.
     * Either way a reported failure sets state 8, calls controlListener.onFailed and sends event
     * 71 to the listener.
     */
    public final void retryLoad() {
        // 广告-----拉取异常
        if (this.adConfig.retryMode != 1 && this.adConfig.vendor != 1) {
            if (lastError != null) {
                AdLog.log("splash not retried--code-->" + lastError.getCode() + "--msg-->" + lastError.getMessage());
            }
            state = 8;
            if (controlListener != null) {
                controlListener.onFailed(lastError == null ? new AdError() : lastError, lastStatus);
            }
            if (listener != null) {
                TitleEvent event = new TitleEvent();
                event.setWhat(71);
                event.setPayload(retryConfig == null ?adConfig: retryConfig);
                event.setError(lastError == null ? new AdError() : lastError);
                listener.onEvent(event);
            }
            if (handler != null) {
                handler.removeMessages(71);
            }
        } else {
            // A retry needs all three: error code 2001, an SDK level below 30, and retryCount
            // still at least 0. For example, with code 2001 on SDK 29 and retryCount 1, message
            // 770 is sent after 500 ms. With any other code, or on SDK 30 or higher, the failure
            // is reported at once.
            if (lastError != null && lastError.getCode() == 2001 && Build.VERSION.SDK_INT < 30 && retryCount >= 0) {
                AdLog.log("splash retrying--code-->" + lastError.getCode() + "--msg-->" + lastError.getMessage());
                if (handler != null) {
                    // Removing any pending 770 first keeps at most one delayed retry queued.
                    handler.removeMessages(770);
                    handler.sendEmptyMessageDelayed(770, 500);
                }
            } else {
                if (lastError != null) {
                    AdLog.log("splash retry end--code-->" + lastError.getCode() + "--msg-->" + lastError.getMessage());
                }
                // 广告-----拉取异常
                state = 8;
                if (controlListener != null) {
                    controlListener.onFailed(lastError == null ? new AdError() : lastError, lastStatus);
                }
                if (listener != null) {
                    TitleEvent event = new TitleEvent();
                    event.setWhat(71);
                    event.setPayload(retryConfig == null ?adConfig: retryConfig);
                    event.setError(lastError == null ? new AdError() : lastError);
                    listener.onEvent(event);
                }
                if (handler != null) {
                    handler.removeMessages(71);
                }
            }
        }
    }

    /**
     * 递归查找并移除无点击监听、可见高度小于 50 像素的 ImageView，每层遇到第一个即停止
     *
     * @param viewGroup 要处理的容器
     */
    public final void removeSmallImages(ViewGroup viewGroup) {
        try {
            // A pruneLevel of 0 turns pruning off. Any exception during the walk is swallowed, so
            // the ad is shown unpruned.
            if (adConfig.pruneLevel == 0) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                Rect rect;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                        // Child groups are walked depth first. A return inside a child call only
                        // ends that child's walk, so each group can lose at most one image.
                        removeSmallImages((ViewGroup) viewGroup.getChildAt(i));
                    } else {
                        View view = viewGroup.getChildAt(i);
                        // Only views without click listeners whose visible height on screen is
                        // under 50 px are candidates. For example, a 40 px high ImageView is
                        // removed, while a 40 px TextView or a 60 px ImageView stays.
                        if (!view.hasOnClickListeners()) {
                            rect = new Rect();
                            view.getGlobalVisibleRect(rect);
                            if (rect.height() < 50) {
                                if (view instanceof ImageView) {
                                    if (view.getParent() != null) {
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                    // Returning right after the removal stops the loop at this
                                    // level, so it never runs over the shifted child indexes.
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true only when the container and activity are present and controlListener.canLoad()
     * allows it. When canLoad() refuses, error 5006 is posted to the listener on the UI thread,
     * and listener is checked again when that runs. controlListener is used without a null check and
     * relies on the constructor assignment.
     */
    public final boolean showAd() {
        if (container != null && activity != null) {
            // The presenter is created once and reused by later resume and reset calls until event
            // 80 or destroy discards it.
            if (interactView == null) {
                interactView = new AdPresenterImpl(container.getContext(), 0, adConfig);
            }
            if (controlListener.canLoad()) {
                // The presenter is only attached when canLoad passes; otherwise false is returned
                // and the error is posted.
                interactView.attachTo(container);
                return true;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        TitleEvent event = new TitleEvent();
                        event.setWhat(71);
                        event.setError(new AdError(5006, "触及最大请求上限"));
                        listener.onEvent(event);
                    }
                }
            });
        }
        return false;
    }

    public final void addLogoImage() {
        try {
            if (activity == null) {
                return;
            }
            // No logo is added when the config has no logo URL.
            if (TextUtils.isEmpty(adConfig.logoUrl)) {
                return;
            }
            LXImageView logoImage = new LXImageView(activity);
            logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // A 50 by 18 dp image placed at the bottom right with 11 dp margins. The URL is set
            // after the view is added, and any failure here is ignored.
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewFactory.dp(activity, 50), ViewFactory.dp(activity, 18));
            layout.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            layout.rightMargin = ViewFactory.dp(activity, 11);
            layout.bottomMargin = ViewFactory.dp(activity, 11);
            logoImage.setLayoutParams(layout);
            if (container != null) {
                container.addView(logoImage);
            }
            logoImage.setImageUrl(adConfig.logoUrl);
        } catch (Exception e) {
        }
    }

    public final void addClickArea() {
        if (adConfig == null || activity == null) {
            return;
        }
        if (container == null) {
            return;
        }
        // With shake enabled the click bar is never added, and addShakeArea only works when shake
        // is enabled, so a config gets at most one of the two in hotAreaView.
        if (adConfig.shakeEnabled == 1) {
            return;
        }
        // Both decoration methods return early when hotAreaView is already a child of the
        // container, so adding it twice cannot fail.
        if (hotAreaView != null && container.indexOfChild(hotAreaView) >= 0) {
            return;
        }
        if (this.adConfig.clickBarEnabled == 1) {
            if (hotAreaView == null) {
                hotAreaView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.lx_hot_area, null);
            }
            FrameLayout layout = hotAreaView.findViewById(R.id.o_h_a);
            layout.setBackgroundResource(R.drawable.lx_splash_area_bg);

            TextView textView = (TextView) hotAreaView.findViewById(R.id.o_h_c_area);
            textView.setVisibility(View.VISIBLE);

            // Sizes are in dp, scaled by the system display density. At density 2.0 the bar is 90
            // px high, with 60 px side margins and an 80 px bottom margin, and it spans the width.
            int height = (int) (45 * Resources.getSystem().getDisplayMetrics().density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.BOTTOM;
            params.leftMargin = (int) (30 * Resources.getSystem().getDisplayMetrics().density);
            params.rightMargin = (int) (30 * Resources.getSystem().getDisplayMetrics().density);
            params.bottomMargin = (int) (40 * Resources.getSystem().getDisplayMetrics().density);
            container.addView(hotAreaView, params);
        }
    }

    public final void addShakeArea() {
        if (adConfig == null || activity == null) {
            return;
        }
        if (container == null) {
            return;
        }
        if (hotAreaView != null && container.indexOfChild(hotAreaView) >= 0) {
            return;
        }
        // The shake area is only shown when shake is enabled and the config type is 1.
        if (this.adConfig.shakeEnabled == 1 && this.adConfig.type == 1) {
            if (hotAreaView == null) {
                hotAreaView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.lx_hot_area, null);
            }
            FrameLayout layout = hotAreaView.findViewById(R.id.o_h_a);
            LXImageView imageView = (LXImageView) hotAreaView.findViewById(R.id.o_h_s_area);
            imageView.setVisibility(View.VISIBLE);

            // The shake image is a 150 dp square centred in a 205 dp square frame, placed at the
            // bottom centre with a 40 dp margin. At density 3.0 that is 450 px inside 615 px, 120
            // px from the bottom.
            int width = (int) (150 * Resources.getSystem().getDisplayMetrics().density);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = width;
            layoutParams.height = width;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageUrl("https://cdn.sdk-assets.example/icon/shake.gif");
            imageView.setImageLoadListener(new LXImageView.u8836u9c45u9f15() {
                @Override
                public void c() {
                    // The frame only gets its shake background when the image load calls back
                    // through c; the other callback does nothing.
                    layout.setBackgroundResource(R.drawable.lx_splash_shake_bg);
                }

                @Override
                public void d() {

                }
            });

            int height = (int) (205 * Resources.getSystem().getDisplayMetrics().density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(height, height);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = (int) (40 * Resources.getSystem().getDisplayMetrics().density);
            container.addView(hotAreaView, params);
        }
    }
}
