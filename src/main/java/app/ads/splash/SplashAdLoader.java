/*
 * Loads splash ads through an implementation created by reflection and turns its events into
 * delivered ads or errors. Once the AdLoadTask control listener allows a request, reset picks an
 * implementation by config type and subType. That implementation reports back through onEvent:
 * code 69 calls onRequestSent, 70 carries loaded views, and 71 carries a failure. Loaded views are
 * wrapped, reordered by rotate and handed to loadAds, while failures and empty results go to
 * onAdClick as an AdError.
 */
package app.ads.splash;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.ads.common.SdkInfo;

public class SplashAdLoader extends BaseLoader implements CrashListener {

    public AdLoadable loadable;
    public ControlListener controlListener;

    public SplashAdLoader(Activity activity, AdConfig config, CrashListener listener) {
        super(activity, config, listener);
        controlListener = new AdLoadTask(activity, config);
    }

    @Override
    public void reset() {
        // When status is 1, reset does nothing; otherwise super.reset runs first.
        if (status == 1) {
            return;
        }
        super.reset();
        // When canLoad is false nothing is loaded. Event 71 with error 5006 is sent instead, and
        // only if a listener is set.
        if (controlListener.canLoad()) {
            int type = config.type;
            // Each subType (1, 3 or 5) calls a static np2 method in a different class. Each call
            // receives this as its CrashListener, so events return to onEvent. Type 1 returns
            // without loading or reporting anything.
            if (type == 2) {
                // 创建
                int subType = config.subType;
                if (subType == 1) {
                    loadable = (AdLoadable) ReflectUtil.invokeByClassName(SdkInfo.basePackage + ".y.o.a", null, "np2", new Class<?>[]{Activity.class, AdConfig.class, CrashListener.class}, activity, config, this);
                } else if (subType == 3) {
                    loadable = (AdLoadable) ReflectUtil.invokeByClassName(SdkInfo.basePackage + ".p.o.a", null, "np2", new Class<?>[]{Activity.class, AdConfig.class, CrashListener.class}, activity, config, this);
                } else if (subType == 5) {
                    loadable = (AdLoadable) ReflectUtil.invokeByClassName(SdkInfo.basePackage + ".s.o.a", null, "np2", new Class<?>[]{Activity.class, AdConfig.class, CrashListener.class}, activity, config, this);
                }
            } else if (type == 1) {
                return;
            }
            // 开始加载
            if (loadable != null) {
                loadable.load();
            } else {
                onAdClick(new AdError(2005, "\u52a0\u8f7d\u9519\u8bef: "));
            }
        } else {
            if (listener != null) {
                MediaRequest packet = new MediaRequest();
                packet.setWhat(71);
                packet.callback(new AdError(5006, "\u89e6\u53ca\u6700\u5927\u8bf7\u6c42\u4e0a\u9650"));
                listener.onEvent(packet);
            }
        }
    }

    @Override
    public void setListener(CrashListener listener) {
    }

    @Override
    public void onEvent(MediaRequest packet) {
        switch (packet.what) {
            case 71:
                if (controlListener != null) {
                    // The payload and retry count reach the control listener before the error is
                    // forwarded.
                    controlListener.onFailed(packet.payload, packet.retries);
                }
                onAdClick(packet.payload);
                break;
            case 70:
                if (packet.views != null && packet.views.size() > 0) {
                    if (controlListener != null) {
                        controlListener.onLoaded(packet.views.size());
                    }
                    // Null entries are dropped and each remaining view is wrapped with the config.
                    // If every entry was null, error 4015 is raised; a null or empty views list is
                    // ignored.
                    List<ViewHost> all = new ArrayList<>();
                    for (ViewHost item : packet.views) {
                        if (item != null) {
                            all.add(new AdItemWrapper(config, item));
                        }
                    }
                    all = rotate(all);
                    if (all.size() > 0) {
                        loadAds(all);
                    } else {
                        onAdClick(new AdError(4015, "\u5e7f\u544a\u5c4f\u853d: "));
                    }
                }
                break;
            case 69:
                if (controlListener != null) {
                    controlListener.onRequestSent();
                }
                break;
        }
    }

    public final List<ViewHost> rotate(List<ViewHost> all) {
        // Reordering happens only when config.limit is positive and there are at least two items.
        // Two items are swapped in place. For more, a new list starts at a random index and wraps
        // around; for example, size 4 with start 2 gives 2, 3, 0, 1. Nothing is dropped.
        if (config.limit > 0 && all.size() > 1) {
            if (all.size() == 2) {
                ViewHost head = all.remove(0);
                all.add(head);
            } else if (all.size() > 2) {
                // 从随机位置开始循环取出
                int startIt = PrefsHelper.random(0, all.size() - 1);
                List<ViewHost> rotate = new ArrayList<>();
                for (int i = startIt, len = i + all.size(); i < len; i++) {
                    rotate.add(all.get(i % all.size()));
                }
                return rotate;
            }
        }
        return all;
    }

}
