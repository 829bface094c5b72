/*
 * Runs one rewarded-video load at a time as a waterfall. load() clears earlier state, starts a
 * 20-second timeout and starts the AdSource. onConfigLoaded queues the configs it receives, and
 * loadNext tries them in order with a DefaultAdLoader, moving on after each event 73. The idle
 * flag is the shared state: it is false while a load runs. Event 70, onError, an empty queue and
 * the timeout each set it back to true and remove the pending timeout message. Loader events are
 * re-coded and passed to loadListener, failures reach the constructor listener as event 41, and
 * show() works only after a load has ended with a loader in place.
 */
package app.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 激励视频广告管理
 */
public class RewardAdManager extends BaseAd implements AdListener, AdLoadListener {

    public TimeoutHandler handler;
    public Activity activity;
    public AdSource source;
    /**
     * True when no load is running. Guards load(), loadNext, show() and the 70/73 events, so
     * callbacks that arrive after the load has ended are ignored.
     */
    public boolean idle = true;
    public AdListener loadListener;
    /**
     * Error from the latest failed config. It is reported when the queue runs out or the timeout
     * fires.
     */
    public AdError lastError;
    /**
     * Queue of configs still to try, consumed from the front by loadNext.
     */
    public List<AdConfig> configs = new ArrayList<>();
    public AdListener adListener;
    public int sourceIndex = 0;
    public AdLoader loader;
    public AdListener listener;
    public String adPosition;

    public RewardAdManager(Activity activity, String adPosition, AdListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.adPosition = adPosition;
        handler = new TimeoutHandler(this);
    }

    public void release() {
    }

    @Override
    public void onMessage(AdEvent event) {

        if (event == null) {
            return;
        }

        switch (event.what) {
            case 70:
                // The load has already ended, for example by timeout, so a late event 70 must not
                // dismiss or report again.
                if (idle) {
                    return;
                }
                idle = true;
                if (handler != null) {
                    handler.removeMessages(1301);
                }
                if (loader != null) {
                    loader.dismiss(this.listener);
                }

                if (loadListener != null) {
                    AdEvent adEvent = new AdEvent();
                    adEvent.setWhat(40);
                    loadListener.onMessage(adEvent);
                }
                break;
            case 73:
                if (idle) {
                    return;
                }
                // The current config failed, so its error is kept and the next config is tried.
                // For queue [A, B], A fails and B is loaded; if B also fails, the queue is empty
                // and event 41 carries B's error.
                lastError = event.payload;
                loadNext();
                break;
            case 74:
                if (loadListener == null) {
                    return;
                }

                // Events 74 through 89 change no state. Each is re-coded one to one and passed on
                // only while a loadListener is set.
                AdEvent adEvent = new AdEvent();
                adEvent.setWhat(44);
                loadListener.onMessage(adEvent);
                break;
            case 75:
                if (loadListener == null) {
                    return;
                }

                adEvent = new AdEvent();
                adEvent.setWhat(45);
                loadListener.onMessage(adEvent);
                break;
            case 76:
                if (loadListener == null) {
                    return;
                }

                adEvent = new AdEvent();
                adEvent.setWhat(49);
                loadListener.onMessage(adEvent);
                break;
            case 77:
                if (loadListener == null) {
                    return;
                }

                adEvent = new AdEvent();
                adEvent.setWhat(47);
                loadListener.onMessage(adEvent);
                break;
            case 79:
                if (loadListener == null) {
                    return;
                }

                adEvent = new AdEvent();
                adEvent.setWhat(48);
                loadListener.onMessage(adEvent);
                break;
            case 84:
                if (loadListener == null) {
                    return;
                }

                adEvent = new AdEvent();
                adEvent.setWhat(43);
                loadListener.onMessage(adEvent);
                break;
            case 89:
                if (loadListener == null) {
                    return;
                }

                adEvent = new AdEvent();
                adEvent.setWhat(42);
                loadListener.onMessage(adEvent);
                break;
        }
    }

    @Override
    public void setListener(AdListener adListener) {
        this.loadListener = adListener;
    }

    @Override
    public void onError(AdError adError) {
        // Ends the load at once, without trying the remaining configs. A blank AdError stands in
        // for null so the listener always gets a payload.
        idle = true;
        if (handler != null) {
            handler.removeMessages(1301);
        }
        if (listener == null) {
            return;
        }
        AdEvent event = new AdEvent();
        event.setWhat(41);
        event.setPayload(adError == null ? new AdError() : adError);
        listener.onMessage(event);
    }

    public final void loadNext() {
        if (idle) {
            return;
        }

        if (configs.size() > 0) {
            // Removing from the front keeps the order in which configs were delivered.
            AdConfig config = configs.remove(0);
            loader = new DefaultAdLoader(activity, config);
            if (loader != null) {
                loader.setLoadListener(this);
                loader.setAdListener(adListener);
                loader.loadAd();
            }
        } else {
            // Marked idle before reporting, so a listener that reacts to event 41 by calling
            // load() again is not rejected.
            idle = true;
            loadSource(activity, adPosition);
            if (handler != null) {
                handler.removeMessages(1301);
            }
            if (listener == null) {
                return;
            }
            AdEvent event = new AdEvent();
            event.setWhat(41);
            event.setPayload(lastError == null ? new AdError() : lastError);
            listener.onMessage(event);
        }
    }

    @Override
    public void onConfigLoaded(List<AdConfig> configs) {
        // Configs that arrive after the load has ended are still appended, but loadNext ignores
        // them until the next load() clears the list.
        this.configs.addAll(configs);
        loadNext();
    }

    public void show() {
        // A load still running, or no loader at all (nothing loaded yet, or cleared by load()),
        // blocks showing.
        if (!idle || loader == null) {
            AdLog.log("激励视频展示失败----> 请等待广告加载成功 !");
            return;
        }

        if (loader != null) {
            loader.show();
        }
    }

    public void load() {
        if (!idle) {
            return;
        }

        // Clears the previous loader and listener, so events forwarded for this load are dropped
        // until setListener is called again.
        loadListener = null;
        loader = null;

        if (handler != null) {
            handler.removeMessages(1301);
        }

        // 加载超时计时
        if (handler != null) {
            // Timeout of 20000 ms, or 20 s. The earlier removal makes sure only one timeout is
            // ever pending.
            handler.sendEmptyMessageDelayed(1301, 20000L);
        }

        // Set before source.start, so configs delivered from it are not dropped by loadNext's idle
        // check.
        idle = false;
        lastError = null;
        configs.clear();

        if (source == null) {
            // The source is created on the first load and reused afterwards; only its index is
            // refreshed on each load.
            source = new AdSource(activity, "3", adPosition, 1, this);
        }
        source.setIndex(sourceIndex);
        source.start();

        AdFactory.getInstance().load(activity, adPosition, "0");
        AdFactory.getInstance().load(activity, adPosition, "1");
    }

    public static class TimeoutHandler extends Handler {

        /**
         * Holds the manager weakly, so a delayed timeout message does not keep it reachable.
         * Messages run on the main looper.
         */
        public WeakReference<RewardAdManager> managerRef;

        public TimeoutHandler(RewardAdManager manager) {
            super(Looper.getMainLooper());
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (managerRef == null) {
                return;
            }

            RewardAdManager manager = managerRef.get();
            if (manager == null) {
                return;
            }

            switch (msg.what) {
                case 1301:
                    // Reaching this message means no end path removed it, so the load is stopped
                    // here and the loader cancelled. The report carries lastError, or a new
                    // timeout error if no config had failed.
                    manager.idle = true;
                    if (manager.loader != null) {
                        manager.loader.cancel();
                    }

                    if (manager.listener == null) {
                        return;
                    }

                    AdEvent event = new AdEvent();
                    event.setWhat(41);
                    event.setPayload(manager.lastError == null ? new AdError(3002, "请求超时!") : manager.lastError);
                    manager.listener.onMessage(event);
                    break;
            }
        }
    }
}
