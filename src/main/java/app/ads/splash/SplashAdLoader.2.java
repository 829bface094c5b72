/*
 * Runs one splash ad cycle. loadAd resets state and starts the ad sources, which call back into
 * onAdsReceived or onLoadFailed. The first non-empty batch is split into a priority list and a
 * queue, and loadNextAd builds one display task at a time, moving on whenever a task reports code
 * 71. Task events reach onAdCommand and are passed on to the caller's listener. A main-looper
 * TimeoutHandler reports code 71 with a timeout error unless it is cancelled, and needReset gates
 * the cycle: loadAd only runs while it is true, and success, failure, running out of ads or
 * timeout set it back.
 */
package app.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lenovo.sdk.mc.LXContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SplashAdLoader extends AdLoaderBase implements CrashListener, AdItemsListener {

    /**
     * Only message code TimeoutHandler reacts to; every path removes it before posting again, so
     * at most one timeout is pending.
     */
    private static final int MSG_TIMEOUT_CLOSE = 1088;

    public Activity activity;
    public NativeAdLoader backupLoader;

    public AdTask currentTask;
    public String adPositionId;

    public ViewGroup container;
    public ViewGroup adView;

    public boolean loading = false;
    public boolean shown = false; // 已经展示过广告
    /**
     * Starts true so the first loadAd runs; while true, loadNextAd and onLoadFailed return at
     * once.
     */
    public boolean needReset = true;

    /**
     * pendingAds holds the accepted batch; priorityAds (type 1) goes as a whole list to one
     * PagePreloader, while queuedAds is used one entry at a time from the front.
     */
    public List<AdConfig> pendingAds = new ArrayList<>();
    public List<AdConfig> queuedAds = new ArrayList<>();
    public List<AdConfig> priorityAds = new ArrayList<>();
    /**
     * Error carried by the latest code 71 from a task; reported when the lists run out or the
     * timeout fires.
     */
    public AdError lastError;

    public AdRequestListener listener;
    public ThirdPartyAdLoader thirdPartyLoader;
    public AdSource lenovoLoader;
    public CrashListener callback;
    public TimeoutHandler handler;

    /**
     * Handed to the sources on each loadAd, through setRetryCount or, for the backup loader,
     * setAdType.
     */
    public int retryCount = 0;
    public boolean displayMode = true;

    /**
     * @param activity 当前Activity
     * @param positionId  广告位ID
     * @param listener 接口回调
     */
    public SplashAdLoader(Activity activity, String positionId, AdRequestListener listener) {
        super();
        // Passing false starts the loader in fetch-only mode, so requestAd and attachTo are
        // usable.
        init(false, activity, positionId, listener);
    }

    public final void init(boolean displayMode, Activity activity, String positionId, AdRequestListener listener) {
        this.displayMode = displayMode;
        shown = false;
        adPositionId = positionId;
        this.activity = activity;
        this.listener = listener;

        handler = new TimeoutHandler(this);
        // Shared render target: every task draws into adView, and attachTo puts it into the
        // caller's container.
        adView = new LXContainer(activity);
    }

    public void requestAd() {
        if (displayMode) {
            AdLog.log("开屏广告已经选择加载并且展示模式，不能调用只获取广告的接口----->");
            return;
        }
        loadAd();
    }

    public final void loadAd() {
        // A second call while a cycle is running is ignored until something sets needReset again.
        if (!needReset) {
            return;
        }
        loading = false;
        shown = false;
        needReset = false;
        lastError = null;
        pendingAds.clear();
        queuedAds.clear();
        priorityAds.clear();

        // The third-party source is only started when PrefsHelper.getFirstStart returns an empty
        // value.
        if (TextUtils.isEmpty(PrefsHelper.getFirstStart(activity))) {
            if (thirdPartyLoader == null) {
                thirdPartyLoader = new ThirdPartyAdLoader(activity, "1", adPositionId, 1, this);
            }
            thirdPartyLoader.setRetryCount(retryCount);
            thirdPartyLoader.load();
        }

        if (lenovoLoader == null) {
            lenovoLoader = new AdSource(activity, "1", adPositionId, 1, this);
        }
        lenovoLoader.setRetryCount(retryCount);
        lenovoLoader.load();

        if (backupLoader == null) {
            backupLoader = new NativeAdLoader(activity, "1", adPositionId, 1, this);
        }
        backupLoader.setAdType(retryCount);
        backupLoader.load();

        // The old timeout is removed first, then 5000 ms are given for the whole load.
        if (handler != null) {
            handler.removeMessages(MSG_TIMEOUT_CLOSE);
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT_CLOSE, 5000);
        }
    }

    public void attachTo(ViewGroup container) {
        if (container == null) {
            return;
        }
        if (displayMode) {
            AdLog.log("开屏广告已经选择加载并且展示模式，不能调用只获取广告的接口----->");
            return;
        }
        if (shown) {
            AdLog.log("开屏广告已经展示过，请重新加载----->");
            return;
        }
        this.container = container;
        // The container is emptied so adView is its only child, filling it in both directions.
        container.removeAllViews();
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With no task yet, adView is attached empty; a task made later still renders into it,
        // because it holds adView.
        if (currentTask != null) {
            if (handler != null) {
                handler.removeMessages(MSG_TIMEOUT_CLOSE);
            }
            if (handler != null) {
                // Once showing starts, the timeout shrinks to 3000 ms.
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT_CLOSE, 3000);
            }
            currentTask.showInContainer();
        }
    }

    public final void loadNextAd() {
        if (needReset) {
            return;
        }
        currentTask = null;
        // Priority ads go first. When their task reports 71, onAdCommand clears priorityAds, so
        // the next call moves on to the queue.
        if (priorityAds.size() > 0) {
            currentTask = new PagePreloader(activity, priorityAds, adView, null, displayMode, this);
        } else {
            if (queuedAds.size() > 0 && activity != null) {
                // remove(0) means each queued config is tried once: with two configs, two 71
                // reports use them up, and a third call reaches the else branch and reports
                // failure.
                AdConfig config = queuedAds.remove(0);
                if (config != null) {
                    // A config with non-empty html is shown by SplashAdController; otherwise
                    // SplashAdView is used.
                    if (!TextUtils.isEmpty(config.html)) {
                        currentTask = new SplashAdController(activity, config, adView, null, displayMode, this);
                    } else {
                        currentTask = new SplashAdView(activity, config, adView, null, displayMode, this);
                    }
                }
            } else {
                // Nothing left to try, so the cycle ends the same way as an empty batch: cancel
                // the timeout and send code 71.
                loading = false;
                needReset = true;

                reportError(activity, adPositionId);

                if (handler != null) {
                    handler.removeMessages(MSG_TIMEOUT_CLOSE);
                }

                if (listener != null) {
                    MediaRequest cb = new MediaRequest();
                    cb.setWhat(71);
                    // If no task recorded an error, an empty AdError is sent.
                    cb.setError(lastError == null ? new AdError() : lastError);
                    listener.onAdCommand(cb);
                }
            }
        }

        if (currentTask != null) {
            // The task reports back through the callback field, not through this loader.
            currentTask.setListener(callback);
            if (displayMode) {
                currentTask.show();
            } else {
                currentTask.preload();
            }
        }
    }

    @Override
    public void onAdsReceived(List<AdConfig> ads) {
        // loading flips to true on the first non-empty batch, so batches from the other sources in
        // the same cycle are dropped.
        if (!loading) {
            if (ads != null && !ads.isEmpty()) {
                pendingAds.addAll(ads);
                loading = true;
                for (int i = 0; i < pendingAds.size(); i++) {
                    AdConfig config = pendingAds.get(i);
                    // Only type 1 counts as priority; every other type joins the queue in arrival
                    // order.
                    if (config.type == 1) {
                        priorityAds.add(config);
                    } else {
                        queuedAds.add(config);
                    }
                }
                loadNextAd();
            } else {
                // A null or empty batch ends the cycle at once and sends code 71 to the listener.
                loading = false;
                needReset = true;

                if (handler != null) {
                    handler.removeMessages(MSG_TIMEOUT_CLOSE);
                }

                if (listener != null) {
                    MediaRequest cb = new MediaRequest();
                    cb.setWhat(71);
                    cb.setError(lastError == null ? new AdError() : lastError);
                    listener.onAdCommand(cb);
                }
            }
        }
    }

    @Override
    public void onLoadFailed(AdError error) {
        // Once the cycle has ended, later failures are ignored, so the listener gets at most one
        // failure report per cycle.
        if (needReset) {
            return;
        }
        loading = false;
        needReset = true;

        if (handler != null) {
            handler.removeMessages(MSG_TIMEOUT_CLOSE);
        }

        if (listener != null) {
            MediaRequest cb = new MediaRequest();
            cb.setWhat(71);
            cb.setError(error == null ? new AdError() : error);
            listener.onAdCommand(cb);
        }
    }

    @Override
    public void bindCallback(CrashListener cb) {

    }

    @Override
    public void onAdCommand(MediaRequest request) {
        if (request == null) {
            return;
        }
        MediaRequest cb;
        int event = request.what;
        switch (event) {
            // A task gave up: drop the priority list, keep its error if one came, and try the next
            // candidate.
            case 71:
                priorityAds.clear();
                if (request.payload != null) {
                    lastError = request.payload;
                }
                loadNextAd();
                break;
            case 75:
                if (listener != null) {
                    cb = new MediaRequest();
                    cb.setWhat(75);
                    listener.onAdCommand(cb);
                }
                break;
            // Code 70 restarts a 3000 ms timeout, but only in display mode, then passes the event
            // on.
            case 70:
                if (handler != null) {
                    handler.removeMessages(MSG_TIMEOUT_CLOSE);
                }
                if (handler != null && displayMode) {
                    handler.sendEmptyMessageDelayed(MSG_TIMEOUT_CLOSE, 3000);
                }
                if (listener != null) {
                    cb = new MediaRequest();
                    cb.setWhat(70);
                    listener.onAdCommand(cb);
                }
                break;
            case 76:
                if (listener != null) {
                    cb = new MediaRequest();
                    cb.setWhat(76);
                    listener.onAdCommand(cb);
                }
                break;
            // Code 74 marks the ad as shown and the cycle as done; after this, attachTo refuses
            // until loadAd runs again.
            case 74:
                needReset = true;
                shown = true;
                if (handler != null) {
                    handler.removeMessages(MSG_TIMEOUT_CLOSE);
                }
                if (listener != null) {
                    cb = new MediaRequest();
                    cb.setWhat(74);
                    listener.onAdCommand(cb);
                }
                break;
            case 78:
                if (listener != null) {
                    cb = new MediaRequest();
                    cb.setWhat(78);
                    // The end time from the task is copied into the forwarded request.
                    cb.setEndTime(request.endTime);
                    listener.onAdCommand(cb);
                }
                break;
            case 80:
                if (listener != null) {
                    cb = new MediaRequest();
                    cb.setWhat(80);
                    listener.onAdCommand(cb);
                }
                break;
        }
    }

    /**
     * Resets or releases each source that exists, destroys the current task and drops the Activity
     * reference.
     */
    public void release() {
        //释放
        if (null != thirdPartyLoader) {
            thirdPartyLoader.reset();
        }
        if (null != backupLoader) {
            backupLoader.reset();
        }
        if (null != lenovoLoader) {
            lenovoLoader.release();
        }
        if (currentTask != null) {
            currentTask.destroy();
        }
        activity = null;
    }

    public static class TimeoutHandler extends Handler {

        /**
         * Weak, so a pending delayed message does not keep the loader and its Activity alive.
         */
        public WeakReference<SplashAdLoader> owner;

        public TimeoutHandler(SplashAdLoader owner) {
            // Bound to the main looper, so the timeout and listener callbacks run on the UI
            // thread.
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner == null) return;
            SplashAdLoader loader = owner.get();
            if (loader == null) {
                return;
            }
            if (msg.what == MSG_TIMEOUT_CLOSE) {
                try {
                    // Setting needReset makes a late onLoadFailed or loadNextAd do nothing.
                    loader.needReset = true;
                    loader.handler.removeMessages(MSG_TIMEOUT_CLOSE);

                    if (loader.listener != null) {
                        MediaRequest cb = new MediaRequest();
                        cb.setWhat(71);
                        // Error 3002 is only used when no task error was recorded first.
                        cb.setError(loader.lastError == null ? new AdError(3002, "请求超时!") : loader.lastError);
                        loader.listener.onAdCommand(cb);
                    }

                    if (loader.currentTask != null) {
                        loader.currentTask.onTimeout();
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
