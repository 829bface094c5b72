/*
 * Watches one ad view on the handler's thread and reports its exposure in stages through an
 * ExposureCallback: a show event, a visible event, and a valid exposure once the view has stayed
 * at least half visible for a second. handleMessage drives a chain of messages 1 to 4, where each
 * step posts the next step or re-posts itself. Every step drops all pending messages once the
 * weakly held view has been collected. The flags in state keep each callback to a single firing.
 * reportExposure sends the valid exposure and the ad's cached exposure events, then discards the
 * callback and handler, which ends tracking.
 */
package app.exposure;

import android.graphics.Rect;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.ads.core.api.ad.AdItem;
import app.sdk.ads.core.api.listener.ExposureCallback;
import app.sdk.ads.core.cache.key.AdKeyResolver;
import app.sdk.ads.core.cache.report.ReportDataCache;
import app.sdk.ads.core.device.ScreenUtils;
import app.sdk.ads.core.global.AppGlobals;
import app.sdk.ads.core.log.event.EventLogger;
import app.sdk.ads.core.model.ExposureState;
import app.sdk.ads.core.model.ReportData;
import app.sdk.ads.core.report.ErrorReporter;
import app.sdk.ads.core.report.EventReporter;
import app.sdk.ads.core.tracking.event.type.EventType;
import app.sdk.ads.core.util.RatioMath;

public class ExposureTracker implements WeakHandler.MessageCallback {
    /**
     * Held weakly so tracking never keeps the ad alive; when it is gone, reportExposure reports an
     * error instead of sending the ad's events.
     */
    public WeakReference<AdItem> adRef;
    /**
     * Also weak; every step of handleMessage stops and clears pending messages once get() returns
     * null.
     */
    public WeakReference<View> viewRef;
    // 1: the whole view is measured against the screen; otherwise the visible rect against the view
    public int mode;
    /**
     * Volatile and copied into a local before each call; reportExposure sets it to null after a
     * valid exposure, which also keeps onShow and onVisible from firing afterwards.
     */
    public volatile ExposureCallback exposureCallback;
    /**
     * Carries the message chain; once reportExposure sets it to null, no step can post again.
     */
    public WeakHandler handler;
    /**
     * Its showReported, visibleReported and validReported flags limit onShow, onVisible and the
     * valid exposure to one firing per tracker; a null state makes each step skip its callback.
     */
    public ExposureState state = new ExposureState();

    public ExposureTracker() {
    }

    /**
     * Returns false when the view is gone or getGlobalVisibleRect finds nothing on screen;
     * otherwise passes when RatioMath.percent of the measured areas reaches 50.
     */
    public final boolean isVisibleEnough() {
        View view = getView();
        if (view != null) {
            Rect rect = new Rect();
            boolean visible = view.getGlobalVisibleRect(rect);
            if (!visible) {
                return false;
            }
            int visibleWidth = rect.width();
            int visibleHeight = rect.height();
            boolean relativeToScreen = mode == 1;
            // In mode 1 the visible rect is only a gate: the whole view area is compared with the
            // screen area, so a 1080x960 view on a 1080x1920 screen counts as half even when it is
            // partly scrolled off.
            if (relativeToScreen) {
                int area = view.getWidth() * view.getHeight();

                int width = ScreenUtils.getScreenWidth(AppGlobals.getContext());
                int height = ScreenUtils.getScreenHeight(AppGlobals.getContext());

                int areaOfScreen = width * height;
                int percent = RatioMath.percent(area, areaOfScreen);

                return percent >= 50;
            } else {
                // Otherwise the on-screen part is compared with the view itself, e.g. a 400x300
                // visible rect of a 400x600 view is half of it.
                int visibleArea = visibleWidth * visibleHeight;
                int width = view.getWidth();
                int height = view.getHeight();
                int areaOfView = width * height;

                int percent = RatioMath.percent(visibleArea, areaOfView);
                return percent >= 50;
            }
        }
        return false;
    }

    // 1: view shown, 2: view has a visible area, 3 and 4: at least half visible for a second
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            // Fires onShow once even when getGlobalVisibleRect reports nothing, in which case
            // visible_width and visible_height stay 0; then moves on to step 2.
            case 1:
                View view = getView();
                // A collected view ends tracking, and pending messages for every step are dropped,
                // not just this one.
                if (view == null) {
                    if (this.handler != null) {
                        this.handler.removeCallbacksAndMessages(null);
                    }

                    return;
                }

                // Step 1 re-posts itself with no delay, so it keeps polling
                // until the view is visible or collected. Later steps stop on a hidden view
                // instead.
                if (view.getVisibility() != View.VISIBLE) {
                    if (this.handler != null) {
                        this.handler.sendEmptyMessage(1);
                    }
                    return;
                }

                if (this.exposureCallback != null && this.state != null && !this.state.showReported) {
                    Rect rect = new Rect();
                    int visibleWidth = 0;
                    int visibleHeight = 0;

                    if (view.getGlobalVisibleRect(rect)) {
                        visibleWidth = rect.width();
                        visibleHeight = rect.height();
                    }

                    int reportWidth;
                    int reportHeight;
                    int percent;
                    // In mode 1 the reported width and height are the screen's and the visible
                    // size is the whole view's, matching isVisibleEnough; otherwise they are the
                    // view's size and its on-screen rect.
                    if (this.mode == 1) {
                        int width = ScreenUtils.getScreenWidth(AppGlobals.getContext());
                        int height = ScreenUtils.getScreenHeight(AppGlobals.getContext());
                        visibleWidth = view.getWidth();
                        visibleHeight = view.getHeight();

                        reportWidth = width;
                        reportHeight = height;
                        int area = visibleWidth * visibleHeight;
                        int areaOfScreen = width * height;

                        percent = RatioMath.percent(area, areaOfScreen);
                    } else {
                        reportWidth = view.getWidth();
                        reportHeight = view.getHeight();

                        int area = visibleWidth * visibleHeight;
                        int areaOfView = reportWidth * reportHeight;

                        percent = RatioMath.percent(area, areaOfView);
                    }

                    ExposureCallback cb = this.exposureCallback;
                    JSONObject object = new JSONObject();

                    try {
                        object.put("visible_area", percent);
                        object.put("width", reportWidth);
                        object.put("height", reportHeight);
                        object.put("visible_width", visibleWidth);
                        object.put("visible_height", visibleHeight);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    cb.onShow(object.toString());
                    this.state.showReported = true;
                }
                // Posted whether or not onShow ran, so a tracker whose show was already reported
                // still goes on to the later steps.
                if (this.handler != null) {
                    this.handler.sendEmptyMessage(2);
                }
                break;
            case 2:
                View view2 = getView();
                if (view2 == null) {
                    if (this.handler != null) {
                        this.handler.removeCallbacksAndMessages(null);
                    }
                    return;
                }

                if (view2.getVisibility() != View.VISIBLE) {
                    if (this.handler != null) {
                        this.handler.removeCallbacksAndMessages(null);
                    }
                    return;
                }

                boolean hasArea = false;
                View current = this.getView();
                if (current != null) {
                    Rect currentRect = new Rect();
                    // Requires an on-screen rect of at least 1x1; a view that is laid out but
                    // fully clipped keeps step 2 polling once a second.
                    if (current.getGlobalVisibleRect(currentRect) && currentRect.width() >= 1 && currentRect.height() >= 1) {
                        hasArea = true;
                    }
                }

                if (!hasArea) {
                    if (this.handler != null) {
                        this.handler.sendEmptyMessageDelayed(2, 1000L);
                    }
                    return;
                }

                // Takes the same measurements as step 1, but is only reached once the visible rect
                // is non-empty.
                if (this.exposureCallback != null && this.state != null && !this.state.visibleReported) {
                    Rect rect2 = new Rect();
                    view2.getGlobalVisibleRect(rect2);
                    int visibleWidth = rect2.width();
                    int visibleHeight = rect2.height();
                    int reportWidth;
                    int reportHeight;
                    int percent;

                    if (this.mode == 1) {
                        int width = ScreenUtils.getScreenWidth(AppGlobals.getContext());
                        int height = ScreenUtils.getScreenHeight(AppGlobals.getContext());
                        visibleWidth = view2.getWidth();
                        visibleHeight = view2.getHeight();

                        reportWidth = width;
                        reportHeight = height;
                        int area = visibleWidth * visibleHeight;
                        int areaOfScreen = width * height;
                        percent = RatioMath.percent(area, areaOfScreen);
                    } else {
                        reportWidth = view2.getWidth();
                        reportHeight = view2.getHeight();

                        int area = visibleWidth * visibleHeight;
                        int areaOfView = reportWidth * reportHeight;

                        percent = RatioMath.percent(area, areaOfView);
                    }

                    ExposureCallback cb = this.exposureCallback;
                    JSONObject object = new JSONObject();

                    try {
                        object.put("visible_area", percent);
                        object.put("width", reportWidth);
                        object.put("height", reportHeight);
                        object.put("visible_width", visibleWidth);
                        object.put("visible_height", visibleHeight);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String data = object.toString();
                    cb.onVisible(data);
                    this.state.visibleReported = true;
                }

                // Moves on to step 3 even when onVisible was already reported earlier.
                if (this.handler != null) {
                    this.handler.sendEmptyMessage(3);
                }
                break;
            case 3:
                View view3 = this.getView();
                if (view3 == null) {
                    if (this.handler != null) {
                        this.handler.removeCallbacksAndMessages(null);
                    }
                    return;
                }

                if (view3.getVisibility() != View.VISIBLE) {
                    if (this.handler != null) {
                        this.handler.removeCallbacksAndMessages(null);
                    }
                    return;
                }

                // Polls once a second until the 50 percent threshold holds.
                boolean visibleEnough = this.isVisibleEnough();
                if (!visibleEnough) {
                    if (this.handler != null) {
                        this.handler.sendEmptyMessageDelayed(3, 1000L);
                    }
                    return;
                }

                // Step 4 checks again after 1000 ms, so only a view that is still at least half
                // visible a second later counts; e.g. half visible at t but scrolled away at t+1s
                // goes back to step 3.
                if (this.handler != null) {
                    this.handler.sendEmptyMessageDelayed(4, 1000L);
                }
                break;
            case 4:
                View view4 = this.getView();
                if (view4 == null || view4.getVisibility() != View.VISIBLE) {
                    if (this.handler != null) {
                        this.handler.removeCallbacksAndMessages(null);
                    }
                    return;
                }

                // Falling below the threshold restarts the one-second wait from step 3 instead of
                // ending tracking.
                boolean stillVisible = this.isVisibleEnough();
                if (!stillVisible) {
                    if (this.handler != null) {
                        this.handler.sendEmptyMessageDelayed(3, 1000L);
                    }
                    return;
                }

                // Called with force false; reportExposure can still return without reporting if
                // the view fails its own visibility check at that moment.
                if (this.state != null && !this.state.validReported) {
                    this.reportExposure(false, EventType.EXPOSURE_VALID.getCode());
                }
                // Clears remaining messages in either case, so step 4 is always the last step of
                // the chain.
                if (this.handler != null) {
                    this.handler.removeCallbacksAndMessages(null);
                }
                break;
        }

    }

    /**
     * Null when no view was set or it was collected; isVisibleEnough, reportExposure and every
     * message step treat null as nothing to measure.
     */
    public final View getView() {
        return this.viewRef != null ? this.viewRef.get() : null;
    }

    /**
     * Does nothing unless isVisibleEnough currently holds; the percent is then measured again the
     * same way to fill the JSON payload.
     */
    public final void reportExposure(boolean force, int eventType) {
        boolean isValid = isVisibleEnough();
        if (!isValid) {
            return;
        }
        View view = this.getView();
        if (this.exposureCallback != null && view != null) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            int visibleWidth = rect.width();
            int visibleHeight = rect.height();
            int reportWidth;
            int reportHeight;

            int percent;
            if (this.mode == 1) {
                int width = ScreenUtils.getScreenWidth(AppGlobals.getContext());
                int height = ScreenUtils.getScreenHeight(AppGlobals.getContext());
                visibleWidth = view.getWidth();
                visibleHeight = view.getHeight();
                reportWidth = width;
                reportHeight = height;

                // Mode 1 sends the full view size as visible_width and visible_height and the
                // screen size as width and height, as step 1 and step 2 do.
                percent = RatioMath.percent(visibleWidth * visibleHeight, width * height);
            } else {
                reportWidth = view.getWidth();
                reportHeight = view.getHeight();

                percent = RatioMath.percent(visibleWidth * visibleHeight, reportWidth * reportHeight);
            }

            boolean valid = percent >= 50;
            // force lets a recomputed percent below 50 through; step 4 passes false.
            if (!valid && !force) {
                return;
            }
            // Set before the callback runs, so step 4 cannot trigger a second valid exposure.
            if (this.state != null) {
                this.state.validReported = true;
            }

            ExposureCallback cb = this.exposureCallback;
            JSONObject object = new JSONObject();

            try {
                object.put("visible_area", percent);
                object.put("width", reportWidth);
                object.put("height", reportHeight);
                object.put("visible_width", visibleWidth);
                object.put("visible_height", visibleHeight);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String data = object.toString();

            cb.onValidExposure(1000L, data, eventType);
            // Without a live ad, an error with an empty key is reported in place of sending events
            // to the server.
            if (this.adRef == null || this.adRef.get() == null) {
                ErrorReporter.report("", 20073, "gw exposure server report failed");
            } else {
                String id = AdKeyResolver.INSTANCE.getKey(this.adRef.get());
                ReportData imp = ReportDataCache.INSTANCE.get(id);
                String[] events;
                // A missing cache entry or a null event list sends an empty array rather than
                // skipping the report.
                if (imp != null && imp.exposureEvents != null) {
                    events = (String[]) imp.exposureEvents.toArray(new String[0]);
                } else  {
                    events = new String[0];
                }
                EventLogger.log("【GwEvent】反作弊 - 曝光 - 上报");
                EventReporter.Holder.INSTANCE.reportEvents(events);
            }

            // Makes the valid exposure one-shot: later calls find no callback and return early,
            // and any step still running has no handler to post to.
            this.exposureCallback = null;
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
                this.handler = null;
            }

        }

    }
}
