/*
 * Sits between a wrapped ad view factory and a downstream listener. Content getters, view creation
 * and pause go straight to the wrapped renderer. The renderer's events come back through
 * onRequest, because the constructor registers this object as the renderer's next listener. There
 * they are translated into other codes for the next listener, or they drive a playback tracker.
 * attachView creates that tracker once and binds it to the returned container. When the config's
 * pollMode is 1, a code-76 event also starts PollHandler, which reads this object's public fields
 * to measure the container's visible percentage and report it.
 */
package app.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lenovo.sdk.mc.LXContainer;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdOverlayView implements AdViewFactory, AdListener {
    public AdConfig adInfo;
    public AdPresenter2 tracker;
    public PollHandler pollHandler;
    /**
     * Counts polls that ended without a report and is never reset. Once it reaches 10, later
     * code-76 events still queue a message, but the handler ignores it.
     */
    public int retryCount = 0;
    public AdViewFactory renderer;
    public AdListener next;
    /**
     * A value of 1 mutes the tracker on every attach; any other value unmutes it.
     */
    public int displayMode;
    /**
     * Stays null until attachView runs. Until then, polls skip measuring and reportOcclusion does
     * nothing.
     */
    public LXContainer container;
    /**
     * Holds the params from the last attach. bindView builds its default only while this is null.
     */
    public FrameLayout.LayoutParams layoutParams;

    // Checks the container once a second, at most 10 times, and reports once the value is in 41..100.
    public static class PollHandler extends Handler {
        /**
         * The weak reference keeps delayed messages from holding the overlay alive. If it has been
         * collected, the message is dropped.
         */
        public WeakReference<AdOverlayView> overlayRef;

        public PollHandler(AdOverlayView overlay) {
            overlayRef = new WeakReference<>(overlay);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                AdOverlayView overlay = overlayRef.get();
                if (overlay == null) {
                    return;
                }
                // The retryCount test also stops messages that were already queued before the
                // limit was reached.
                if (msg.what == 100 && overlay.retryCount < 10) {
                    if (overlay.container != null) {
                        int percent = AppUtils2.getVisiblePercent(overlay.container);
                        // A reading in range sends the report and returns without rescheduling, so
                        // polling ends after the first report.
                        if (percent > 40 && percent < 101) {
                            notifyOcclusion(overlay, percent);
                            return;
                        }
                    }
                    // Without a container, or with a reading out of range, the count goes up.
                    // After the ninth miss the count is 9, so a tenth poll is scheduled; after
                    // that miss the count is 10 and none follows.
                    int count = overlay.retryCount + 1;
                    overlay.retryCount = count;
                    if (overlay.pollHandler != null && count < 10) {
                        overlay.pollHandler.sendEmptyMessageDelayed(100, 1000L);
                    }
                }
            } catch (Exception | Error e) {
            }
        }
    }


    @Override
    public View createView(Context context) {
        return renderer.createView(context);
    }

    @Override 
    public void onPause() {
        renderer.onPause();
    }

    @Override 
    public int getViewType() {
        return renderer.getViewType();
    }

    public static void notifyOcclusion(AdOverlayView overlay, int value) {
        overlay.reportOcclusion(value);
    }

    /**
     * Works on config.copy(). For a TemplateFactory renderer, that copy takes its mediaConfig from
     * the factory's source.
     */
    public AdOverlayView(AdConfig config, AdViewFactory viewFactory) {
        adInfo = config.copy();
        this.renderer = viewFactory;
        if (renderer instanceof TemplateFactory) {
            adInfo.mediaConfig = ((TemplateFactory) viewFactory).source;
        }
        renderer.setNext(this);
    }

    @Override 
    public String getTitle() {
        return renderer.getTitle();
    }

    @Override 
    public List<String> getImageUrls() {
        return renderer.getImageUrls();
    }

    @Override 
    public String getAdSource() {
        return renderer.getAdSource();
    }

    @Override
    public String getAdId() {
        // A non-empty ad id in the config takes precedence over the renderer's own id.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.adId)) {
            return adInfo.adId;
        }
        return renderer.getAdId();
    }

    @Override 
    public int getPriority() {
        return renderer.getPriority();
    }

    @Override 
    public String getSubtitle() {
        return renderer.getSubtitle();
    }

    @Override 
    public String getButtonText() {
        return renderer.getButtonText();
    }

    @Override 
    public View inflate(Context context, boolean flag) {
        return renderer.inflate(context, flag);
    }

    /**
     * Sends code 4041 with the placement id and a message ending in the measured value, using the
     * container's context.
     */
    public final void reportOcclusion(int value) {
        if (adInfo == null || container == null) {
            return;
        }
        new AdErrorReporter(
                adInfo.placementId, "", 4041,
                "视图遮挡:" + value)
                .send(container.getContext());
    }

    /**
     * Renderer codes map to downstream codes: 72→53, 73→52 (payload carried over), 82→54, 83→55,
     * 85→57, 86→58. Each forward uses a new MediaRequest and is dropped silently when next is
     * null. Unknown codes are ignored.
     */
    @Override 
    public void onRequest(MediaRequest msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 82:
                if (next != null) {
                    MediaRequest m1 = new MediaRequest();
                    m1.setWhat(54);
                    next.onRequest(m1);
                    return;
                }
                return;
            case 86:
                if (next != null) {
                    MediaRequest m1 = new MediaRequest();
                    m1.setWhat(58);
                    next.onRequest(m1);
                    return;
                }
                return;
            case 83:
                if (next != null) {
                    MediaRequest m1 = new MediaRequest();
                    m1.setWhat(55);
                    next.onRequest(m1);
                    return;
                }
                return;
            case 85:
                if (next != null) {
                    MediaRequest m1 = new MediaRequest();
                    m1.setWhat(57);
                    next.onRequest(m1);
                    return;
                }
                return;
            case 72:
                if (next != null) {
                    MediaRequest m1 = new MediaRequest();
                    m1.setWhat(53);
                    next.onRequest(m1);
                    return;
                }
                return;
            case 73:
                if (next != null) {
                    MediaRequest m2 = new MediaRequest();
                    m2.setWhat(52);
                    m2.callback(msg.payload);
                    next.onRequest(m2);
                    return;
                }
                return;
            // Codes 74 and 77 only resume or show the tracker and forward nothing.
            case 74:
                if (tracker == null) {
                    return;
                }
                tracker.resume();
                return;
            case 75:
                if (tracker == null) {
                    return;
                }
                // 50 is forwarded only when the tracker reports the renderer's ad type as not
                // valid.
                String adT = tracker.getAdType(renderer);
                if (!tracker.isValid(adT) && next != null) {
                    MediaRequest m3 = new MediaRequest();
                    m3.setWhat(50);
                    next.onRequest(m3);
                    return;
                }
                return;
            case 76:
                if (tracker == null) {
                    return;
                }
                // 51 is forwarded when the price lacks the feature. Polling setup below runs
                // whether or not it was forwarded.
                String price = tracker.getPrice(renderer);
                if (!tracker.hasFeature(price) && next != null) {
                    MediaRequest m4 = new MediaRequest();
                    m4.setWhat(51);
                    next.onRequest(m4);
                }
                // The handler is created lazily, and only for pollMode 1. adInfo is read here
                // without a null check.
                if (pollHandler == null && adInfo.pollMode == 1) {
                    pollHandler = new PollHandler(this);
                }
                // The hasMessages check keeps repeated 76 events from starting parallel polling
                // chains.
                if (pollHandler != null && !pollHandler.hasMessages(100)) {
                    pollHandler.sendEmptyMessageDelayed(100, 1000L);
                    return;
                }
                return;
            case 77:
                if (tracker != null) {
                    tracker.show();
                    return;
                }
                return;
            case 84:
                if (tracker != null) {
                    tracker.pause();
                }
                // Pause always goes to the tracker, but 56 is not forwarded for adType 1 with
                // showType 3.
                if (!(adInfo.adType == 1 && adInfo.showType == 3) && next != null) {
                    MediaRequest m5 = new MediaRequest();
                    m5.setWhat(56);
                    next.onRequest(m5);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override 
    public void setNext(AdListener listener) {
        this.next = listener;
    }

    @Override 
    public View bindView(ViewGroup parent, List<View> hotAreas) {
        // The default size is 30×9 dp, so density 2.0 gives 60×18 px. Gravity 85 is Gravity.BOTTOM
        // | Gravity.RIGHT.
        if (layoutParams == null) {
            float density = parent.getContext().getResources().getDisplayMetrics().density;
            layoutParams = new FrameLayout.LayoutParams(
                    (int) (density * 30.0f), (int) (density * 9.0f));
            layoutParams.gravity = 85;
        }
        container = (LXContainer) attachView(parent, hotAreas, layoutParams);
        return container;
    }

    @Override
    public View attachView(ViewGroup parent, List<View> hotAreas, FrameLayout.LayoutParams params) {
        layoutParams = params;
        // The renderer must return an LXContainer, or the cast throws. The container is replaced
        // on every attach.
        container = (LXContainer) renderer.attachView(parent, hotAreas, params);
        if (tracker == null) {
            // The tracker is built only on the first attach, but muting and attachTo are reapplied
            // on each call.
            tracker = new AdPresenterImpl(parent.getContext(), 1, adInfo);
        }
        tracker.setMuted(displayMode == 1);
        tracker.attachTo(container);
        return container;
    }

    
}
