/*
 * Runs one interstitial ad load round for a placement, trying ad source configs one at a time
 * until one loads, the list runs out, or a 20-second timer fires. load() resets state, arms the
 * timer and asks an AdSource for configs, which arrive through addAdItems and are queued.
 * loadNext() wraps the head config in an InterstitialAdWrapper whose events come back through
 * handleEvent: code 71 moves on to the next config, code 70 ends the round with a loaded ad. The
 * isIdle flag is shared by all these paths and by TimeoutHandler, and it marks whether a round is
 * running. showAd() only works once a round has ended.
 */
package app.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InterstitialAdLoader extends BaseAd implements AdListener, AdLoadListener{

    public Activity activity;
    public String placementId;
    /**
     * Configs still to try this round, head first; load() empties it and loadNext() takes one from
     * the head per attempt.
     */
    public List<AdConfig> adQueue = new ArrayList<AdConfig>();

    public AdLoader currentAd;
    /**
     * Receives code 62 when a round ends without an ad; on success it is handed to the loaded ad
     * instead.
     */
    public AdListener outerCallback;
    /**
     * Receives the translated events from handleEvent; load() clears it, so setCallback must be
     * called after load().
     */
    public AdListener callback;
    public AdListener innerCallback;

    /**
     * Error of the latest failed source in the current round; load() resets it and the
     * exhausted-queue and timeout paths report it.
     */
    public AdError lastError;
    /**
     * True while no round is running; load() sets it false, and success, an empty queue, onFailure
     * or the timeout set it back to true.
     */
    public boolean isIdle = true;
    public TimeoutHandler timeoutHandler;

    /**
     * Read by load() and passed to the AdSource, so a change applies from the next load() on.
     */
    public int priority = 0;
    public AdSource adSource;

    public InterstitialAdLoader(Activity activity, String placementId, AdListener callback){
        this.activity = activity;
        this.placementId = placementId;
        this.outerCallback = callback;
        timeoutHandler = new TimeoutHandler(this);
    }

    @Override
    public void handleEvent(MediaRequest mediaRequest) {
        // Most cases only map the incoming code to another code for callback; just 70 and 71
        // change loader state.
        if ( mediaRequest == null )
            return;

        //将收到的事件码转换后转发给回调.
        switch (mediaRequest.what){
            case 81:
            {
                // The field is read once, so the null check and the call use the same reference.
                AdListener callback = this.callback;
                if ( callback != null ) {
                    MediaRequest mr = new MediaRequest();
                    mr.setWhat(8962);
                    // Only this case carries the start time over to the new request.
                    mr.setStartTime(mediaRequest.startTime);
                    callback.handleEvent(mr);
                }
            }
            break;

            case 75:
            {
                AdListener callback = this.callback;
                if (callback != null) {
                    MediaRequest mr = new MediaRequest();
                    mr.setWhat(61);
                    callback.handleEvent(mr);
                }
            }
            break;

            case 76:
            {
                AdListener callback = this.callback;
                if (callback != null) {
                    MediaRequest mr = new MediaRequest();
                    mr.setWhat(60);
                    callback.handleEvent(mr);
                }
            }
            break;

            case 77:
            {
                AdListener callback = this.callback;
                if (callback != null) {
                    MediaRequest mr = new MediaRequest();
                    mr.setWhat(63);
                    callback.handleEvent(mr);
                }
            }
            break;

            case 85:
            {
                AdListener callback = this.callback;
                if (callback != null) {
                    MediaRequest mr = new MediaRequest();
                    mr.setWhat(8966);
                    // The incoming error is replaced by a fixed error with code 5003.
                    mr.setError(new AdError(5003, "视频素材错误 !"));
                    callback.handleEvent(mr);
                }

            }
            break;

            case 82:
            {
                AdListener callback = this.callback;
                if (callback != null) {
                    MediaRequest mr = new MediaRequest();
                    mr.setWhat(8964);
                    callback.handleEvent(mr);
                }
                break;

            }
            case 70:
            {
                // Drops a success that arrives after the round has already ended, for example
                // after a timeout.
                if ( isIdle ) return;

                //得到一个广告.
                isIdle = true;

                // Stops the timer so it cannot later report a failure for an ad that did load.
                if ( timeoutHandler != null ) timeoutHandler.removeMessages(TIMEOUT_HANDLER_WHAT);
                // Later events from the loaded ad go straight to outerCallback.
                if ( currentAd != null ) currentAd.setOuterCallback(outerCallback);

                {
                    AdListener callback = this.callback;
                    if (callback != null) {
                        MediaRequest mr = new MediaRequest();
                        mr.setWhat(64);
                        callback.handleEvent(mr);
                    }
                }
            }
            break;

            case 71:
            {
                // A failure from a round that has ended must not start another attempt.
                if ( isIdle ) return;

                //失败
                lastError = mediaRequest.error;

                //选取下一家广告.
                loadNext();
            }
            break;

            case 83:
            {
                AdListener callback = this.callback;
                if (callback != null) {
                    MediaRequest mr = new MediaRequest();
                    mr.setWhat(8963);
                    callback.handleEvent(mr);
                }
            }
            break;

            case 84:
            {
                AdListener callback = this.callback;
                if (callback != null) {
                    MediaRequest mr = new MediaRequest();
                    mr.setWhat(8965);
                    callback.handleEvent(mr);
                }
            }
            break;
        }
    }

    @Override
    public void setCallback(AdListener callback){
        this.callback = callback;
    }

    /**
     * Ends the whole round at once without trying the configs left in the queue, and passes an
     * empty AdError when none is given.
     */
    @Override
    public void onFailure(AdError adError) {
        //加载广告失败.
        if ( isIdle ) return;

        isIdle = true;

        if ( timeoutHandler != null )
            timeoutHandler.removeMessages(TIMEOUT_HANDLER_WHAT);

        if ( outerCallback != null ){
            MediaRequest mr = new MediaRequest();
            mr.setWhat(62);
            mr.setError(adError!=null?adError:new AdError());
            outerCallback.handleEvent(mr);
        }
    }
    
    /**
     * With configs A, B and C queued, each 71 failure records its error and loads the next one;
     * when C fails the queue is empty, and outerCallback gets code 62 with C's error.
     */
    public final void loadNext(){        
        if ( isIdle ) return;

        if ( adQueue.size() > 0 ){
            // Removing the head means each config is tried at most once per round.
            AdConfig ac = adQueue.remove(0);
            //加载广告.
            currentAd = new InterstitialAdWrapper(activity, ac);

            if ( currentAd != null ){
                // Registering this loader is what routes the wrapper's 70 and 71 events back into
                // handleEvent.
                currentAd.setLoadListener(this);
                currentAd.setInnerCallback(innerCallback);
                currentAd.loadAd();
            }
        } else {
            isIdle = true;
            // The last source failed, so no loaded ad is left to show.
            currentAd = null;

            notifyNoAd(activity, placementId);

            if ( timeoutHandler != null )
                timeoutHandler.removeMessages(TIMEOUT_HANDLER_WHAT);

            if ( outerCallback != null ){
                MediaRequest mr = new MediaRequest();
                mr.setWhat(62);
                mr.setError(lastError!=null?lastError:new AdError());
                outerCallback.handleEvent(mr);
            }
        }
    }

    @Override
    public void addAdItems(List<AdConfig> adConfigs) {
        adQueue.addAll(adConfigs);
        loadNext();
    }

    public void showAd() {
        // An ad is shown only after a round has finished (isIdle) and left a currentAd; a round
        // that fails or times out leaves none.
        if ( isIdle && currentAd != null ){
            if ( currentAd != null ){
                currentAd.show();
            }
        } else {
            AdLog.log("插屏展示失败----> 请等待广告加载成功 !");
        }
    }

    public void destroyAd() {
        if ( currentAd != null ){
            currentAd.destroy();
        }
    }

    /**
     * Message code used both to post and to cancel the pending timeout.
     */
    private static final int TIMEOUT_HANDLER_WHAT = 1301;
    /**
     * Runs on the main looper and holds the loader only weakly, so a pending timeout does not keep
     * the loader alive.
     */
    public static class TimeoutHandler extends Handler{
        public WeakReference<InterstitialAdLoader> loaderRef;

        public TimeoutHandler(InterstitialAdLoader loaderRef) {
            super(Looper.getMainLooper());
            this.loaderRef = new WeakReference<InterstitialAdLoader>(loaderRef);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if ( this.loaderRef == null )
                return;

            InterstitialAdLoader loader = this.loaderRef.get();

            if ( loader == null )
                return;

            switch (msg.what){
                case TIMEOUT_HANDLER_WHAT:
                {
                    // The loader is marked idle before the ad is cancelled, so any late 70 or 71
                    // event from it is ignored.
                    loader.isIdle = true;

                    if (loader.currentAd != null) loader.currentAd.cancel();
                    loader.currentAd = null;

                    if (loader.outerCallback != null) {
                        MediaRequest mr = new MediaRequest();
                        mr.setWhat(62);
                        // If source A already failed and B is still loading after 20 seconds, A's
                        // error is reported instead of the 3002 timeout error.
                        mr.setError(loader.lastError != null ? loader.lastError : new AdError(3002, "请求超时!"));
                        loader.outerCallback.handleEvent(mr);
                    }
                }
                break;
            }
        }
    }

    public void load() {
        // Calling load() again while a round is running does nothing.
        if ( !isIdle ) return;

        callback = null;
        currentAd = null;

        // Removing first and then posting leaves exactly one pending timeout, set to 20000 ms from
        // now.
        if ( timeoutHandler != null )
            timeoutHandler.removeMessages(TIMEOUT_HANDLER_WHAT);

        if ( timeoutHandler != null )
            timeoutHandler.sendEmptyMessageDelayed(TIMEOUT_HANDLER_WHAT, 20000);

        // Cleared only after the timer is armed and before configs can arrive, so loadNext does
        // not return early.
        isIdle = false;

        lastError = null;

        adQueue.clear();

        //读取广告配置.
        if ( adSource == null )
            adSource = new AdSource(activity, "6", placementId, 1, this);

        adSource.setPriority(priority);
        adSource.load();

        //通过工厂依次准备 "2"、"0"、"1".
        AdFactory.getInstance().prepare(activity, placementId, "2");
        AdFactory.getInstance().prepare(activity, placementId, "0");
        AdFactory.getInstance().prepare(activity, placementId, "1");
    }
}
