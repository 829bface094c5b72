/*
 * Wraps a ViewHost and puts itself between that host and a downstream CrashListener. The
 * constructor registers this wrapper as the host's callback, so the host's requests reach
 * onRequest here, and setCallback chooses where they go next. getView takes the container from the
 * wrapped host, creates a BannerView controller on the first call only, and attaches it to that
 * container. onRequest acts on the controller for some codes (resume, show, pause) and may block a
 * code. For every other known code it sends the downstream handler a new MediaRequest with the
 * same code.
 */
package app.ads.splash;

import android.view.View;

import com.lenovo.sdk.mc.LXContainer;

public class AdItemWrapper implements ViewHost, CrashListener {
    /**
     * Holds the container from the most recent getView call and is replaced each time.
     */
    public LXContainer container;
    public ViewHost viewProvider;
    /**
     * Set through setCallback; while it is null, every request that would be forwarded is dropped.
     */
    public CrashListener nextHandler;
    /**
     * Read only in getView, so a change takes effect on the next getView call.
     */
    public int mode;
    /**
     * Stays null until the first getView call, so codes that need the controller (74 to 77 and the
     * pause in 84) do nothing to it before that.
     */
    public AdBanner controller;
    public AdConfig adConfig;

    public AdItemWrapper(AdConfig config, ViewHost viewHost) {
        // Keeps the result of copyConfig rather than the caller's object; the controller and the
        // subType check in case 84 read this one.
        adConfig = config.copyConfig();
        viewProvider = viewHost;
        // Without this registration the host's requests would never reach onRequest.
        viewProvider.setCallback(this);
    }

    @Override
    public View getView() {
        // The cast requires the host's view to be an LXContainer; any other view type throws
        // ClassCastException.
        container = (LXContainer) viewProvider.getView();
        if (controller == null) {
            controller = new BannerView(container.getContext(), 1, adConfig);
        }
        // Only mode 1 mutes; any other value, including the default 0, unmutes.
        controller.setMuted(mode == 1);
        controller.attachTo(container);
        return container;
    }

    @Override
    public void onRequest(MediaRequest request) {
        if (request == null) {
            return;
        }
        // Forwarded requests are new objects carrying only the code; the payload is copied only
        // for 73 and 91, and unknown codes are ignored.
        switch (request.what) {
            case 73:
                if (nextHandler != null) {
                    MediaRequest req = new MediaRequest();
                    req.setWhat(73);
                    req.setPayload(request.payload);
                    nextHandler.onRequest(req);
                }
                return;
            case 74:
                if (controller != null) {
                    controller.resume();
                    return;
                } else {
                    return;
                }
            case 75:
                if (controller == null) {
                    return;
                }
                String featureAdType = controller.getAdType(null);
                // The request is forwarded only when the controller rejects the ad type it
                // reported itself: isValid false with a handler set sends 75 on, and true ends the
                // request here.
                if (!controller.isValid(featureAdType) && nextHandler != null) {
                    MediaRequest req2 = new MediaRequest();
                    req2.setWhat(75);
                    nextHandler.onRequest(req2);
                    return;
                }
                return;
            case 76:
                if (controller == null) {
                    return;
                }
                String featurePrice = controller.getPrice(null);
                // Same pattern as 75, using the reported price and hasFeature.
                if (!controller.hasFeature(featurePrice) && nextHandler != null) {
                    MediaRequest req3 = new MediaRequest();
                    req3.setWhat(76);
                    nextHandler.onRequest(req3);
                    return;
                }
                return;
            case 77:
                // Shows first, then forwards even when no controller exists yet.
                if (controller != null) {
                    controller.show();
                }
                if (nextHandler != null) {
                    MediaRequest req4 = new MediaRequest();
                    req4.setWhat(77);
                    nextHandler.onRequest(req4);
                    return;
                }
                return;
            case 84:
                if (controller != null) {
                    controller.pause();
                }
                // For type 1 with subType 3 the controller still pauses, but 84 is not passed
                // downstream.
                if (adConfig.type == 1 && adConfig.subType == 3) {
                    return;
                }
                if (nextHandler != null) {
                    MediaRequest req5 = new MediaRequest();
                    req5.setWhat(84);
                    nextHandler.onRequest(req5);
                    return;
                }
                return;
            case 90:
                if (nextHandler != null) {
                    MediaRequest req6 = new MediaRequest();
                    req6.setWhat(90);
                    nextHandler.onRequest(req6);
                    return;
                }
                return;
            case 91:
                if (nextHandler != null) {
                    MediaRequest req7 = new MediaRequest();
                    req7.setWhat(91);
                    req7.setPayload(request.payload);
                    nextHandler.onRequest(req7);
                    return;
                }
                return;
            default:
                // Codes 82, 83, 85 and 86 are forwarded without a payload; any other code ends
                // here.
                switch (request.what) {
                    case 82:
                        if (nextHandler != null) {
                            MediaRequest req8 = new MediaRequest();
                            req8.setWhat(82);
                            nextHandler.onRequest(req8);
                            return;
                        }
                        return;
                    case 83:
                        if (nextHandler != null) {
                            MediaRequest req9 = new MediaRequest();
                            req9.setWhat(83);
                            nextHandler.onRequest(req9);
                            return;
                        }
                        return;
                    default:
                        return;
                    case 85:
                        if (nextHandler != null) {
                            MediaRequest req10 = new MediaRequest();
                            req10.setWhat(85);
                            nextHandler.onRequest(req10);
                            return;
                        }
                        return;
                    case 86:
                        if (nextHandler != null) {
                            MediaRequest req11 = new MediaRequest();
                            req11.setWhat(86);
                            nextHandler.onRequest(req11);
                            return;
                        }
                        return;
                }
        }
    }

    @Override
    public void setCallback(CrashListener callback) {
        // A later call replaces the previous handler; there is only one downstream handler.
        nextHandler = callback;
    }
}
