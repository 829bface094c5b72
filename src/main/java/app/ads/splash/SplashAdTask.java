/*
 * Runs one ad's load and show cycle. loadAd checks a request quota through controlListener, builds
 * a presenter once, then creates an AdInstance by reflection from config.kind and subKind and
 * starts its load with this object as its callback. Results come back through onEvent, which
 * updates the inherited loaded and paused flags, reports to controlListener and relays events as
 * new MediaRequests to the external listener or to adListener. For some kinds it also listens for
 * activity creation, so a matching SDK activity's window can host the presenter in attachView.
 * destroy releases the instance, presenter and views and unregisters.
 */
package app.ads.splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import app.ads.common.SdkInfo;

public class SplashAdTask extends AdTask implements CrashListener, ActivityLifecycleListener {
    /**
     * Created by createInstance; it is not cleared when no kind matches, so an earlier instance
     * stays in place.
     */
    public AdInstance adInstance;
    /**
     * Set only from onActivityCreated. When non-null, its decor view is the container that
     * attachView uses instead of the presenter's own view.
     */
    public Activity hostActivity;
    /**
     * External listener for relayed events, kept apart from the inherited adListener, which
     * receives load failures.
     */
    public CrashListener listener;
    public AdPresenter2 presenter;
    public View adView;
    public ControlListener controlListener;

    /**
     * controlListener is always an AdLoadTask built from the same activity and config, so it is
     * non-null unless the public field is reassigned.
     */
    public SplashAdTask(Activity activity, AdConfig config) {
        super(activity, config);
        controlListener = new AdLoadTask(activity, config);
    }

    @Override
    public void show() {
        // Only logs when nothing is loaded; show is still passed on if an instance exists.
        if (!loaded) {
            AdLog.e("插屏广告 错误----> 请加载广告后再进行展示 ！ ");
        }
        if (adInstance != null) adInstance.show();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AdLog.d(" "+activity);
        // Remember the ad SDK's own activity so its window can host the ad view
        if (activity.getClass().getName().contains("ADActivity") ||
                activity.getClass().getName().contains("PortraitADActivity") ||
                activity.getClass().getName().contains("LandscapeADActivity") ||
                activity.getClass().getName().contains("RewardvideoPortraitADActivity") ||
                activity.getClass().getName().contains("TTFullScreenExpressVideoActivity")) {
            // Substring matching means any name containing ADActivity already matches, which
            // covers the next three clauses as well.
            hostActivity = activity;
            // Unregistering here keeps only the first matching activity, so later SDK activities
            // don't replace hostActivity.
            AdManager.getInstance().removeListener(this);
        }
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
    public void pause() {
        super.pause();
    }

    @Override
    public void destroy() {
        // Instance and presenter are released first, then the references to the host window and
        // view are dropped.
        if (adInstance != null) adInstance.destroy();
        if (presenter != null) presenter.destroy();
        hostActivity = null;
        adView = null;
        // Also covers the case where kind 2 registered in onEvent but no matching activity was
        // ever created.
        AdManager.getInstance().removeListener(this);
    }

    @Override
    public void loadAd() {
        // loaded turns true after either a success (70) or a failure (71), so it acts as "the
        // previous request has finished".
        if (!loaded) {
            AdLog.e("插屏广告 ----> 请等待广告返回后再进行下次加载！");
            return;
        }
        super.loadAd();
        // A false result means there is no activity or the quota refused; the refusal is already
        // reported to adListener.
        if (!prepareLoad()) return;
        createInstance();
    }

    public final boolean prepareLoad() {
        if (activity == null) return false;
        // Example: mode 1 gives presenter type 4, and any other mode gives 5.
        int type = 5;
        if (config.mode == 1) {
            type = 4;
        }
        // Created once and reused on later loads, so the type is fixed by the mode at the first
        // load.
        if (presenter == null) {
            presenter = new BannerView(activity, type, config);
        }
        // On refusal the failure is posted to the UI thread as what 71, with AdError 5006 in the
        // callback slot. adListener is read when the runnable runs, not when it is posted.
        if (!controlListener.canLoad()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CrashListener listener = adListener;
                    if (listener != null) {
                        MediaRequest request = new MediaRequest();
                        request.setWhat(71);
                        request.setCallback(new AdError(5006, "触及最大请求上限"));
                        listener.onEvent(request);
                    }
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Calls a static method i2(Activity, AdConfig) on a class under SdkInfo.basePackage, chosen by
     * kind and then by subKind.
     */
    public final void createInstance() {
        // The concrete implementation is picked by kind and sub-kind and created by reflection
        if (config.kind == 1) {
            adInstance = (AdInstance) ReflectUtil.invokeByClassName(SdkInfo.basePackage + ".a.o.a", null, "i2", new Class[]{Activity.class, AdConfig.class}, activity, config);
        } else if (config.kind == 2) {
            if (config.subKind == 1) {
                adInstance = (AdInstance) ReflectUtil.invokeByClassName(SdkInfo.basePackage + ".y.o.a", null, "i2", new Class[]{Activity.class, AdConfig.class}, activity, config);
            } else if (config.subKind == 2) {
                adInstance = (AdInstance) ReflectUtil.invokeByClassName(SdkInfo.basePackage + ".b.o.a", null, "i2", new Class[]{Activity.class, AdConfig.class}, activity, config);
            } else if (config.subKind == 3) {
                adInstance = (AdInstance) ReflectUtil.invokeByClassName(SdkInfo.basePackage + ".p.o.a", null, "i2", new Class[]{Activity.class, AdConfig.class}, activity, config);
            } else if (config.subKind == 5) {
                adInstance = (AdInstance) ReflectUtil.invokeByClassName(SdkInfo.basePackage + ".s.o.a", null, "i2", new Class[]{Activity.class, AdConfig.class}, activity, config);
            } else if (config.subKind == 23) {
                adInstance = (AdInstance) ReflectUtil.invokeByClassName(SdkInfo.basePackage + ".z.o.a", null, "i2", new Class[]{Activity.class, AdConfig.class}, activity, config);
            }
        }

        if (adInstance != null) {
            // This object gets the instance's events in onEvent, and the inherited loadCallback
            // gets its load results.
            adInstance.setAdCallback(this);
            adInstance.setLoadCallback(loadCallback);
            adInstance.loadAd();
        }
    }

    @Override
    public void setListener(CrashListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(MediaRequest request) {
        if (request == null) return;
        switch (request.what) {
            case 69: {
                if (controlListener == null) return;
                controlListener.onRequestSent();
                break;
            }
            case 70: {
                if (controlListener == null) return;
                // Only kind 2 with subKind 1 or 3 registers for lifecycle callbacks, so only those
                // can capture hostActivity.
                if (config.kind == 2 && (config.subKind == 1 || config.subKind == 3)) {
                    AdManager.getInstance().addListener(this);
                }
                // adListener is handed to the instance only after a successful load.
                loaded = true;
                controlListener.onLoaded(1);
                if (adInstance != null) {
                    adInstance.setListener(adListener);
                }
                if (listener != null) {
                    MediaRequest res = new MediaRequest();
                    res.setWhat(70);
                    listener.onEvent(res);
                }
                break;
            }
            case 71: {
                if (controlListener == null) return;
                // Setting loaded here lets the next loadAd proceed after a failure. The error goes
                // to adListener, not to listener.
                loaded = true;
                controlListener.onFailed(request.error, request.extra);
                if (adListener != null) {
                    MediaRequest error = new MediaRequest();
                    error.setWhat(71);
                    error.setError(request.error);
                    adListener.onEvent(error);
                }
                break;
            }
            case 75: {
                if (presenter == null) break;
                // Set before the validity check, so a later 84 skips presenter.pause. Example: 75
                // then 84 leaves the presenter running.
                paused = true;
                String type = presenter.getAdType(request.callback);
                if (listener != null) {
                    // Forwarded only when the presenter says the type is not valid.
                    if (!presenter.isValid(type)) {
                        MediaRequest res = new MediaRequest();
                        res.setWhat(75);
                        listener.onEvent(res);
                    }
                }
                break;
            }
            case 76: {
                if (presenter == null) break;
                String price = presenter.getPrice(request.callback);
                if (listener != null) {
                    // Forwarded only when the presenter says the price lacks the feature.
                    if (!presenter.hasFeature(price)) {
                        MediaRequest res = new MediaRequest();
                        res.setWhat(76);
                        listener.onEvent(res);
                    }
                }
                break;
            }
            case 77: {
                if (presenter != null) {
                    // The presenter is destroyed but the field keeps the reference.
                    presenter.destroy();
                }
                if (listener == null) return;
                MediaRequest res = new MediaRequest();
                res.setWhat(77);
                listener.onEvent(res);
                break;
            }
            case 81: {
                if (listener != null) {
                    MediaRequest res = new MediaRequest();
                    res.setWhat(81);
                    // The start time from the incoming request is copied into the relayed one.
                    res.setStartTime(request.startTime);
                    listener.onEvent(res);
                }
                break;
            }
            case 82: {
                if (listener == null) return;
                MediaRequest res = new MediaRequest();
                res.setWhat(82);
                listener.onEvent(res);
                break;
            }
            case 83: {
                if (listener == null) return;
                MediaRequest res = new MediaRequest();
                res.setWhat(83);
                listener.onEvent(res);
                break;
            }
            case 84: {
                if (presenter != null && !paused) {
                    presenter.pause();
                }
                if (listener != null) {
                    MediaRequest res = new MediaRequest();
                    res.setWhat(84);
                    listener.onEvent(res);
                }
                break;
            }
            case 85: {
                if (controlListener == null) return;
                // Reports failure as 71 does, but leaves loaded unchanged and sends the error to
                // listener in the callback slot.
                controlListener.onFailed(request.error, request.extra);
                if (listener != null) {
                    MediaRequest res = new MediaRequest();
                    res.setWhat(85);
                    res.setCallback(request.error);
                    listener.onEvent(res);
                }
                break;
            }
            case 88: {
                attachView();
                break;
            }
        }
    }

    public final void attachView() {
        // Uses the captured SDK activity's decor view when there is one, otherwise the presenter's
        // own view. Either must be a ViewGroup for the cast in attachTo.
        adView = hostActivity != null ? hostActivity.getWindow().getDecorView() : presenter.getView();
        if (presenter != null) {
            presenter.attachTo((ViewGroup) adView);
        }
        if (presenter != null) {
            // Resumed only after it is attached to the chosen container.
            presenter.resume();
        }
    }
}
