/*
 * Holds one ad's metadata plus a JSON string of tracking traces, and fires HTTP tracking requests
 * from that string. Each report method re-parses traceJson and picks one part of it: the top-level
 * "expose" or "click" arrays, the "actiontraces" arrays keyed by action code, or the
 * "progresstraces" arrays keyed by a numeric progress threshold. Every selected array goes through
 * reportTraces, which splits each entry on ">>" and sends it with AdHttpClient. For URLs on the
 * gdt.qq.com host, a non-zero "ret" or a failed request is reported through AdErrorReporter.
 * Progress entries are deleted from traceJson once fired, while the other kinds are resent on
 * every call.
 */
package app.ads.splash;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告上报追踪器
 */
public class AdTracker implements Serializable {

    public static final long serialVersionUID = 1L;
    public String appId = "";
    public String posId = "";
    public String adId = "";
    public String pageId = "";
    public String requestId = "";
    public String sdkVersion = "";
    public String deviceId = "";
    public List<String> trackUrls = new ArrayList<String>();
    public int viewWidth = 0;
    public int viewHeight = 0;
    public int clickX = 0;
    public int clickY = 0;
    public String title = "";
    public int actionType = 4;
    public int adStyle = 0;
    public int showType = 1;
    public String landingUrl = "";
    public int downloadStatus = 0;
    public String imageUrl = "";
    public String videoUrl = "";
    public String iconUrl = "";
    public String description = "";
    public double scaleRatio = 0.0;
    public int width = 0;
    public int height = 0;
    public String brand = "";
    public String packageName = "";
    public String appName = "";
    public String versionName = "";
    public String developer = "";
    public String privacyUrl = "";
    public String permissionUrl = "";
    public String downloadUrl = "";
    public String interactionHint = "";
    public int adDuration = 0;
    public int playDuration = 0;
    public int closeAfter = 0;
    public int rewardType = 0;
    public String buttonText = "";
    public String subtitle = "";
    public long startTime = 0;
    public String tagText = "";
    public int priority = 0;
    public String extra = "";
    /**
     * Source of every trace sent by this class; reportProgressTrace rewrites it after each firing,
     * so it is mutable state shared across calls.
     */
    public String traceJson = "";
    public int retryLimit = 2;
    /**
     * Used to resolve URLs for action and progress traces; null leaves URLs as written.
     */
    public AdData adData;
    /**
     * Receives the video, volume, close and countdown events, and also resolves URLs for expose
     * and click traces; when null, those events are dropped.
     */
    public AdEventListener listener;

    /**
     * The reportAction0/1/2 helpers fire the "actiontraces" array stored under the literal key
     * "2", "0" or "1".
     */
    public void reportAction2(Context context) {
        this.reportActionTrace(context, "2");
    }

    public void reportAction0(Context context) {
        this.reportActionTrace(context, "0");
    }

    public void reportAction1(Context context) {
        this.reportActionTrace(context, "1");
    }

    /**
     * Alias of hasGdtHost, used inside the HTTP callbacks.
     */
    public static boolean isGdtUrl(String url) {
        return hasGdtHost(url);
    }

    public static void checkApiResponse(String response, String posId, String adId, Context context) {
        checkApiRet(response, posId, adId, context);
    }

    /**
     * A response without "ret" counts as 0, so only an explicit non-zero code is reported, as
     * error 5030 carrying that code; an empty response, or text that is not JSON, is swallowed
     * with no report.
     */
    public static void checkApiRet(String response, String posId, String adId, Context context) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                int ret = json.optInt("ret", 0);
                json.optString("msg", "");
                if (ret != 0) {
                    new AdErrorReporter(posId, adId, 5030
                            , "API上报返回码非0错误: " + ret).report(context);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Plain substring test, so the host counts as present anywhere in the string, including its
     * path or query; null or empty gives false.
     */
    public static boolean hasGdtHost(String url) {
        return !TextUtils.isEmpty(url) && url.indexOf("gdt.qq.com") != -1;
    }

    /**
     * Fires at most one progress threshold per call and then removes it, so each threshold is
     * reported once per traceJson value.
     */
    public void reportProgressTrace(final Context context, final int progress) {
        try {
            if (TextUtils.isEmpty(this.traceJson)) {
                return;
            }
            JSONObject json = new JSONObject(this.traceJson);
            JSONObject progressTraces = json.optJSONObject("progresstraces");
            if (progressTraces == null) {
                return;
            }
            JSONArray traces = null;
            Iterator<String> it = progressTraces.keys();
            // Keys are checked in the JSONObject's iteration order, and the first one that matches
            // wins even if several match.
            while (it.hasNext()) {
                String key = it.next();
                try {
                    // A non-numeric key throws here; the inner catch skips just that key and the
                    // loop goes on.
                    Integer trackProgress = Integer.parseInt(key);
                    // 进度在5以内或已越过该节点时上报
                    if (Math.abs(progress - trackProgress) <= 5 || progress >= trackProgress) {
                        traces = progressTraces.optJSONArray(key);
                        if (traces == null) {
                            // Returning here leaves the key in place and stops the scan, so the
                            // same key matches again on the next call and later keys are never
                            // reached.
                            return;
                        }
                        this.reportTraces(context, traces, posId, adId, adData);
                        // Removing the key and saving the JSON is what stops the threshold from
                        // firing twice; it happens as soon as the requests are started, whether or
                        // not they later succeed.
                        progressTraces.remove(key);
                        json.put("progresstraces", progressTraces);
                        this.traceJson = json.toString();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Action arrays are never removed, so calling this again with the same action resends every
     * URL in it.
     */
    public final void reportActionTrace(final Context context, final String action) {
        try {
            if (TextUtils.isEmpty(this.traceJson)) {
                return;
            }
            JSONObject json = new JSONObject(this.traceJson);
            JSONObject actionTraces = json.optJSONObject("actiontraces");
            if (actionTraces == null) {
                return;
            }
            JSONArray traces = actionTraces.optJSONArray(action);
            if (traces == null) {
                return;
            }
            this.reportTraces(context, traces, posId, adId, adData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This and the other listener forwarders below do nothing when listener is null.
     */
    public void reportVideoProgress(float progress) {
        if (listener != null) {
            listener.onVideoProgress(progress);
        }
    }

    /**
     * Delegates to reportProgressTrace; progress is on the same scale as the numeric keys of
     * "progresstraces".
     */
    public void reportProgress(final Context context, final int progress) {
        this.reportProgressTrace(context, progress);
    }

    public void reportVideoEnd(float progress) {
        if (listener != null) {
            listener.onVideoEnd(progress);
        }
    }

    public void reportVideoStart(float progress) {
        if (listener != null) {
            listener.onVideoStart(progress);
        }
    }

    public void reportVideoVolume(float volume) {
        if (listener != null) {
            listener.onVolumeChange(volume);
        }
    }

    public void onClose(int reason) {
        if (listener != null) {
            listener.onClose(reason);
        }
    }

    public void reportCountdown(int remaining) {
        if (listener != null) {
            listener.onCountdown(remaining);
        }
    }

    /**
     * Sends the top-level "expose" array on every call, using listener rather than adData to
     * resolve URLs.
     */
    public void reportExpose(Context context) {
        try {
            if (TextUtils.isEmpty(this.traceJson)) {
                return;
            }
            JSONObject json = new JSONObject(this.traceJson);
            JSONArray expose = json.optJSONArray("expose");
            if (expose == null) {
                return;
            }
            this.reportTraces(context, expose, posId, adId, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as reportExpose but for the "click" array; repeated clicks resend it each time.
     */
    public void reportClick(Context context) {
        try {
            if (TextUtils.isEmpty(this.traceJson)) {
                return;
            }
            JSONObject json = new JSONObject(this.traceJson);
            JSONArray clicks = json.optJSONArray("click");
            if (clicks == null) {
                return;
            }
            this.reportTraces(context, clicks, posId, adId, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fires action codes 101000 then 101001, each on its own; a code with no array is skipped
     * without affecting the other.
     */
    public void reportPlayStartActions(Context context) {
        this.reportActionTrace(context, "101000");
        this.reportActionTrace(context, "101001");
    }

    public void reportLandingActions(Context context) {
        this.reportActionTrace(context, "101002");
        this.reportActionTrace(context, "101004");
    }

    public void reportDownloadActions(Context context) {
        this.reportActionTrace(context, "101017");
        this.reportActionTrace(context, "101018");
    }

    public void reportCompleteAction(Context context) {
        this.reportActionTrace(context, "101019");
    }

    /**
     * Each entry has the form method>>url or method>>url>>body. Requests run in the background
     * through AdHttpClient, so this returns before any response arrives; null or empty arrays send
     * nothing.
     */
    public final void reportTraces(final Context context, JSONArray traces, final String posId, final String adId, final TraceSource adObj) {
        if (traces != null && traces.length() >= 1) {
            for (int i = 0; i < traces.length(); ++i) {
                // A missing or non-string element becomes "", which splits into a single item and
                // so is skipped.
                String trace = traces.optString(i, "");
                // 格式: 方法>>地址[>>参数]
                final String[] items = trace.split(">>");
                // With exactly three parts, the URL and body go to send() as written: no
                // TraceSource resolution and no gdt.qq.com ret check, whatever method items[0]
                // names.
                if (items.length == 3) {
                    AdHttpClient reporter = new AdHttpClient();
                    reporter.send(context, items[1], items[2], new AdHttpCallback<Object>() {
                        @Override
                        public void onSuccess(Object response) {
                            super.onSuccess(response);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                        }
                    });
                } else if (items.length > 1) {
                    if (adObj != null) {
                        // The resolved URL replaces items[1], so the callbacks below test the
                        // resolved URL, not the raw one.
                        items[1] = adObj.resolve(items[1]);
                    }

                    // Only the exact lowercase "post" selects POST; any other method text,
                    // including "POST", falls through to GET.
                    if ("post".equals(items[0])) {
                        AdHttpClient reporter = new AdHttpClient();
                        // The third argument is whether this URL is on the gdt.qq.com host, as
                        // computed by hasGdtHost.
                        reporter.post(context, items[1], hasGdtHost(items[1])
                                , new AdHttpCallback<Object>() {
                            @Override
                            public void onSuccess(Object response) {
                                super.onSuccess(response);
                                // Only gdt.qq.com URLs have their body checked for a non-zero
                                // "ret"; other successes are not inspected.
                                if (AdTracker.isGdtUrl(items[1])) {
                                    AdTracker.checkApiResponse(response.toString(), posId, adId, context);
                                }

                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                if (AdTracker.isGdtUrl(items[1])) {
                                    // A failed gdt.qq.com request is reported as 5031 with the
                                    // client's errorNo; failures on other hosts are only passed to
                                    // the superclass.
                                    new AdErrorReporter(posId, adId, 5031
                                            , "API上报HTTP响应状态码非200错误: " + errorNo)
                                            .report(context);
                                }

                            }
                        });
                    } else {
                        AdHttpClient reporter = new AdHttpClient();
                        reporter.get(context, items[1], hasGdtHost(items[1])
                                , new AdHttpCallback<Object>() {
                            @Override
                            public void onSuccess(Object response) {
                                super.onSuccess(response);
                                // Same "ret" check as the POST branch, so both methods report
                                // errors the same way.
                                if (AdTracker.isGdtUrl(items[1])) {
                                    AdTracker.checkApiResponse(response.toString(), posId, adId, context);
                                }

                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                if (AdTracker.isGdtUrl(items[1])) {
                                    new AdErrorReporter(posId, adId, 5031
                                            , "API上报HTTP响应状态码非200错误: " + errorNo)
                                            .report(context);
                                }

                            }
                        });
                    }
                }
            }

        }
    }
}
