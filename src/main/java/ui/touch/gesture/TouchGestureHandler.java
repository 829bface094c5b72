/*
 * Keeps one TouchState per view in the shared ViewStateStore and uses it both to record touch
 * trails and to resolve report URLs. onPreDraw creates the state, onTouch fills its trail, and
 * onDetach removes it, so the other calls do nothing for a view until onPreDraw has run.
 * measureTouch maps an ExposureListener to a key through ExposureStore and reads the deep link,
 * fallback URL and flag from the ReportStore entry for that key. It checks them through
 * DeepLinkHelper and, on success, reports the entry's URLs after resolving them against the view's
 * state.
 */
package ui.touch.gesture;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.zalsania.api.TouchEventHandler;
import app.zalsania.sdk.core.event.listener.ExposureListener;
import app.zalsania.sdk.core.exposure.ExposureStore;
import app.zalsania.sdk.core.exposure.ReportStore;
import app.zalsania.sdk.core.log.Logger;
import app.zalsania.sdk.core.model.TouchPoint;
import app.zalsania.sdk.core.model.TouchState;
import app.zalsania.sdk.core.model.Trail;
import app.zalsania.sdk.core.model.ViewStateStore;
import app.zalsania.sdk.core.report.ReportData;
import app.zalsania.sdk.core.util.DeepLinkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TouchGestureHandler implements TouchEventHandler {

    /**
     * Builds the result by passing each of the report's urls through state.resolve, in order; for
     * example, two stored urls give a two-element array of resolved strings. A missing report or a
     * null list gives a new empty array, and an empty list returns its own empty array with
     * nothing resolved.
     */
    public final String[] getItemsForKey(TouchState state, String key) {
        List<String> list;
        ReportData reportData = ReportStore.Holder.INSTANCE.getReport(key);
        if (reportData != null) {
            list = reportData.urls;
        } else {
            list = Collections.emptyList();
        }
        if (list != null) {
            String[] urls = list.toArray(new String[0]);
            if (urls == null || urls.length == 0) {
                return urls;
            }
            String[] resolved = new String[urls.length];
            for (int i = 0; i < urls.length; i++) {
                resolved[i] = state.resolve(urls[i]);
            }
            return resolved;
        }
        return new String[0];
    }

    @Override
    public void onPreDraw(@NonNull View view) {
        // The state is created only when absent, so repeated pre-draw calls keep the existing
        // trail.
        if (ViewStateStore.Holder.INSTANCE.states.get(view) == null) {
            ViewStateStore.Holder.INSTANCE.states.put(view,
                    new TouchState());
        }
    }

    // Returns 1 when the deep link was opened, 0 when the fallback URL was opened, -2 otherwise.
    @Override
    public int measureTouch(@NonNull Context context, @NonNull View view,
                            @NonNull ExposureListener listener) {
        TouchState state = ViewStateStore.Holder.INSTANCE.states.get(view);
        if (state == null) {
            return -2;
        }
        // A listener with no registered key, or an empty one, cannot be matched to a report, so
        // the result is -2.
        String key = ExposureStore.Holder.INSTANCE.keys.get(listener);
        if (TextUtils.isEmpty(key)) {
            return -2;
        }
        // Each field falls back to an empty string when the report is missing or the field is
        // empty, so the checks below never see null.
        String deepLink = "";
        ReportData deepLinkReport = ReportStore.Holder.INSTANCE.getReport(key);
        if (deepLinkReport != null && !TextUtils.isEmpty(deepLinkReport.deepLink)) {
            deepLink = deepLinkReport.deepLink;
        }
        String fallbackUrl = "";
        ReportData fallbackReport = ReportStore.Holder.INSTANCE.getReport(key);
        if (fallbackReport != null && !TextUtils.isEmpty(fallbackReport.fallbackUrl)) {
            fallbackUrl = fallbackReport.fallbackUrl;
        }
        String flag = "";
        ReportData flagReport = ReportStore.Holder.INSTANCE.getReport(key);
        if (flagReport != null && !TextUtils.isEmpty(flagReport.flag)) {
            flag = flagReport.flag;
        }
        // Only the exact flag "1" enables either path; a flag such as "0" or "" returns -2 without
        // any DeepLinkHelper check.
        if ("1".equals(flag) && !TextUtils.isEmpty(deepLink)) {
            if (DeepLinkHelper.isInstalled(context, state.resolve(deepLink))) {
                Logger.touch.clicks.report(getItemsForKey(state, key));
                return 1;
            }
            // The deep link is checked first and the fallback URL second, so 1 wins over 0 when
            // both would succeed.
            fallbackUrl = state.resolve(fallbackUrl);
            if (DeepLinkHelper.canOpen(context, fallbackUrl)) {
                Logger.touch.clicks.report(getItemsForKey(state, key));
                return 0;
            }
        }
        // This branch is reached when the flag is "1" but the deep link is empty, or when both
        // checks above failed.
        if ("1".equals(flag) && !TextUtils.isEmpty(fallbackUrl)
                && DeepLinkHelper.canOpen(context, state.resolve(fallbackUrl))) {
            Logger.touch.clicks.report(getItemsForKey(state, key));
            return 0;
        }
        return -2;
    }


    @Override
    public void onTouch(@NonNull View view, @NonNull MotionEvent motionEvent) {
        TouchState state = ViewStateStore.Holder.INSTANCE.states.get(view);
        if (state == null) {
            return;
        }
        Trail trail = state.trail;
        if (trail == null || motionEvent == null) {
            return;
        }
        int action = motionEvent.getAction();
        // Up and cancel both fall through to record trail.last.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    // Once the trail grows past 999 points, keep only the first point and the latest 399.
                    if (trail.points.size() > 999) {
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(trail.points.get(0));
                        arrayList
                                .addAll(trail.points.subList(trail.points.size() - 399,
                                        trail.points.size()));
                        // With 1000 points this leaves 400, the first point plus the last 399, and
                        // the add below makes 401.
                        trail.points.clear();
                        trail.points.addAll(arrayList);
                        arrayList.clear();
                    }
                    // Move coordinates are truncated by the int cast, while the down point is
                    // rounded; an x of 10.7 is stored as 10 here but as 11 on down.
                    trail.points.add(new TouchPoint((int) motionEvent.getX(),
                            (int) motionEvent.getY(),
                            System.currentTimeMillis()));
                    return;
                } else if (action != MotionEvent.ACTION_CANCEL) {
                    return;
                }
            }
            trail.last = new TouchPoint((int) motionEvent.getX(),
                    (int) motionEvent.getY(), System.currentTimeMillis());
            return;
        }
        // A new down discards the previous gesture's move points, but trail.last keeps its old
        // value until the next up or cancel.
        trail.points.clear();
        trail.down = new TouchPoint(Math.round(motionEvent.getX()), Math.round(motionEvent
                .getY()), System.currentTimeMillis());
    }


    @Override
    public void onDetach(@NonNull View view) {
        // Once the state is removed, onTouch ignores the view and measureTouch returns -2 until
        // onPreDraw stores a new state.
        if (ViewStateStore.Holder.INSTANCE.states.get(view) != null) {
            ViewStateStore.Holder.INSTANCE.states.remove(view);
        }
    }
}
